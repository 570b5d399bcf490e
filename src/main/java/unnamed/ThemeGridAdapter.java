package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The theme grid: each item's thumbnail, the selected theme on a highlighted frame.
 */
public class ThemeGridAdapter extends BaseAdapter {
    static final int SELECTED_COLOR = Color.rgb(255, 193, 7);

    private final Context context;
    private final ArrayList<String> themeItems;
    private final DisplayOptions imageOptions;

    public ThemeGridAdapter(Context context, ArrayList<String> themeItems, DisplayOptions imageOptions) {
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
        ImageView thumb = (ImageView) convertView;
        if (thumb == null) {
            thumb = new ImageView(context);
            thumb.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 160));
            thumb.setScaleType(ImageView.ScaleType.FIT_XY);
            thumb.setPadding(8, 8, 8, 8);
        }
        thumb.setBackgroundColor(position == AppGlobals.selectedThemeNo ? SELECTED_COLOR : Color.TRANSPARENT);
        ThumbnailLoader.getInstance().displayImage(themeItems.get(position), thumb, imageOptions);
        return thumb;
    }
}
