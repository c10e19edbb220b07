/*
 * Holds the target point of a move command, absolute or relative. SVGPathElement.toSVG writes it
 * as M, or m when relative, followed by x and y, e.g. "m 5 7".
 */
package ln.ui_data.svg;

import org.jetbrains.annotations.NotNull;

/**
 * Moves to a point without drawing.
 */
public final class MoveTo extends SVGPathElement {
    private final int x;
    private final int y;

    public MoveTo(int x, int y, boolean relative) {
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
        return 'M';
    }

    @Override
    int @NotNull [] getValues() {
        // Builds a new array on each call, so the stored point can't be changed through the
        // result.
        return new int[] {x, y};
    }
}
