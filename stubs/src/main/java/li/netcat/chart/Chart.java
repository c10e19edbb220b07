/* Stand-in for the chart library li.netcat.chart, which no registry serves: a plain replacement drawn with Graphics2D. */
package li.netcat.chart;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import li.netcat.chart.util.GraphPart;

/**
 * A chart: one content part, laid out around its own origin. Changes of the content or of the models it shows are
 * reported to the invalidation listeners.
 */
public class Chart implements ChartModelListener {

    private Part content;
    private Rectangle bounds = new Rectangle();
    private final Set<ChartModel> models = Collections.newSetFromMap(new IdentityHashMap<>());
    private final CopyOnWriteArrayList<ChartInvalidationListener> listeners = new CopyOnWriteArrayList<>();

    public Part getContent() {
        return content;
    }

    /** Shows the given part and listens to the models of its graph parts. */
    public void setContent(Part content) {
        for (ChartModel m : models) {
            m.removeChartModelListener(this);
        }
        models.clear();
        this.content = content;
        if (content != null) {
            content.visit(p -> {
                if (p instanceof GraphPart && ((GraphPart) p).getChartModel() != null) {
                    models.add(((GraphPart) p).getChartModel());
                }
            });
        }
        for (ChartModel m : models) {
            m.addChartModelListener(this);
        }
        fireInvalidation();
    }

    /**
     * Lays the content out with the given graphics.
     *
     * @return the size it takes
     */
    public Dimension getSize(Graphics g) {
        bounds = content == null ? new Rectangle() : content.layout(prepare(g));
        return bounds.getSize();
    }

    /** @return the bounds of the content at its last layout, in content coordinates */
    public Rectangle getBounds() {
        return new Rectangle(bounds);
    }

    /** Lays the content out and paints it with its bounds' top left corner at x, y. */
    public void paint(Graphics g, int x, int y) {
        if (content == null) {
            return;
        }
        Graphics2D g2 = prepare(g.create());
        bounds = content.layout(g2);
        g2.translate(x - bounds.x, y - bounds.y);
        content.paint(g2);
        g2.dispose();
    }

    public void addChartInvalidationListener(ChartInvalidationListener l) {
        listeners.addIfAbsent(l);
    }

    public void removeChartInvalidationListener(ChartInvalidationListener l) {
        listeners.remove(l);
    }

    @Override
    public void onChartModelChange(ChartModelEvent e) {
        fireInvalidation();
    }

    protected void fireInvalidation() {
        ChartInvalidationEvent e = new ChartInvalidationEvent(this);
        for (ChartInvalidationListener l : listeners) {
            l.onChartInvalidation(e);
        }
    }

    private static Graphics2D prepare(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        return g2;
    }
}
