package ln.ui_data.svg;

import org.jetbrains.annotations.NotNull;

/**
 * Draws a cubic Bezier curve to a point whose first control point mirrors the previous curve's last one.
 */
public final class SmoothCurveTo extends SVGPathElement {
    private final int controlX;
    private final int controlY;
    private final int targetX;
    private final int targetY;

    public SmoothCurveTo(int controlX, int controlY, int targetX, int targetY, boolean relative) {
        super(relative);
        this.controlX = controlX;
        this.controlY = controlY;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    public int getControlX() {
        return controlX;
    }

    public int getControlY() {
        return controlY;
    }

    public int getTargetX() {
        return targetX;
    }

    public int getTargetY() {
        return targetY;
    }

    @Override
    char getCommand() {
        return 'S';
    }

    @Override
    int @NotNull [] getValues() {
        return new int[] {controlX, controlY, targetX, targetY};
    }
}
