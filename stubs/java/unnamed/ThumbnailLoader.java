/*
 * Stand-in for the app's image loader (outside code): a small adapter that hands on to the served
 * library Universal Image Loader, with only the members the app calls.
 */
package unnamed;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ThumbnailLoader {
    private static final ThumbnailLoader instance = new ThumbnailLoader();

    public static ThumbnailLoader getInstance() {
        return instance;
    }

    public void init(ThumbnailLoaderConfig config) {
        ImageLoader.getInstance().init(config.configuration);
    }

    /**
     * Items are asset URLs (file:///android_asset/...), absolute file paths or http URLs; the
     * library names assets and files by its own schemes.
     */
    public void displayImage(String item, ImageView view, DisplayOptions options) {
        String uri = item;
        if (item.startsWith("file:///android_asset/")) {
            uri = "assets://" + item.substring("file:///android_asset/".length());
        } else if (item.startsWith("/")) {
            uri = "file://" + item;
        }
        ImageLoader.getInstance().displayImage(uri, view, options.options);
    }
}
