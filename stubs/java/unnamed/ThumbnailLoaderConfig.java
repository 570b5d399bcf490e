/*
 * Stand-in for the image loader's configuration (outside code): hands on to Universal Image
 * Loader's ImageLoaderConfiguration, with only the members the app calls.
 */
package unnamed;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ThumbnailLoaderConfig {
    final ImageLoaderConfiguration configuration;

    ThumbnailLoaderConfig(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class Builder {
        private final ImageLoaderConfiguration.Builder builder;

        public Builder(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        public Builder threadPriority(int priority) {
            builder.threadPriority(priority);
            return this;
        }

        public Builder denyCacheMultipleSizes() {
            builder.denyCacheImageMultipleSizesInMemory();
            return this;
        }

        public Builder fileNameGenerator(CacheFileNamer namer) {
            builder.diskCacheFileNameGenerator(namer);
            return this;
        }

        public Builder queueOrder(QueueProcessingType order) {
            builder.tasksProcessingOrder(order);
            return this;
        }

        public ThumbnailLoaderConfig build() {
            return new ThumbnailLoaderConfig(builder.build());
        }
    }
}
