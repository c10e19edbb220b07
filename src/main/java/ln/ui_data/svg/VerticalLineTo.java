/*
 * Holds the target y of a vertical line, absolute or relative. Having a single value, toSVG writes
 * it as V or v followed by y, e.g. "v -4".
 */
package ln.ui_data.svg;

import org.jetbrains.annotations.NotNull;

/**
 * Draws a vertical line to a y coordinate.
 */
public final class VerticalLineTo extends SVGPathElement {
    private final int y;

    public VerticalLineTo(int y, boolean relative) {
        super(relative);
        this.y = y;
    }

    public int getY() {
        return y;
    }

    @Override
    char getCommand() {
        return 'V';
    }

    @Override
    int @NotNull [] getValues() {
        return new int[] {y};
    }
}
