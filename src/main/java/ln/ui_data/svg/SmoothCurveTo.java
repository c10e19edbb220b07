package ln.ui_data.svg;

/**
 * Draws a cubic Bezier curve to a point whose first control point mirrors the previous curve's last one.
 */
public final class SmoothCurveTo extends AbstractControlPointCurveTo {
    public SmoothCurveTo(int controlX, int controlY, int targetX, int targetY, boolean relative) {
        super(controlX, controlY, targetX, targetY, relative);
    }

    @Override
    char getCommand() {
        // Written as "S x2 y2 x y": the given control point is the curve's second.
        return 'S';
    }
}
