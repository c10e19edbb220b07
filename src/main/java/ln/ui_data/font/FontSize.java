/*
 * Holds a positive point size as an immutable value, equal to any other size with the same number
 * of points.
 */
package ln.ui_data.font;

import org.jetbrains.annotations.NotNull;

/**
 * The size of a font in points.
 */
public final class FontSize {
    public static final FontSize FS_9 = new FontSize(9);
    public static final FontSize FS_10 = new FontSize(10);
    public static final FontSize FS_12 = new FontSize(12);

    private final int size;

    private FontSize(int size) {
        this.size = size;
    }

    public static @NotNull FontSize valueOf(int size) {
        // Zero or a negative size, such as valueOf(0), throws IllegalArgumentException. The
        // constants use the private constructor and skip this check.
        if (size <= 0) {
            throw new IllegalArgumentException("font size must be positive: " + size);
        }
        return new FontSize(size);
    }

    public int getSize() {
        return size;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FontSize && ((FontSize) o).size == size;
    }

    @Override
    public int hashCode() {
        return size;
    }

    @Override
    public String toString() {
        // For example, FS_12 prints as "12pt".
        return size + "pt";
    }
}
