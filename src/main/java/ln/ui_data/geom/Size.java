/*
 * Holds an immutable width and height in which NIL is told apart by identity, not by its fields.
 */
package ln.ui_data.geom;

import org.jetbrains.annotations.NotNull;

/**
 * A width and a height in pixels; NIL stands for no size.
 */
public final class Size {
    /**
     * valueOf(0, 0) has the same fields as NIL but is a different object, so it is not NIL and
     * does not equal it.
     */
    public static final Size NIL = new Size(0, 0);

    public final int width;
    public final int height;

    private Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static @NotNull Size valueOf(int width, int height) {
        return new Size(width, height);
    }

    public boolean isNIL() {
        return this == NIL;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Size && ((Size) o).isNIL() == isNIL() && ((Size) o).width == width && ((Size) o).height == height;
    }

    @Override
    public int hashCode() {
        // NIL hashes to -1, and a 3x4 size hashes to 3 * 31 + 4 = 97.
        return isNIL() ? -1 : width * 31 + height;
    }

    @Override
    public String toString() {
        return isNIL() ? "Size[NIL]" : "Size[" + width + "x" + height + "]";
    }
}
