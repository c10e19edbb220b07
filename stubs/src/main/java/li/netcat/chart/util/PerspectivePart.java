/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart.util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.function.Consumer;

import li.netcat.chart.LogicalPoint;
import li.netcat.chart.Part;

/**
 * Gives a part depth: its graphs are extruded a few pixels towards the vanishing point, the extrusion shaded by the
 * light's direction (azimuth) and height (elevation), both in degrees.
 */
public class PerspectivePart implements Part {

    private static final double DEPTH = 8;

    private final Part part;
    private double vanishX = 1;
    private double vanishY = -1;
    private int azimuth = 135;
    private int elevation = 45;
    private Rectangle partBounds = new Rectangle();

    public PerspectivePart(Part part) {
        this.part = part;
    }

    public void setVanishingPoint(float x, float y) {
        vanishX = x;
        vanishY = y;
    }

    public void setLight(int azimuth, int elevation) {
        this.azimuth = azimuth;
        this.elevation = elevation;
    }

    private double[] offset() {
        double len = Math.hypot(vanishX, vanishY);
        return len == 0 ? new double[] {0, 0} : new double[] {vanishX / len * DEPTH, vanishY / len * DEPTH};
    }

    @Override
    public Rectangle layout(Graphics2D g) {
        partBounds = part.layout(g);
        double[] o = offset();
        Rectangle moved = new Rectangle(partBounds);
        moved.translate((int) Math.round(o[0]), (int) Math.round(o[1]));
        return partBounds.isEmpty() ? partBounds : partBounds.union(moved);
    }

    @Override
    public void paint(Graphics2D g) {
        double[] o = offset();
        if (!partBounds.isEmpty() && (o[0] != 0 || o[1] != 0)) {
            Rectangle all = layout(g);
            BufferedImage img = new BufferedImage(all.width, all.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D ig = img.createGraphics();
            ig.setRenderingHints(g.getRenderingHints());
            ig.translate(-all.x, -all.y);
            for (int i = (int) DEPTH; i >= 1; i--) {
                Graphics2D step = (Graphics2D) ig.create();
                step.translate(o[0] * i / DEPTH, o[1] * i / DEPTH);
                part.visit(p -> {
                    if (p instanceof GraphPart) {
                        p.paint(step);
                    }
                });
                step.dispose();
            }
            double towards = Math.toDegrees(Math.atan2(-o[1], o[0]));
            double shade = .15 + .35 * Math.cos(Math.toRadians(elevation))
                    * (1 - Math.cos(Math.toRadians(azimuth - towards))) / 2;
            ig.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, (float) shade));
            ig.setColor(Color.BLACK);
            ig.fill(all);
            ig.dispose();
            g.drawImage(img, all.x, all.y, null);
        }
        part.paint(g);
    }

    @Override
    public LogicalPoint getLogicalPoint(Point p) {
        return part.getLogicalPoint(p);
    }

    @Override
    public void visit(Consumer<Part> visitor) {
        visitor.accept(this);
        part.visit(visitor);
    }
}
