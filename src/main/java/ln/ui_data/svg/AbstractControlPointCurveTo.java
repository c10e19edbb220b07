/*
 * Keeps a control point and a target point for curve commands that use a single control point, and
 * passes the relative flag on to SVGPathElement.
 */
package ln.ui_data.svg;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the curve commands that give one control point and the point to draw to.
 */
public abstract class AbstractControlPointCurveTo extends SVGPathElement {
    private final int controlX;
    private final int controlY;
    private final int targetX;
    private final int targetY;

    protected AbstractControlPointCurveTo(int controlX, int controlY, int targetX, int targetY, boolean relative) {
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
    final int @NotNull [] getValues() {
        // The order is the control point first, then the target. A new array is made on each call,
        // so a caller may change it without touching this element.
        return new int[] {controlX, controlY, targetX, targetY};
    }
}
