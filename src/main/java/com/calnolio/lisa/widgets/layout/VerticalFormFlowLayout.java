package com.calnolio.lisa.widgets.layout;

import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;

/**
 * Single-column form layout: every component gets its own row in column 0 of a wrapped FormLayout,
 * and all layout work is delegated to it. Rows are only added through addRow and its variants, in
 * call order.
 */
public class VerticalFormFlowLayout implements LayoutManager2, OuterGapLayout {
    public static final FormAlignment WEST = FormAlignment.WEST;
    public static final FormAlignment EAST = FormAlignment.EAST;

    public static final FormAlignment NORTHWEST = FormAlignment.NORTHWEST;
    public static final FormAlignment CENTER = FormAlignment.CENTER;
    public static final FormAlignment HORIZONTAL_FILL = FormAlignment.HORIZONTAL_FILL;
    public static final FormAlignment BOTH_FILL = FormAlignment.BOTH_FILL;

    /**
     * Next free row index; it starts at 0 and increases by one per added row and is never
     * decreased, not even on removal.
     */
    private int rowCount;
    private FormLayout formLayout;

    /**
     * Creates a {@link VerticalFormFlowLayout} for a dialog or frame, i.e. an application-frame. It uses the minor gap and outer gaps on all sides.
     *
     * Use this as a default for an {@link javax.swing.JPanel}-container of an {@link javax.swing.JDialog} or {@link javax.swing.JFrame}.
     */
    public static VerticalFormFlowLayout createForApplicationFrame(final Container container) {
        return new VerticalFormFlowLayout(container, FormGap.MINOR_GAP, true, true, true, true);
    }

    /**
     * Creates a {@link VerticalFormFlowLayout} for any container that should use kind-of app-frame layout. It uses the default gap and outer gaps except on the left.
     *
     * Use this in any other UI container.
     */
    public static VerticalFormFlowLayout createForUIContainer(final Container container) {
        return new VerticalFormFlowLayout(container, FormGap.DEFAULT_GAP, false, true, true, true);
    }

    public static VerticalFormFlowLayout createForSection(final Container container) {
        return new VerticalFormFlowLayout(container, FormGap.MINOR_GAP, false, false, false, false);
    }

    public static VerticalFormFlowLayout create(final Container container, final boolean leftOuterGaps, final boolean rightOuterGaps, final boolean topOuterGaps, final boolean bottomOuterGaps) {
        return new VerticalFormFlowLayout(container, FormGap.DEFAULT_GAP, leftOuterGaps, rightOuterGaps, topOuterGaps, bottomOuterGaps);
    }

    /**
     * Applies one outer-gap flag to all four sides; lastRowShouldFillSpace gives the last row all
     * spare vertical space (capability 1.0).
     */
    public static VerticalFormFlowLayout create(final Container container, final FormGap gap, final boolean hasOuterGap, final boolean lastRowShouldFillSpace) {
        final VerticalFormFlowLayout newInstance = new VerticalFormFlowLayout(container, gap, hasOuterGap, hasOuterGap, hasOuterGap, hasOuterGap);

        if(lastRowShouldFillSpace) {
            newInstance.formLayout.setLastRowToFillIfSpaceAvailable(1.0);
        }

        return newInstance;
    }

    /**
     * Creates a {@link VerticalFormFlowLayout} for a regular 'detail' panel, i.e. a panel that's displayed as an editor.
     *
     * Use this as a default for any regular panel, that will be used as an editor for record-frames or forms.
     */
    public static VerticalFormFlowLayout createDefault(final Container container) {
        return new VerticalFormFlowLayout(container, FormGap.DEFAULT_GAP, true, true, true, true);
    }

    /**
     * Creates a {@link VerticalFormFlowLayout} for a section panel. It uses the default gap and outer gaps except on the left.
     */
    public static VerticalFormFlowLayout createForSectionPanel(final Container container) {
        return new VerticalFormFlowLayout(container, FormGap.DEFAULT_GAP, false, true, true, true);
    }

