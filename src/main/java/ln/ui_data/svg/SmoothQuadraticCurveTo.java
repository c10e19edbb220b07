package ln.ui_data.svg;

import org.jetbrains.annotations.NotNull;

/**
 * Draws a quadratic Bezier curve to a point whose control point mirrors the previous one.
 */
public final class SmoothQuadraticCurveTo extends SVGPathElement {
    /**
     * Only the target is given. In SVG, when no Q or T comes before, the control point is the
     * current point.
     */
    private final int targetX;
    private final int targetY;

    public SmoothQuadraticCurveTo(int targetX, int targetY, boolean relative) {
        super(relative);
        this.targetX = targetX;
        this.targetY = targetY;
    }

    public int getTargetX() {
        return targetX;
    }

    public int getTargetY() {
        return targetY;
    }

    @Override
    char getCommand() {
        return 'T';
    }

    @Override
    int @NotNull [] getValues() {
        // Written as "T x y", e.g. "t 10 0".
        return new int[] {targetX, targetY};
    }
}
