/*
 * Holds the absolute or relative end point of a straight-line command. SVGPathElement gets from it
 * the letter L and the pair x, y, and toSVG writes them as "L 3 4", or "l 3 4" when relative.
 */
package ln.ui_data.svg;

import org.jetbrains.annotations.NotNull;

/**
 * Draws a straight line to a point.
 */
public final class LineTo extends SVGPathElement {
    private final int x;
    private final int y;

    public LineTo(int x, int y, boolean relative) {
        super(relative);
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    char getCommand() {
        return 'L';
    }

    @Override
    int @NotNull [] getValues() {
        // Builds a new array on each call, so a caller that changes the result can't alter x or y.
        return new int[] {x, y};
    }
}
