/*
 * Holds an immutable pixel rectangle in which NIL is told apart by identity alone, not by its
 * fields.
 */
package ln.ui_data.geom;

import org.jetbrains.annotations.NotNull;

/**
 * A rectangle in pixels: its upper left corner, its width and its height. NIL stands for no bounds.
 */
public final class Bounds {
    /**
     * NIL and EMPTY hold the same zeros, yet equals keeps them apart because it checks isNIL.
     * valueOf(0, 0, 0, 0) equals EMPTY, never NIL.
     */
    public static final Bounds NIL = new Bounds(0, 0, 0, 0);
    public static final Bounds EMPTY = new Bounds(0, 0, 0, 0);

    public final int x;
    public final int y;
    public final int width;
    public final int height;

    private Bounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static @NotNull Bounds valueOf(int x, int y, int width, int height) {
        return new Bounds(x, y, width, height);
    }

    /**
     * The values are rounded to whole pixels.
     */
    public static @NotNull Bounds valueOf(double x, double y, double width, double height) {
        // Math.round rounds halves up, so valueOf(1.5, -2.5, 10.4, 3.6) gives x 2, y -2, width 10
        // and height 4.
        return new Bounds((int) Math.round(x), (int) Math.round(y), (int) Math.round(width), (int) Math.round(height));
    }

    public boolean isNIL() {
        return this == NIL;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Bounds) || ((Bounds) o).isNIL() != isNIL()) {
            return false;
        }
        Bounds other = (Bounds) o;
        return other.x == x && other.y == y && other.width == width && other.height == height;
    }

    @Override
    public int hashCode() {
        // For example, bounds 1,2 3x4 hash to ((1 * 31 + 2) * 31 + 3) * 31 + 4 = 31810.
        return isNIL() ? -1 : ((x * 31 + y) * 31 + width) * 31 + height;
    }

    @Override
    public String toString() {
        // The same bounds print as "Bounds[1,2 3x4]".
        return isNIL() ? "Bounds[NIL]" : "Bounds[" + x + "," + y + " " + width + "x" + height + "]";
    }
}
