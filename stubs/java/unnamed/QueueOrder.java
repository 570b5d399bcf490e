/*
 * Stand-in for the image loader's queue orders (outside code): Universal Image Loader's
 * QueueProcessingType.
 */
package unnamed;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class QueueOrder {
    public static final QueueProcessingType LIFO = QueueProcessingType.LIFO;
}
