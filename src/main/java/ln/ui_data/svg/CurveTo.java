/*
 * Holds the two control points and the target of an SVG cubic Bezier command, and hands them on as
 * the letter 'C' with six numbers.
 */
package ln.ui_data.svg;

import org.jetbrains.annotations.NotNull;

/**
 * Draws a cubic Bezier curve with two control points to a point.
 */
public final class CurveTo extends SVGPathElement {
    /**
     * The start control point shapes the curve as it leaves the current point, and the end control
     * point shapes it as it arrives at the target.
     */
    private final int controlStartX;
    private final int controlStartY;
    private final int controlEndX;
    private final int controlEndY;
    private final int targetX;
    private final int targetY;

    public CurveTo(int controlStartX, int controlStartY, int controlEndX, int controlEndY, int targetX, int targetY, boolean relative) {
        super(relative);
        this.controlStartX = controlStartX;
        this.controlStartY = controlStartY;
        this.controlEndX = controlEndX;
        this.controlEndY = controlEndY;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    public int getControlStartX() {
        return controlStartX;
    }

    public int getControlStartY() {
        return controlStartY;
    }

    public int getControlEndX() {
        return controlEndX;
    }

    public int getControlEndY() {
        return controlEndY;
    }

    public int getTargetX() {
        return targetX;
    }

    public int getTargetY() {
        return targetY;
    }

    @Override
    char getCommand() {
        return 'C';
    }

    @Override
    int @NotNull [] getValues() {
        // The order is that of the SVG command. For example, CurveTo(0, 10, 20, 10, 30, 0, false)
        // gives {0, 10, 20, 10, 30, 0}.
        return new int[] {controlStartX, controlStartY, controlEndX, controlEndY, targetX, targetY};
    }
}