    /**
     * Creates a {@link VerticalFormFlowLayout} for a regular 'detail' panel, i.e. a panel that's displayed as an editor.
     *
     * Use this for small panels, that will be used e.g. as a subpanel of other editors - or even for small detail-editors.
     */
    public static VerticalFormFlowLayout createForDetailPanel(Container container) {
        // Unlike the overload below, this one uses the block gap and always makes the last row
        // fill spare space.
        VerticalFormFlowLayout newInstance = new VerticalFormFlowLayout(container, FormGap.BLOCK_GAP, false, false, false, false);
        newInstance.formLayout.setLastRowToFillIfSpaceAvailable(1.0);

        return newInstance;
    }

    public static VerticalFormFlowLayout createForDetailPanel(Container container, boolean hasFillRow) {
        VerticalFormFlowLayout newInstance = new VerticalFormFlowLayout(container, FormGap.DEFAULT_GAP, false, false, false, false);

        if(hasFillRow) {
            newInstance.formLayout.setLastRowToFillIfSpaceAvailable(1.0);
        }

        return newInstance;
    }

    /**
     * Creates a {@link VerticalFormFlowLayout} for embedded panels, that are not real detail panels, i.e. no regular panels for editing entities, but directly visible/editable in other panels.
     *
     * Use this for embedded and directly visible panels.
     */
    public static VerticalFormFlowLayout createEmbeddedDefaultFillLastRow(Container container) {
        VerticalFormFlowLayout newInstance = new VerticalFormFlowLayout(container, FormGap.DEFAULT_GAP, false, false, false, false);
        newInstance.formLayout.setLastRowToFillIfSpaceAvailable(1.0);

        return newInstance;
    }

    /**
     * Creates a {@link VerticalFormFlowLayout} for embedded panels, that are not real detail panels, i.e. no regular panels for editing entities, but directly visible/editable in other panels.
     *
     * Use this for embedded and directly visible panels.
     */
    public static VerticalFormFlowLayout createEmbeddedMinorGapFillLastRow(Container container) {
        VerticalFormFlowLayout newInstance = new VerticalFormFlowLayout(container, FormGap.MINOR_GAP, false, false, false, false);
        newInstance.formLayout.setLastRowToFillIfSpaceAvailable(1.0);

        return newInstance;
    }

    /**
     * Creates a {@link VerticalFormFlowLayout} for embedded panels, that are not real detail panels, i.e. no regular panels for editing entities, but directly visible/editable in other panels.
     *
     * Use this for embedded and directly visible panels.
     */
    public static VerticalFormFlowLayout createEmbeddedDefault(Container container) {
        return new VerticalFormFlowLayout(container, FormGap.DEFAULT_GAP, false, false, false, false);
    }

    public static VerticalFormFlowLayout createEmbeddedGapBetweenRows(final Container container) {
        return new VerticalFormFlowLayout(container, FormGap.GAP_BETWEEN_ROWS, false, false, false, false);
    }

    /**
     * Creates a {@link VerticalFormFlowLayout} for radio-buttons. It uses the minor gap, but no crunch nor anykind of fills.
     *
     * Use this as a default for any {@link javax.swing.JPanel} with radio-buttons as items.
     */
    public static VerticalFormFlowLayout createForRadioButtons(final Container container) {
        return new VerticalFormFlowLayout(container, FormGap.MINOR_GAP, false, false, false, false);
    }

    /**
     * Creates a new {@link VerticalFormFlowLayout} using no gap at all.
     */
    public static VerticalFormFlowLayout createNoGap(final Container container) {
        return new VerticalFormFlowLayout(container, FormGap.NO_GAP, false, false, false, false);
    }

    /**
     * Registers itself as the container's layout, so creating the instance is enough; the
     * factories need no separate setLayout call.
     */
    private VerticalFormFlowLayout(final Container container, final FormGap defaultGap, final boolean leftOuterGap, final boolean rightOuterGap, final boolean topOuterGap, final boolean bottomOuterGap) {
        super();
        rowCount = 0;
        this.formLayout = new FormLayout(container, defaultGap, leftOuterGap, rightOuterGap, topOuterGap, bottomOuterGap);
        container.setLayout(this);
    }

