package ln.ui_data;

/**
 * What an area is filled with: a color or a color gradient.
 */
public interface Paint {
    /**
     * The directions a gradient runs in.
     */
    enum Direction {
        /**
         * These names are written into a gradient's string form. Renaming one makes stored
         * gradients unreadable.
         */
        TOP_TO_DOWN,
        LEFT_TO_RIGHT
    }
}
