package ln.ui_data.svg;

import org.jetbrains.annotations.NotNull;

/**
 * Draws a quadratic Bezier curve with one control point to a point.
 */
public final class QuadraticCurveTo extends SVGPathElement {
    private final int controlX;
    private final int controlY;
    private final int targetX;
    private final int targetY;

    public QuadraticCurveTo(int controlX, int controlY, int targetX, int targetY, boolean relative) {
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
        return 'Q';
    }

    @Override
    int @NotNull [] getValues() {
        return new int[] {controlX, controlY, targetX, targetY};
    }
}