    /**
     * The crunch width is registered before the row is added, so the component is already known as
     * crunchable when it is placed.
     */
    public void addCrunchableRow(Component component, int initialCrunchWidth) {
        formLayout.setRowToCrunchIfNecessary(component, initialCrunchWidth);
        addRow(component);
    }

    public void addCrunchableAndFillableRow(Component component, int initialCrunchWidth) {
        formLayout.setRowToCrunchIfNecessary(component, initialCrunchWidth);
        addFillableRow(component);
    }

    /**
     * Only marks an already added component as crunchable; it does not add a row.
     */
    public void setCrunchableRow(Component component, int initialCrunchWidth) {
        formLayout.setRowToCrunchIfNecessary(component, initialCrunchWidth);
    }

    public void addFillableRow(Component component) {
        addFillableRow(component, 1.0);
    }

    /**
     * Capability is the share of spare vertical space this row claims, e.g. 1.0 for the full
     * weight. Fillable rows default to BOTH_FILL alignment.
     */
    public void addFillableRow(Component component, double capability) {
        addFillableRow(component, capability, BOTH_FILL);
    }

    public void addFillableRow(Component component, double capability, FormAlignment alignment) {
        formLayout.addRowToFillIfSpaceAvailable(component, capability);
        addRow(component, alignment);
    }

    /**
     * Adds a component to a new row using {@link VerticalFormFlowLayout#BOTH_FILL}.
     *
     * @param component the component
     */
    public void addRow(Component component) {
        addRow(component, BOTH_FILL);
    }

    /**
     * Overrides the default gap above this component's row only.
     */
    public void setVerticalGapBefore(Component component, FormGap gap) {
        formLayout.setVerticalGapBefore(component, gap);
    }

    /**
     * Adds a component to a new row.
     *
     * @param component the component
     * @param alignment the {@link FormAlignment} to use
     */
    public void addRow(Component component, FormAlignment alignment) {
        // On the first row, column 0 is also made to take spare horizontal width, so rows span the
        // container width.
        if(rowCount == 0) {
            formLayout.addColumnToFillIfSpaceAvailable(0);
        }

        formLayout.add(0, rowCount, component, alignment);
        rowCount++;
    }

    /**
     * Rows must be added through addRow so each one gets a row index; string-constraint adding via
     * Container.add(name, comp) is rejected.
     */
    public void addLayoutComponent(String name, Component component) {
        throw new UnsupportedOperationException("should never be called!");
    }

    public void removeLayoutComponent(Component component) {
        formLayout.removeLayoutComponent(component);
    }

    public Dimension preferredLayoutSize(Container container) {
        return formLayout.preferredLayoutSize(container);
    }

    public Dimension minimumLayoutSize(Container container) {
        return formLayout.minimumLayoutSize(container);
    }

    public void layoutContainer(Container container) {
        formLayout.layoutContainer(container);
    }

    /**
     * Container.add(comp, constraints) bypasses rowCount; the constraint object goes straight to
     * FormLayout.
     */
    public void addLayoutComponent(Component component, Object rowPlace) {
        formLayout.addLayoutComponent(component, rowPlace);
    }

    public Dimension maximumLayoutSize(Container target) {
        return formLayout.maximumLayoutSize(target);
    }

    public float getLayoutAlignmentX(Container target) {
        return formLayout.getLayoutAlignmentX(target);
    }

    public float getLayoutAlignmentY(Container target) {
        return formLayout.getLayoutAlignmentY(target);
    }

    public void invalidateLayout(Container target) {
        formLayout.invalidateLayout(target);
    }

    public int getRightOuterGap(UIScaleContext context) {
        return formLayout.getRightOuterGap(context);
    }

    public int getLeftOuterGap(UIScaleContext context) {
        return formLayout.getLeftOuterGap(context);
    }

    public int getTopOuterGap(UIScaleContext context) {
        return formLayout.getTopOuterGap(context);
    }

    public int getBottomOuterGap(UIScaleContext context) {
        return formLayout.getBottomOuterGap(context);
    }

    public FormGap getDefaultGap() {
        return formLayout.getDefaultGap();
    }
}
