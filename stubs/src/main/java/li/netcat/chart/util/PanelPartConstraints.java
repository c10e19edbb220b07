/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart.util;

import li.netcat.chart.Part;

/**
 * Places a part of a {@link PanelPart}: the target point of the part (a side or corner, else its centre) is put on
 * the anchor point of the reference (a part added before, else all parts added before), then shifted.
 */
public final class PanelPartConstraints {

    public static final PanelPartConstraints DEFAULT = new PanelPartConstraints(null, null, .5, .5, -1, -1, 0, 0);

    final Part referenceX;
    final Part referenceY;
    final double anchorX;
    final double anchorY;
    final double targetX;
    final double targetY;
    final int shiftX;
    final int shiftY;

    private PanelPartConstraints(Part referenceX, Part referenceY, double anchorX, double anchorY, double targetX,
                                 double targetY, int shiftX, int shiftY) {
        this.referenceX = referenceX;
        this.referenceY = referenceY;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.targetX = targetX;
        this.targetY = targetY;
        this.shiftX = shiftX;
        this.shiftY = shiftY;
    }

    public PanelPartConstraints reference(Part part) {
        return new PanelPartConstraints(part, part, anchorX, anchorY, targetX, targetY, shiftX, shiftY);
    }

    /** Takes only the horizontal extent from the part. */
    public PanelPartConstraints referenceX(Part part) {
        return new PanelPartConstraints(part, referenceY, anchorX, anchorY, targetX, targetY, shiftX, shiftY);
    }

    /** Takes only the vertical extent from the part. */
    public PanelPartConstraints referenceY(Part part) {
        return new PanelPartConstraints(referenceX, part, anchorX, anchorY, targetX, targetY, shiftX, shiftY);
    }

    public PanelPartConstraints anchorNorth() {
        return anchor(.5, 0);
    }

    public PanelPartConstraints anchorSouth() {
        return anchor(.5, 1);
    }

    public PanelPartConstraints anchorEast() {
        return anchor(1, .5);
    }

    public PanelPartConstraints anchorWest() {
        return anchor(0, .5);
    }

    public PanelPartConstraints anchorSouthWest() {
        return anchor(0, 1);
    }

    public PanelPartConstraints targetNorth() {
        return target(.5, 0);
    }

    public PanelPartConstraints targetSouth() {
        return target(.5, 1);
    }

    public PanelPartConstraints targetEast() {
        return target(1, .5);
    }

    public PanelPartConstraints targetWest() {
        return target(0, .5);
    }

    public PanelPartConstraints targetNorthWest() {
        return target(0, 0);
    }

    public PanelPartConstraints shiftX(int dx) {
        return new PanelPartConstraints(referenceX, referenceY, anchorX, anchorY, targetX, targetY, shiftX + dx, shiftY);
    }

    public PanelPartConstraints shiftY(int dy) {
        return new PanelPartConstraints(referenceX, referenceY, anchorX, anchorY, targetX, targetY, shiftX, shiftY + dy);
    }

    private PanelPartConstraints anchor(double x, double y) {
        return new PanelPartConstraints(referenceX, referenceY, x, y, targetX, targetY, shiftX, shiftY);
    }

    private PanelPartConstraints target(double x, double y) {
        return new PanelPartConstraints(referenceX, referenceY, anchorX, anchorY, x, y, shiftX, shiftY);
    }
}
