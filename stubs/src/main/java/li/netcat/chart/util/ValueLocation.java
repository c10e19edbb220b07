/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart.util;

/** Where a value is drawn: the lead point is its end (top of a bar), the trail its base. */
public class ValueLocation {

    private final double leadX;
    private final double leadY;
    private final double trailY;

    public ValueLocation(double leadX, double leadY, double trailY) {
        this.leadX = leadX;
        this.leadY = leadY;
        this.trailY = trailY;
    }

    public double getLeadX() {
        return leadX;
    }

    public double getLeadY() {
        return leadY;
    }

    public double getTrailY() {
        return trailY;
    }
}
