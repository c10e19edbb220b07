package com.calnolio.lisa.widgets;

import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.Scrollable;

/**
 * A panel inside a scroll pane of a FormPanel
 *
 */
public class InnerFormPanel extends LNPanel implements Scrollable, LNPaintableComponent {

    /**
     * Defaults to true, so the panel is held to the viewport width and does not scroll
     * horizontally until setScrollableTracksViewPortWidth(false) is called.
     */
    private boolean tracksViewportWidth = true;
    private Painter          backgroundPainter;
    private PaintBuilder     foregroundPaintBuilder;


    /**
     * Creates an InnerFormPanel with a VerticalFormFlowLayout for vertical radio buttons.
     */
    public static InnerFormPanel createWithVerticalRadioButtonsLayout(Component... components) {
        // Components are handed to the layout helper in argument order, so array order is row
        // order. An empty call gives an empty panel.
        InnerFormPanel panel = new InnerFormPanel();
        VerticalFormFlowLayout rfl = VerticalFormFlowLayout.createForRadioButtons(panel);
        for (Component c : components) {
            rfl.addRow(c);
        }
        return panel;
    }

    /**
     * Creates an InnerFormPanel with a HorizontalFormFlowLayout for horizontal radio buttons.
     */
    public static InnerFormPanel createWithHorizontalRadioButtonsLayout(Component... components) {
        // Same pattern as above, but each component becomes a column, left to right in argument
        // order.
        InnerFormPanel panel = new InnerFormPanel();
        HorizontalFormFlowLayout rfl = HorizontalFormFlowLayout.createForRadioButtons(panel);
        for (Component c : components) {
            rfl.addColumn(c);
        }
        return panel;
    }

    /**
     * Creates an InnerFormPanel with a HorizontalFormFlowLayout with forms gap.
     */
    public static InnerFormPanel createWithHorizontalEmbeddedDefault(Component... components) {
        InnerFormPanel panel = new InnerFormPanel();
        HorizontalFormFlowLayout rfl = HorizontalFormFlowLayout.createEmbeddedDefault(panel);
        for (Component c : components) {
            rfl.addColumn(c);
        }
        return panel;
    }

    /**
     * Horizontal columns with no gap between them. Components are added in argument order.
     */
    public static InnerFormPanel createWithNoGap(Component... components) {
        InnerFormPanel panel = new InnerFormPanel();
        HorizontalFormFlowLayout rfl = HorizontalFormFlowLayout.createNoGap(panel);
        for (Component c : components) {
            rfl.addColumn(c);
        }
        return panel;
    }

    /**
     * Initialize the panel with an empty border and opaque as false.
     */
    public InnerFormPanel() {
        super();
        // Only this constructor sets the empty border. A panel built with an explicit layout keeps
        // whatever border LNPanel gives it.
        setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder());
        // Non-opaque so the enclosing scroll pane's background shows through.
        setOpaque(false);
    }

    /**
     * Initialize the panel with its layout manager and opaque as false.
     *
     * @param layout the layout manager
     */
    public InnerFormPanel(LayoutManager layout) {
        super(layout);
        setOpaque(false);
    }

    /**
     * Used to determine whether the viewport size (height portion) is equal to minimum size of the scroll pane.
     * @return false (always)
     */
    public boolean getScrollableTracksViewportHeight() {
        // Height never tracks the viewport, so content taller than the viewport scrolls vertically
        // instead of being squeezed.
        return false;
    }

    /**
     * Used to determine whether the viewport size (width portion) is equal to minimum size of the scroll pane.
     */
    public boolean getScrollableTracksViewportWidth() {
        return tracksViewportWidth;
    }

    /**
     * Used to define whether the viewport size (width portion) should be equal to minimum size of the scroll pane.
     * @param tracksViewportWidth whether to track the viewport width
     */
    public void setScrollableTracksViewPortWidth(boolean tracksViewportWidth) {
        this.tracksViewportWidth = tracksViewportWidth;
    }

    /**
     * Returns the preffered size of the view port.
     * @return the preffered size of the view port.
     */
    public Dimension getPreferredScrollableViewportSize() {
        // The viewport asks for the panel's full preferred size. How much of it is visible is left
        // to the scroll pane.
        return getPreferredSize();
    }

    /**
     * Get block increment used for scroll.
     * @return the gap between rows in pixels
     */
    public int getScrollableBlockIncrement(Rectangle rectangle, int i, int i1) {
        // All arguments are ignored. One row gap, scaled by uiScaleContext, is the block step in
        // both orientations and directions.
        return FormGap.GAP_BETWEEN_ROWS.getPixels(uiScaleContext);
    }

    /**
     * Get unit ncrement used for scroll.
     * @return the gap in pixels
     */
    public int getScrollableUnitIncrement(Rectangle rectangle, int i, int i1) {
        // As with the block increment, the scaled default gap is used regardless of orientation or
        // direction.
        return FormGap.DEFAULT_GAP.getPixels(uiScaleContext);
    }

    /* (non-Javadoc)
     * @see com.calnolio.lisa.widgets.LNPaintableComponent#setBackgroundPainter(com.calnolio.lisa.widgets.Painter)
     */
    public void setBackgroundPainter(Painter p) {
        backgroundPainter = p;
    }

    /* (non-Javadoc)
     * @see com.calnolio.lisa.widgets.LNPaintableComponent#setForegroundPaintBuilder(com.calnolio.lisa.widgets.PaintBuilder)
     */
    @Override
    public void setForegroundPaintBuilder(PaintBuilder pb) {
        foregroundPaintBuilder = pb;
    }

    /* (non-Javadoc)
     * @see com.calnolio.lisa.widgets.LNPaintableComponent#getBackgroundPainter()
     */
    public Painter getBackgroundPainter() {
        return backgroundPainter;
    }

    /* (non-Javadoc)
     * @see com.calnolio.lisa.widgets.LNPaintableComponent#getForegroundPaintBuilder()
     */
    @Override
    public PaintBuilder getForegroundPaintBuilder() {
        return foregroundPaintBuilder;
    }

}
