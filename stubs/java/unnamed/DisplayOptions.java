/*
 * Stand-in for the image loader's display options (outside code): hands on to Universal Image
 * Loader's DisplayImageOptions. The placeholders are colours.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DisplayOptions {
    final DisplayImageOptions options;

    DisplayOptions(DisplayImageOptions options) {
        this.options = options;
    }

    public static class Builder {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public Builder placeholderOnLoading(int color) {
            builder.showImageOnLoading(new ColorDrawable(color));
            return this;
        }

        public Builder placeholderOnEmpty(int color) {
            builder.showImageForEmptyUri(new ColorDrawable(color));
            return this;
        }

        public Builder placeholderOnFail(int color) {
            builder.showImageOnFail(new ColorDrawable(color));
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public DisplayOptions build() {
            return new DisplayOptions(builder.build());
        }
    }
}
