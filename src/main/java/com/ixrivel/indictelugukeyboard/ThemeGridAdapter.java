/*
 * Feeds the theme grid one thumbnail view per item string. Each item is turned into a URI the
 * Universal Image Loader accepts, and the loader fills the possibly recycled ImageView
 * asynchronously. The highlight comes from the global AppGlobals.selectedThemeNo, not from adapter
 * state. So after the selection changes, the grid shows it only once its views are bound again.
 */
package com.ixrivel.indictelugukeyboard;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

import java.util.ArrayList;

/**
 * The theme grid: each item's thumbnail, the selected theme on a highlighted frame.
 */
public class ThemeGridAdapter extends BaseAdapter {
    /**
     * Amber frame colour. It shows because the 8-pixel padding leaves the background visible
     * around the image.
     */
    static final int SELECTED_COLOR = Color.rgb(255, 193, 7);

    private final Context context;
    /**
     * Kept by reference, so later changes to the caller's list appear once the grid is told to
     * refresh.
     */
    private final ArrayList<String> themeItems;
    private final DisplayImageOptions imageOptions;

    public ThemeGridAdapter(Context context, ArrayList<String> themeItems, DisplayImageOptions imageOptions) {
        this.context = context;
        this.themeItems = themeItems;
        this.imageOptions = imageOptions;
    }

    @Override
    public int getCount() {
        return themeItems.size();
    }

    @Override
    public Object getItem(int position) {
        return themeItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast expects every recycled view to be one of this adapter's ImageViews. A new one
        // is built only when the grid has none to reuse.
        ImageView thumb = (ImageView) convertView;
        if (thumb == null) {
            thumb = new ImageView(context);
            thumb.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 160));
            thumb.setScaleType(ImageView.ScaleType.FIT_XY);
            thumb.setPadding(8, 8, 8, 8);
        }
        // Set on every call, for recycled and new views alike. A reused view that framed another
        // position loses the frame here.
        thumb.setBackgroundColor(position == AppGlobals.selectedThemeNo ? SELECTED_COLOR : Color.TRANSPARENT);
        // Loading runs asynchronously unless the options find the bitmap in memory. The view
        // returned below may show its old image until the load lands.
        ImageLoader.getInstance().displayImage(imageUri(themeItems.get(position)), thumb, imageOptions);
        return thumb;
    }

    /**
     * Items are asset URLs (file:///android_asset/...), absolute file paths or http URLs; the
     * image loader names assets and files by its own schemes.
     */
    private static String imageUri(String item) {
        if (item.startsWith("file:///android_asset/")) {
            return Scheme.ASSETS.wrap(item.substring("file:///android_asset/".length()));
        }
        if (item.startsWith("/")) {
            return Scheme.FILE.wrap(item);
        }
        return item;
    }
}
