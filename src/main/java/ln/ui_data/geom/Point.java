/*
 * Holds an immutable pixel point, equal to any point with the same coordinates.
 */
package ln.ui_data.geom;

import org.jetbrains.annotations.NotNull;

/**
 * A point in pixels.
 */
public final class Point {
    public static final Point ZERO_ZERO = new Point(0, 0);

    public final int x;
    public final int y;

    private Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static @NotNull Point valueOf(int x, int y) {
        // Only the origin comes back as a shared object; every other call makes a new Point, so
        // compare with equals.
        return x == 0 && y == 0 ? ZERO_ZERO : new Point(x, y);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Point && ((Point) o).x == x && ((Point) o).y == y;
    }

    @Override
    public int hashCode() {
        // For example, the point 1,2 hashes to 1 * 31 + 2 = 33.
        return x * 31 + y;
    }

    @Override
    public String toString() {
        return "Point[" + x + "," + y + "]";
    }
}
