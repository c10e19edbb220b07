/*
 * Holds the x coordinate of an SVG horizontal line command; y stays as it was.
 */
package ln.ui_data.svg;

import org.jetbrains.annotations.NotNull;

/**
 * Draws a horizontal line to an x coordinate.
 */
public final class HorizontalLineTo extends SVGPathElement {
    private final int x;

    public HorizontalLineTo(int x, boolean relative) {
        super(relative);
        this.x = x;
    }

    public int getX() {
        return x;
    }

    @Override
    char getCommand() {
        return 'H';
    }

    @Override
    int @NotNull [] getValues() {
        // The only number written is x, after the letter 'H'.
        return new int[] {x};
    }
}
