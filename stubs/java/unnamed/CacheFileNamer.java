/*
 * Stand-in for the image loader's disk cache file namer (outside code): Universal Image Loader's
 * hash code namer.
 */
package unnamed;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

public class CacheFileNamer extends HashCodeFileNameGenerator {
}
