/*
 * Lays out two components in a JLayeredPane. The background fills the whole container, and the
 * foreground keeps its preferred size and sits margin pixels in from the top right corner.
 * createOverlay is the only way to build one, and it registers the components through the BELOW
 * and ABOVE constraints. All size queries come from the background, so both components must be
 * added before any layout or size call. Adding by name and removing a component both throw
 * UnsupportedOperationException.
 */
package com.calnolio.lisa.widgets.panel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;

public class OverlayLayoutManager implements LayoutManager2 {

    public enum OverlayLayoutManagerConstraint{
        BELOW, ABOVE
    }

    private final int margin;
    /**
     * Null until a component is added with ABOVE or BELOW; a later add with the same constraint
     * replaces it.
     */
    private Component foregroundComponent;
    private Component backgroundComponent;

    public static JLayeredPane createOverlay(final JComponent background, final JComponent foreground) {
        final JLayeredPane overlay = new JLayeredPane();
        overlay.setLayout(new OverlayLayoutManager(2));
        // Layers are set before adding because JLayeredPane takes the layer from the component
        // when the constraint is not an Integer; layer 1 keeps the foreground painted over the
        // background.
        overlay.setLayer(background, 0);
        overlay.setLayer(foreground, 1);
        overlay.add(background, OverlayLayoutManagerConstraint.BELOW);
        overlay.add(foreground, OverlayLayoutManagerConstraint.ABOVE);
        return overlay;
    }

    private OverlayLayoutManager(final int margin){
        this.margin = margin;
    }

    @Override
    public void addLayoutComponent(final String name, final Component comp) {
        throw new UnsupportedOperationException("snh - not implemented yet: addLayoutComponent");
    }

    @Override
    public void removeLayoutComponent(final Component comp) {
        throw new UnsupportedOperationException("snh - not implemented yet: removeLayoutComponent");
    }

    @Override
    public Dimension preferredLayoutSize(final Container parent) {
        // Only the background counts toward the size; the foreground floats over it and never
        // enlarges the container.
        return backgroundComponent.getPreferredSize();
    }

    @Override
    public Dimension minimumLayoutSize(final Container parent) {
        return backgroundComponent.getMinimumSize();
    }

    @Override
    public void layoutContainer(final Container parent) {
        final Dimension forgroundSize = foregroundComponent.getPreferredSize();
        final int parentWidth = parent.getWidth();
        // the foreground sits in the top right corner, left of a visible vertical scroll bar
        int bgWidth = parentWidth;
        // For example, with a parent 400 wide, a visible vertical scroll bar 15 wide, a foreground
        // 100 wide and margin 2, x = 400 - 15 - 2 - 100 = 283 and y = 2.
        if (backgroundComponent instanceof JScrollPane) {
            final JScrollPane scrollPane = (JScrollPane) backgroundComponent;
            if (scrollPane.getVerticalScrollBar().isVisible()) {
                bgWidth -= scrollPane.getVerticalScrollBar().getWidth();
            }
        }
        final int x = (int) (bgWidth - margin - forgroundSize.getWidth());
        final int y = margin;
        // The background always gets the full parent width; bgWidth only shifts the foreground.
        backgroundComponent.setBounds(0, 0, parent.getWidth(), parent.getHeight());
        foregroundComponent.setBounds(x, y, forgroundSize.width, forgroundSize.height);
    }

    @Override
    public void addLayoutComponent(final Component comp, final Object constraints) {
        // Also catches a null constraint, since instanceof is false for null.
        if (!(constraints instanceof OverlayLayoutManagerConstraint)) {
            throw new IllegalArgumentException("The wrong constraints were used for this layout manager. Expected instances of class " + OverlayLayoutManagerConstraint.class.getSimpleName());
        }
        final OverlayLayoutManagerConstraint constraint = (OverlayLayoutManagerConstraint) constraints;
        switch (constraint){
            case ABOVE:
                foregroundComponent = comp;
                break;
            case BELOW:
                backgroundComponent = comp;
                break;
            // Only reachable if a constant is added to the enum without a matching case.
            default:
                throw new RuntimeException("This layout manager does not support the constraint: " + constraint.name());
        }
    }

    @Override
    public Dimension maximumLayoutSize(final Container target) {
        return backgroundComponent.getMaximumSize();
    }

    @Override
    public float getLayoutAlignmentX(final Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(final Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(final Container target) {}
}
