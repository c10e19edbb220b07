package ln.ui_data.svg;

/**
 * Draws a quadratic Bezier curve with one control point to a point.
 */
public final class QuadraticCurveTo extends AbstractControlPointCurveTo {
    public QuadraticCurveTo(int controlX, int controlY, int targetX, int targetY, boolean relative) {
        super(controlX, controlY, targetX, targetY, relative);
    }

    @Override
    char getCommand() {
        // Written as "Q" or "q", with the control point and then the target.
        return 'Q';
    }
}
