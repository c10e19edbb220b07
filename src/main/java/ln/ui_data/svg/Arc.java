/*
 * Holds the seven arguments of an SVG elliptical arc command and hands them on as a command letter
 * and a number list.
 */
package ln.ui_data.svg;

import org.jetbrains.annotations.NotNull;

/**
 * Draws an elliptical arc to a point.
 */
public final class Arc extends SVGPathElement {
    private final int radiusX;
    private final int radiusY;
    private final int rotation;
    /**
     * In SVG the large-arc flag picks the longer of the candidate arcs, and the sweep flag picks
     * the direction in which the arc is drawn.
     */
    private final boolean largeArc;
    private final boolean sweep;
    private final int targetX;
    private final int targetY;

    public Arc(int radiusX, int radiusY, int rotation, boolean largeArc, boolean sweep, int targetX, int targetY, boolean relative) {
        super(relative);
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.rotation = rotation;
        this.largeArc = largeArc;
        this.sweep = sweep;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    public int getRadiusX() {
        return radiusX;
    }

    public int getRadiusY() {
        return radiusY;
    }

    public int getRotation() {
        return rotation;
    }

    public boolean isLargeArc() {
        return largeArc;
    }

    public boolean isSweep() {
        return sweep;
    }

    public int getTargetX() {
        return targetX;
    }

    public int getTargetY() {
        return targetY;
    }

    @Override
    char getCommand() {
        // The letter is 'A'; the relative flag goes to SVGPathElement through the constructor.
        return 'A';
    }

    @Override
    int @NotNull [] getValues() {
        // The order is that of the SVG arc command, with the two flags written as 1 or 0. For
        // example, Arc(5, 5, 0, true, false, 10, 0, false) gives {5, 5, 0, 1, 0, 10, 0}.
        return new int[] {radiusX, radiusY, rotation, largeArc ? 1 : 0, sweep ? 1 : 0, targetX, targetY};
    }
}
