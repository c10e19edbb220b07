package com.calnolio.lisa.widgets.layout;

import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.function.IntSupplier;

import ln.base_util.ArrayUtil;

/**
 * The {@link FormLayout} layouts the components in a grid. Each cell of the
 * grid can contain zero ({@code null}) or one {@link Component}. Components can span multiple cells. Each column and row has a height and
 * a weight.
 *
 * <h4>Sizing Rows and Columns</h4>
 *
 * The height of the rows and the width of the columns is calculated from the size of the
 * components in the corresponding rows or columns. If the width of the panel is bigger than the width
 * of all components, then the width of some columns must be increased.
 *
 * <p>Therefore you can specify a list of columns which must be increased in case
 * there is horizontal space available (see {@link #addColumnToFillIfSpaceAvailable(int)}). Of course you
 * can specify also a column for which the width of the components should be decreased to
 * save space in case the panel is too small (see {@link #setColumnToCrunchIfNecessary(int, int)})
 *
 * <p>Because in case some columns will shrink or grow, the bounds of the components get invalid
 * you can specify a {@link ColumnWidthController} for a column, which is used to reposition and resize
 * the components in the column. See {@link #setColumnWidthController(int, ColumnWidthController)}.
 *
 * <p>Same as above applies to rows.
 *
 * <h4>Gaps</h4>
 *
 * Normally there is a spacing gap between the rows and columns. This gap can be changed for a
 * specific row or column (see {@link #setHorizontalGapBefore(int, FormGap)}).
 *
 * <p>There is no gap around the whole grid but the gap can be added optionally (see e.g.
 * {@link #createDefault(Container)}).
 *
 * <h4>Collapsing</h4>
 *
 * All components can be collapsed. In this case the height of the grid is reduced to the top inset
 * of the container and all components get empty bounds.
 *
 * <h4>Title</h4>
 *
 * Components added with {@link #addTitleComponent(Component)} are not part of the grid. They are
 * placed at the east end of the container, vertically centered within the top inset.
 */
public class FormLayout implements LayoutManager2, OuterGapLayout {
    /**
     * The component is left aligned to the grid-cell. If the column is
     * wide enough the label appears right aligned with the component.
     */
    public static final FormAlignment LABEL_WEST = FormAlignment.LABEL_WEST;
    /**
     * The component is right aligned to the grid-cell. If the column is
     * wide enough the label appears left aligned with the component.
     */
    public static final FormAlignment LABEL_EAST = FormAlignment.LABEL_EAST;
    /**
     * The component is left aligned to the grid-cell.
     */
    public static final FormAlignment WEST = FormAlignment.WEST;
    /**
     * The component is right aligned to the grid-cell.
     */
    public static final FormAlignment EAST = FormAlignment.EAST;
    /**
     * The component is left aligned to the grid-cell and vertically centered.
     */
    public static final FormAlignment SOUTHWEST = FormAlignment.SOUTHWEST;
    /**
     * The component is centered horizontally and is at the top of the grid-cell.
     */
    public static final FormAlignment NORTH = FormAlignment.NORTH;
    /**
     * The component is top left aligned to the grid-cell.
     */
    public static final FormAlignment NORTHWEST = FormAlignment.NORTHWEST;
    /**
     * The component is top right aligned to the grid-cell.
     */
    public static final FormAlignment NORTHEAST = FormAlignment.NORTHEAST;
    /**
     * The component is vertically and horizontally centered in the grid-cell.
     */
    public static final FormAlignment CENTER = FormAlignment.CENTER;
    /**
     * The component is left aligned to the grid cell and its component is resized to the width of the grid cell.
     */
    public static final FormAlignment HORIZONTAL_FILL = FormAlignment.HORIZONTAL_FILL;
    /**
     * The component is top aligned to the grid cell and its component is resized to the height of the grid cell.
     */
    public static final FormAlignment VERTICAL_FILL = FormAlignment.VERTICAL_FILL;
    /**
     * The component is resized horizontally and vertically to the grid cell.
     */
    public static final FormAlignment BOTH_FILL = FormAlignment.BOTH_FILL;
    /**
     * The component is centered horizontally and is top aligned in the grid-cell and resized
     * vertically to no more than the actual grid cells height.
     */
    public static final FormAlignment NORTH_FILL = FormAlignment.NORTH_FILL;
    /**
     * Component is indented and left-aligned with a width corresponding to the preferred size
     * of the fitting hierarchical Component. If there is no fitting Hierarchical Component found,
     * this is similar to {@link #WEST}
     */
    public static final FormAlignment INDENT_WEST = FormAlignment.INDENT_WEST;
    /**
     * Component is indented and left-aligned with a width stretching over the total space
     * in horizontal direction. If there is no fitting Hierarchical Component found, this is
     * similar to {@link #HORIZONTAL_FILL}
     */
    public static final FormAlignment INDENT_HORIZONTAL_FILL = FormAlignment.INDENT_HORIZONTAL_FILL;
    // fields --------------------------------------------------
    /**
     * the container owning this
     */
    private Container container;
    /**
     * the gap applied to rows and columns without explicitly set horizontal-gap
     */
    private FormGap defaultGap;
    /**
     * defines if a default top-spacing should be added to the grid (in respect to the
     * non null cells).
     * The value is {@code true} by {@link #createDefault(Container)}.
     */
    private boolean hasTopGap;
    /**
     * defines if a default left-spacing should be added to the grid (in respect to the
     * non null cells)
     * The value is {@code true} by {@link #createDefault(Container)}.
     */
    private boolean hasLeftGap;
    /**
     * defines if a default bottom-spacing should be added to the grid (in respect to the
     * non null cells).
     * The value is {@code true} by {@link #createDefault(Container)}.
     */
    private boolean hasBottomGap;
    /**
     * defines if a default right-spacing should be added to the grid (in respect to the
     * non null cells)
     * The value is {@code true} by {@link #createDefault(Container)}.
     */
    private boolean hasRightGap;
    /**
     * specifies the rows to fill if space is available (in order of inserting them
     */
    private GridSpec[] rowFills = new GridSpec[0];
    /**
     * specifies the columns to fill if space is available (in order of inserting them
     */
    private GridSpec[] columnFills = new GridSpec[0];
    /**
     * specifies the component to crunch if there is no more space available (and height is to high)
     */
    private GridSpec rowCrunch = null;
    /**
     * specifies the component to crunch if there is no more space available (and width is to wide)
     */
    private GridSpec columnCrunch = null;
    /**
     * maps the components to the constraints
     */
    private Map<Component, CellConstraints> constraints = new HashMap<>();
    /**
     * the gaps overwriting the default one for specific rows and columns
     */
    private Map<String, FormGap> gapOverrides = new HashMap<String, FormGap>();
    /**
     * the components which are not really part of the grid, but are just added,
     * to be layouted at the east end of the panel (see {@link #addTitleComponent(Component)}).
     */
    private Component[] placeholders;
    /**
     * the controller which determine what to do with each column (if the component width changes)
     */
    private ColumnWidthController[] columnControllers = new ColumnWidthController[0];
    /**
     * the controller which determine what to do with each row (if the component height changes)
     */
    private RowHeightController[] rowControllers = new RowHeightController[0];
    /**
     * the total number of columns
     */
    private int columnCount = 0;
    /**
     * the total number of rows
     */
    private int rowCount = 0;
    /**
     * calculates the size
     */
    private SizeCalculator sizeCalculator = new SizeCalculator();
    /**
     * true, if the state is collapsed
     */
    private boolean collapsed = false;
    /**
     * determines how the columns / rows are handled which have only hidden elements
     */
    private HideMode hideMode = HideMode.REMOVE_EMPTY_CELLS;
    private boolean crunchAllEvenly = false;
// factory methods ----------------------------------------

    /**
     * Creates a default form with 'TOP', 'LEFT', 'BOTTOM' and 'RIGHT' outer spacing with the {@link FormGap#DEFAULT_GAP}.
     *
     * @param container the container in which this FormLayout will be set. Since this instance
     *                  is only the layout manager, you should not use this instance in more than one Container.
     * @return a new {@link FormLayout}
     */
    public static FormLayout createDefault(Container container) {
        return create(container, FormGap.DEFAULT_GAP, true);
    }

    /**
     * Creates a default embedded form without outer spacing, using the {@link FormGap#DEFAULT_GAP}
     * between the components.
     *
     * @param container the container in which this FormLayout will be set. Since this instance
     *                  is only the layout manager, you should not use this instance in more than one Container.
     * @return a new {@link FormLayout}
     */
    public static FormLayout createEmbeddedDefault(Container container) {
        return create(container, FormGap.DEFAULT_GAP, false);
    }

    /**
     * Creates an embedded overlayed form without outer spacing, using the {@link FormGap#OVERLAYED_GAP}
     * between the components.
     *
     * @param container the container in which this FormLayout will be set. Since this instance
     *                  is only the layout manager, you should not use this instance in more than one Container.
     * @return a new {@link FormLayout}
     */
    public static FormLayout createEmbeddedOverlayed(Container container) {
        return create(container, FormGap.OVERLAYED_GAP, false);
    }

    /**
     * Creates a form without outer spacing, using the {@link FormGap#NO_GAP} between the components.
     *
     * @param container the container in which this FormLayout will be set. Since this instance
     *                  is only the layout manager, you should not use this instance in more than one Container.
     * @return a new {@link FormLayout}
     */
    public static FormLayout createNoGap(Container container) {
        return create(container, FormGap.NO_GAP, false);
    }

    /**
     * Creates a form with the defined gap and outer spacings ('TOP', 'LEFT', 'BOTTOM', 'RIGHT')
     * (all will have the same value).
     *
     * @param container the container in which this FormLayout will be set. Since this instance
     *                  is only the layout manager, you should not use this instance in more than one Container.
     * @return a new {@link FormLayout}
     */
    public static FormLayout create(Container container, FormGap gap, boolean outerSpacing) {
        return new FormLayout(container, gap, outerSpacing, outerSpacing, outerSpacing, outerSpacing);
    }

    /**
     * Creates a component which can be used to fill a horizontal spacing gap between a component and a fitting
     * check box located upper or lower to the component.
     * This component is transparent and has a fixed preferred size.
     *
     * @return a component to add on a cell to have a cell width similar to that of a fitting check box.
     */
    public static Component createCheckBoxGapComponent() {
        LNPanel panel = new LNPanel();
        panel.setOpaque(false);
        panel.setPreferredSize(new Dimension(8, 1));
        return panel;
    }

// init ------------------------------------------------------

    /**
     * Creates a form
     *
     * @param container             the container in which this FormLayout will be set. Since this instance
     *                              is only the layout manager, you should not use this instance in more than one Container.
     * @param defaultGap            the default gap between the components (if the gap is not explicitly set)
     * @param hasTopGap             true, if there must be a gap between the top-most
     *                              component and the top of the form
     * @param hasLeftGap            true, if there must be a gap between the west-most
     *                              component and the left side of the form
     * @param hasBottomGap          true, if there must be a gap between the bottom-most
     *                              component and the bottom of the form
     * @param hasRightGap           true, if there must be a gap between the east-most
     *                              component and the right side of the form
     */
    FormLayout(Container container, FormGap defaultGap, boolean hasTopGap, boolean hasLeftGap, boolean hasBottomGap, boolean hasRightGap) {
        super();
        this.container = container;
        this.defaultGap = defaultGap;
        this.hasTopGap = hasTopGap;
        this.hasLeftGap = hasLeftGap;
        this.hasBottomGap = hasBottomGap;
        this.hasRightGap = hasRightGap;
        container.setLayout(this);
    }

    /**
     * defines if the form should be collapsed or not.
     *
     * @param collapsed true, if the form should be collapsed.
     */
    public void setCollapsed(boolean collapsed) {
        if (this.collapsed == collapsed) {
            return;
        }
        this.collapsed = collapsed;
        LNSwingUtilities.validateAndRepaint(container);
    }

    /**
     * Adds a component out of the gird to this FormLayout, which must be layouted
     * at the east end of the form.
     *
     * @param comp the component to add
     */
    public void addTitleComponent(Component comp) {
        container.add(comp, new LayoutPlaceholder());
    }

    /**
     * Specifies, that the row of the component should grow if there is vertical
     * space available.
     * The weight is set to 1.0 compared to the other rows which can be filled.
     * <p>
     * Be careful that, this should not be called on a row which is crunched (see
     * {@link #setRowToCrunchIfNecessary(Component, int)}), otherwise it will behave
     * awkward in case the height gets to small (if it should be filled when there is
     * more space available again, it will do so, before crunching it again...
     *
     * @param comp the component used as marker for the row
     */
    public void addRowToFillIfSpaceAvailable(Component comp) {
        this.addRowToFillIfSpaceAvailable(comp, 1.0);
    }

    /**
     * Specifies, that the row of the component should grow if there is vertical
     * space available.
     *
     * @param comp   the component used as marker for the row
     * @param weight the weight for the operation
     *               (see {@link #addRowToFillIfSpaceAvailable(Component)})
     */
    public void addRowToFillIfSpaceAvailable(Component comp, double weight) {
        this.rowFills = ArrayUtil.addToArray(this.rowFills, new GridSpec(comp, weight, 0), new GridSpec[0]);
    }

    /**
     * Similar to {@link #addRowToFillIfSpaceAvailable(Component, double)}
     * with the row as identifier.
     *
     * @param row the row to fill if there is more space available
     */
    public void addRowToFillIfSpaceAvailable(int row) {
        this.addRowToFillIfSpaceAvailable(row, 1.0);
    }

    /**
     * Similar to {@link #addRowToFillIfSpaceAvailable(Component, double)}
     * with the row as identifier.
     *
     * @param row    the row to fill if there is more space available
     * @param weight the weight which defines how big the fill must be relative
     *               to the other rows which will also be filled.
     */
    public void addRowToFillIfSpaceAvailable(int row, double weight) {
        this.rowFills = ArrayUtil.addToArray(this.rowFills, new GridSpec(row, weight, 0), new GridSpec[0]);
    }

    /**
     * Similar to {@link #addRowToFillIfSpaceAvailable(int, double)} for
     * the last row.
     * Since the last row is not defined yet (as long as noting was added),
     * the row weight can be set directly.
     *
     * @param weight the weight which defines how big the fill must be relative
     *               to the other rows which will also be filled.
     */
    public void setLastRowToFillIfSpaceAvailable(double weight) {
        this.rowFills = ArrayUtil.addToArray(this.rowFills, new GridSpec(GridSpec.LAST_INDEX, weight, 0), new GridSpec[0]);
    }

    /**
     * Specifies the component available in the row which will be crunched (to scale)
     * in case there is not enough height available.
     * The component which will be crunched is not really important but this creates a marker
     * on the row which will be crunched.
     *
     * @param crunchComp the component in the appropriates row which will be marked
     * @param minSize    the minimal size the row should have when being crunched
     */
    public void setRowToCrunchIfNecessary(Component crunchComp, int minSize) {
        this.rowCrunch = new GridSpec(crunchComp, 0, minSize);
        this.validateCrunch();
    }

    /**
     * Same as {@link #setRowToCrunchIfNecessary(Component, int)} for a row identifier.
     *
     * @param row     the row which will be crunched if necessary
     * @param minSize the minimal size the row should have after crunching
     */
    public void setRowToCrunchIfNecessary(int row, int minSize) {
        this.rowCrunch = new GridSpec(row, 0, minSize);
        this.validateCrunch();
    }

    /**
     * specifies that the column where the component belongs to should be filled if space is available
     * with the weight of 1.0.
     *
     * @param component in that column
     */
    public void addColumnToFillIfSpaceAvailable(Component component) {
        this.addColumnToFillIfSpaceAvailable(component, 1.0);
    }

    /**
     * specifies that the column where the component belongs to should be filled if space is available
     * with the specified weight
     *
     * @param component in that column
     * @param weight    the weight for filling
     */
    public void addColumnToFillIfSpaceAvailable(Component component, double weight) {
        this.columnFills = ArrayUtil.addToArray(this.columnFills, new GridSpec(component, weight, 0), new GridSpec[0]);
    }

    /**
     * specifies that the column should be filled if space is available
     * with the weight of 1.0. Similar to {@link #addColumnToFillIfSpaceAvailable(Component)}.
     *
     * @param columnIndex in that column
     */
    public void addColumnToFillIfSpaceAvailable(int columnIndex) {
        this.addColumnToFillIfSpaceAvailable(columnIndex, 1.0);
    }

    /**
     * specifies that the column should be filled if space is available
     * with the specified weight. Similar to {@link #addColumnToFillIfSpaceAvailable(Component, double)}.
     *
     * @param weight        the weight for filling
     * @param columnIndex   in that column
     */
    public void addColumnToFillIfSpaceAvailable(int columnIndex, double weight) {
        this.columnFills = ArrayUtil.addToArray(this.columnFills, new GridSpec(columnIndex, weight, 0), new GridSpec[0]);
    }

    /**
     * Similar to {@link #addColumnToFillIfSpaceAvailable(int)} for
     * the last column.
     * Since the last column is not defined yet (as long as noting was added),
     * the column weight can be set directly.
     *
     * @param weight the weight which defines how big the fill must be relative
     *               to the other columns which will also be filled.
     */
    public void setLastColumnToFillIfSpaceAvailable(double weight) {
        this.columnFills = ArrayUtil.addToArray(this.columnFills, new GridSpec(GridSpec.LAST_INDEX, weight, 0), new GridSpec[0]);
    }

    public void setColumnToCrunchIfNecessary(Component component, int minSize) {
        this.columnCrunch = new GridSpec(component, 0, minSize);
        this.validateCrunch();
    }

    public void setColumnToCrunchIfNecessary(int columnIndex, int minSize) {
        this.columnCrunch = new GridSpec(columnIndex, 0, minSize);
        this.validateCrunch();
    }

    public void setColumnToCrunchIfNecessary(Component component, IntSupplier minSize) {
        this.columnCrunch = new GridSpec(component, 0, minSize);
        this.validateCrunch();
    }

    public void setColumnToCrunchIfNecessary(int columnIndex, IntSupplier minSize) {
        this.columnCrunch = new GridSpec(columnIndex, 0, minSize);
        this.validateCrunch();
    }

    /**
     * defines how components which are attached to a grid-cell, but are hidden,
     * should be handled in finding the size of the grid.
     *
     * @param hideMode if not set, {@link HideMode#REMOVE_EMPTY_CELLS} is treated as default.
     */
    public void setHideMode(HideMode hideMode) {
        // equals on the current mode, so passing null throws a NullPointerException.
        if (this.hideMode.equals(hideMode)) {
            return;
        }
        this.hideMode = hideMode;
        for (ColumnWidthController controller : this.columnControllers) {
            controller.setHideMode(hideMode);
        }
        for (RowHeightController controller : this.rowControllers) {
            controller.setHideMode(hideMode);
        }
    }

// adding components ---------------------------------------

    public void add(int column, int row, Component component) {
        this.add(column, row, 1, 1, component);
    }

    public void add(int column, int row, int colSpan, int rowSpan, Component component) {
        this.add(column, row, colSpan, rowSpan, component, FormAlignment.WEST);
    }

    public void add(int column, int row, Component component, FormAlignment alignment) {
        this.add(column, row, 1, 1, component, alignment);
    }

    /**
     * @param column    the column the component should be installed to (0 is the
     *                  west-most)
     * @param row       the row the component should be installed to (0 is the
     *                  north-most)
     * @param colSpan   the horizontal space the component should use (at least 1)
     * @param rowSpan   the vertical space the component should use (at least 1)
     * @param component the component to install in that cell
     * @param alignment the position where the component should be installed in the cell
     */
    public void add(int column, int row, int colSpan, int rowSpan, Component component, FormAlignment alignment) {
        this.container.add(component, new CellConstraints(column, row, colSpan, rowSpan, alignment));
    }

    /**
     * Sets the width controller for a column. This is called automatically for each column,
     * but if the width of a component in the column changed, the height of other components
     * in that column must be updated. This method resolves that issues.
     * <p>
     * However in most times, this should not be explicitly set.
     * <p>
     * If an explicit controller has been set, {@link #removeAllComponents()} will NOT remove it!
     *
     * @param column           the column for which the controller applies to
     * @param columnController the updater to update all other components in the column with.
     */
    public void setColumnWidthController(int column, ColumnWidthController columnController) {
        this.ensureColumnCount(column);
        // A controller can be replaced only while no component is registered in its column, so
        // components are never lost.
        if (!this.columnControllers[column].componentConstraints.isEmpty()) {
            throw new IllegalArgumentException("ColumnWidthController for column " + column + " allready used!");
        }
        this.columnControllers[column] = columnController;
    }

    /**
     * Sets the height controller for a row. This is called automatically for each row,
     * but if the height of a component changed, the other components must be updated.
     * <p>
     * However in most times, this should not be explicitly set.
     * <p>
     * If an explicit controller has been set, {@link #removeAllComponents()} will NOT remove it!
     *
     * @param row           the row for which the controller applies to
     * @param rowController the updater to update all other components in the row with.
     */
    public void setRowHeightController(int row, RowHeightController rowController) {
        this.ensureRowCount(row);
        if (!this.rowControllers[row].componentConstraints.isEmpty()) {
            throw new IllegalArgumentException("RowHeightController for row " + row + " allready used!");
        }
        this.rowControllers[row] = rowController;
    }

// laying out -------------------------------------------------

    /**
     * Overlays the default space between components of a specific column for a higher or lesser spacing.
     *
     * @param column the column which should use a specific gap instead of the default one.
     * @param gap    the new gap overlay the default one for the specified column
     */
    public void setHorizontalGapBefore(int column, FormGap gap) {
        this.gapOverrides.put("col:" + column, gap);
    }

    public void setHorizontalGapBefore(Component component, FormGap gap) {
        this.setHorizontalGapBefore(this.constraintsOf(component).column(), gap);
    }

    public void setVerticalGapBefore(Component component, FormGap gap) {
        this.setVerticalGapBefore(this.constraintsOf(component).row(), gap);
    }

    /**
     * Overlays the default space between components of a specific row for a higher or lesser spacing.
     *
     * @param row the row which should use a specific gap instead of the default one
     * @param gap the new gap, overlays the default one for the specified row
     */
    public void setVerticalGapBefore(int row, FormGap gap) {
        this.gapOverrides.put("row:" + row, gap);
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraint) {
        this.sizeCalculator.invalidate();
        if (constraint instanceof CellConstraints) {
            CellConstraints constr = (CellConstraints) constraint;
            this.constraints.put(comp, constr);

            int column = constr.column();
            // Growing the grid fills the new slots with fresh controllers, so every index below
            // the count is non-null.
            this.ensureColumnCount(column);
            (this.columnControllers[column]).addComponent(comp, constr);

            int row = constr.row();
            this.ensureRowCount(row);
            (this.rowControllers[row]).addComponent(comp, constr);

        } else if (constraint instanceof LayoutPlaceholder) {
            // Null stands for no title components; removeLayoutComponent sets it back to null when
            // the last one goes.
            if (this.placeholders == null) {
                this.placeholders = new Component[]{comp};
            } else {
                this.placeholders = ArrayUtil.addToArray(this.placeholders, comp, new Component[0]);
            }

        } else if (constraint != null) {
            // Only CellConstraints, LayoutPlaceholder or null are accepted; a null constraint adds
            // the component without giving it a grid position.
            throw new ClassCastException(constraint.getClass().getName());
        }
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return this.sizeCalculator.computeSize();
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return this.sizeCalculator.computeSize();
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return this.sizeCalculator.computeSize();
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5F;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5F;
    }

    @Override
    public void invalidateLayout(Container target) {
        this.sizeCalculator.invalidate();
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        throw new UnsupportedOperationException("should never be called!");
    }

    /**
     * Removes all components of the grid from this layout.
     */
    public void removeAllComponents() {
        // Iterates over a copy, because removeLayoutComponent changes the constraints map.
        for (Component comp : new HashSet<>(this.constraints.keySet())) {
            this.removeLayoutComponent(comp);
        }
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        if (this.placeholders != null) {
            for (Component placeholder : this.placeholders) {
                if (comp == placeholder) {
                    this.placeholders = ArrayUtil.removeFromArray(this.placeholders, comp);
                    if (this.placeholders.length == 0) {
                        this.placeholders = null;
                    }
                    return;
                }
            }
        }

        // Components that are neither placeholders nor in the grid are ignored.
        CellConstraints constr = this.constraintsOf(comp);
        if (constr == null) {
            return;
        }
        this.columnControllers[constr.column()].removeComponent(comp);
        this.rowControllers[constr.row()].removeComponent(comp);
        this.constraints.remove(comp);
        this.sizeCalculator.invalidate();

        // drop the fill and crunch markers referring to the removed component
        for (int i = 0; i < this.rowFills.length; i++) {
            if (this.rowFills[i].component == comp) {
                this.rowFills = ArrayUtil.removeFromArray(this.rowFills, i);
                // Steps back after removing so the element moved into slot i is checked too.
                i--;
            }
        }
        for (int i = 0; i < this.columnFills.length; i++) {
            if (this.columnFills[i].component == comp) {
                this.columnFills = ArrayUtil.removeFromArray(this.columnFills, i);
                i--;
            }
        }
        if (this.columnCrunch != null && this.columnCrunch.component == comp) {
            this.columnCrunch = null;
        }
        if (this.rowCrunch != null && this.rowCrunch.component == comp) {
            this.rowCrunch = null;
        }
    }

    @Override
    public void layoutContainer(Container parent) {
        if (this.placeholders != null) {
            this.layoutPlaceholders(parent);
        }

        // Collapsed components get empty bounds; the title components were already placed above.
        if (this.collapsed) {
            for (Component component : this.constraints.keySet()) {
                component.setBounds(0, 0, 0, 0);
            }
            return;
        }

        Dimension size = parent.getSize();

        {//COLUMNS
            // update the column controllers
            int tooHightWidth = size.width - this.sizeCalculator.computeSize().width;
            // A single crunch column gets the whole deficit, limited by its scaled minimum size.
            if (tooHightWidth < 0 && this.columnCrunch != null) {
                this.columnControllers[this.columnCrunch.column()].setCrunch(tooHightWidth, this.columnCrunch.scaledSize());

            } else if (tooHightWidth > 0 && this.columnFills.length > 0
                    || this.crunchAllEvenly) {

                double totalWeight = 0;
                GridSpec[] valid = new GridSpec[0];
                // Fill columns that are empty, or whose LAST_INDEX resolves to an empty column,
                // take no share and add nothing to the total weight.
                for (GridSpec fill : this.columnFills) {
                    if (fill.isColumnNonEmpty()) {
                        valid = ArrayUtil.addToArray(valid, fill, new GridSpec[0]);
                        totalWeight += fill.weight();
                    }
                }

                int size2 = tooHightWidth;
                for (int i = 0; i < valid.length; i++) {
                    GridSpec fill = valid[i];
                    int width;
                    // The last valid fill gets the remainder, so no rounding pixels are lost.
                    // Example: 101px with weights 1 and 1 gives 50 and 51.
                    if (i == valid.length - 1) {
                        width = size2;
                    } else {
                        width = (int) (fill.weight() / totalWeight * tooHightWidth);
                        size2 -= width;
                    }
                    // With minimum 0 the column may shrink down to nothing; only the base width
                    // guard in setCrunch applies.
                    this.columnControllers[fill.column()].setCrunch(width, 0);
                }
            }
        }

        {//ROWS
            // update the row controllers
            int tooHighHeight = size.height - this.sizeCalculator.computeSize().height;
            // Rows are handled like columns: a single crunch row, or a weighted share of the
            // height difference.
            if (tooHighHeight < 0 && this.rowCrunch != null) {
                this.rowControllers[this.rowCrunch.row()].setCrunch(tooHighHeight, this.rowCrunch.scaledSize());

            } else if (tooHighHeight > 0 && this.rowFills.length > 0
                    || this.crunchAllEvenly) {

                double totalWeight = 0;
                GridSpec[] valid = new GridSpec[0];
                for (GridSpec fill : this.rowFills) {
                    if (fill.isRowNonEmpty()) {
                        valid = ArrayUtil.addToArray(valid, fill, new GridSpec[0]);
                        totalWeight += fill.weight();
                    }
                }

                int size2 = tooHighHeight;
                for (int i = 0; i < valid.length; i++) {
                    GridSpec fill = valid[i];
                    int height;
                    // The remainder goes to the last row so the shares add up exactly to
                    // tooHighHeight.
                    if (i == valid.length - 1) {
                        height = size2;
                    } else {
                        height = (int) (fill.weight() / totalWeight * tooHighHeight);
                        size2 -= height;
                    }
                    this.rowControllers[fill.row()].setCrunch(height, 0);
                }
            }
        }

        // calculating the bounds
        GridLayoutState state = new GridLayoutState();
        // computeCells must run before applyBounds, because boundsOf reads the cell grid.
        state.computeCells();
        state.applyBounds();
    }

    /**
     * Specifies if the missing or additional space should always be distributed over the rows and
     * columns to fill, instead of crunching a single row or column.
     * By default, this is false
     *
     * @param crunchAllEvenly true, if all rows / columns should be crunched evenly.
     */
    public void setCrunchAllEvenly(boolean crunchAllEvenly) {
        this.crunchAllEvenly = crunchAllEvenly;
        this.validateCrunch();
    }

// calculating the bounds of the components ------------------

    /**
     * sets the column count to the given 'column+1'
     *
     * @param column the column number which should be accessible
     */
    private void ensureColumnCount(int column) {
        if (column < this.columnCount) {
            return;
        }

        // Copies the existing controllers so any explicitly set controllers survive the growth.
        int old = this.columnCount;
        this.columnCount = column + 1;
        ColumnWidthController[] tmp = this.columnControllers;
        this.columnControllers = new ColumnWidthController[this.columnCount];
        System.arraycopy(tmp, 0, this.columnControllers, 0, tmp.length);

        for (int i = old; i < this.columnCount; i++) {
            this.columnControllers[i] = new ColumnWidthController(this.hideMode);
        }
    }

    /**
     * sets the row count to the given 'row+1'
     *
     * @param row the row number which should be accessible
     */
    private void ensureRowCount(int row) {
        if (row < this.rowCount) {
            return;
        }

        int old = this.rowCount;
        this.rowCount = row + 1;
        RowHeightController[] tmp = this.rowControllers;
        this.rowControllers = new RowHeightController[this.rowCount];
        System.arraycopy(tmp, 0, this.rowControllers, 0, tmp.length);

        for (int i = old; i < this.rowCount; i++) {
            this.rowControllers[i] = new RowHeightController();
            this.rowControllers[i].setHideMode(this.hideMode);
        }
    }

    /**
     * @param rowIndex the row the component has to be checked for the appropriate gap
     * @return an override gap if set by {@link #setVerticalGapBefore(int, FormGap)} or
     * {@code null}, if the default gap should be applied.
     */
    private FormGap rowGap(int rowIndex) {
        FormGap gap = this.gapOverrides.get("row:" + rowIndex);
        if (gap != null) {
            return gap;
        }
        return null;
    }

    /**
     * @param columnIndex the column the component has to be checked for the appropriate gap
     * @return an override gap if set by {@link #setHorizontalGapBefore(int, FormGap)} or
     * {@code null}, if the default gap should be applied.
     */
    private FormGap columnGap(int columnIndex) {
        FormGap gap = this.gapOverrides.get("col:" + columnIndex);
        if (gap != null) {
            return gap;
        }
        return null;
    }

// helping methods ------------------------------

    /**
     * This will return the constraints of the given component.
     * The value can be null for special components which are not realy part of the grid.
     *
     * @param comp the component for which the constraints are requested
     * @return the constraints if the component is part of the grid or null
     */
    private CellConstraints constraintsOf(Component comp) {
        return this.constraints.get(comp);
    }

    @Override
    public int getRightOuterGap(UIScaleContext context) {
        return this.hasRightGap ? this.defaultGap.getPixels(context) : 0;
    }

    @Override
    public int getLeftOuterGap(UIScaleContext context) {
        return this.hasLeftGap ? this.defaultGap.getPixels(context) : 0;
    }

    @Override
    public int getTopOuterGap(UIScaleContext context) {
        return this.hasTopGap ? this.defaultGap.getPixels(context) : 0;
    }

    @Override
    public int getBottomOuterGap(UIScaleContext context) {
        return this.hasBottomGap ? this.defaultGap.getPixels(context) : 0;
    }

    /**
     * @return the default gap used for the grid
     */
    public FormGap getDefaultGap() {
        return this.defaultGap;
    }

    /**
     * returns the row number the given component is attached to.
     */
    public int getRowOfComponent(Component component) {
        return this.constraintsOf(component).row();
    }

    /**
     * returns the column number the given component is attached to.
     */
    public int getColumnOfComponent(Component component) {
        return this.constraintsOf(component).column();
    }

    /**
     * Positions the title components from the east end of the container to the west,
     * vertically centered within the top inset.
     */
    private void layoutPlaceholders(Container parent) {
        Dimension size = parent.getSize();
        Insets insets = parent.getInsets();

        int east = size.width - insets.right;
        // Places components from the last added to the first, moving west from the right inset,
        // with a minor gap between them.
        for (int i = this.placeholders.length - 1; i >= 0; i--) {
            Component comp = this.placeholders[i];
            Dimension pref = comp.getPreferredSize();
            int x = east - pref.width;
            // Centres the component vertically within the top inset, not within the whole
            // container.
            int y = insets.top / 2 - pref.height / 2;
            comp.setBounds(x, y, pref.width, pref.height);

            UIScaleContext scalingContext = UIScalingManagerService.getDefaultUIScaleContext();
            if (parent instanceof UIScaleContextAware) {
                scalingContext = ((UIScaleContextAware) parent).getUIScaleContext();
            }
            east = x - FormGap.MINOR_GAP.getPixels(scalingContext);
        }
    }

    /**
     * Ensures that crunching all evenly is not combined with crunching a single row or column.
     */
    private void validateCrunch() {
        // The column check comes before the early return, so it also fails when crunchAllEvenly is
        // set while a column crunch already exists.
        if (this.crunchAllEvenly && this.columnCrunch != null) {
            throw new IllegalStateException("either you crunch all components evenly or you crunch one component direct, but not both");
        }

        if (!this.crunchAllEvenly) {
            return;
        }

        if (this.rowCrunch != null) {
            throw new IllegalStateException("either you crunch all components evenly or you crunch one component direct, but not both");
        }
    }

    public static class ColumnWidthController {
        /**
         * collects all entries on the column for which the widthController has been created for
         * (including null cells)
         */
        private Map<Component, CellConstraints> componentConstraints = new HashMap<>();
        /**
         * the component with the widest preferred width
         */
        private int preferredWidth;
        /**
         * how much more space is given
         */
        private int extraWidth;
        /**
         * determines how to handle columns with only hidden components.
         */
        private HideMode hideMode = HideMode.REMOVE_EMPTY_CELLS;
        /**
         * if checkAncestor-method should be used instead of simple isVisible.
         */
        private final boolean checkAncestors;

        public ColumnWidthController() {
            this(false);
        }

        public ColumnWidthController(boolean checkAncestors) {
            this.checkAncestors = checkAncestors;
        }

        public ColumnWidthController(HideMode mode) {
            this(false);
            this.hideMode = mode;
        }

        private void setHideMode(HideMode hideMode) {
            this.hideMode = hideMode;
        }

        private void addComponent(Component component, CellConstraints constraints) {
            this.componentConstraints.put(component, constraints);
        }

        private void removeComponent(Component component) {
            this.componentConstraints.remove(component);
        }

        private void computeBaseWidth() {
            this.preferredWidth = 0;
            this.extraWidth = 0;

            for (Map.Entry<Component, CellConstraints> entry : this.componentConstraints.entrySet()) {
                Component comp = entry.getKey();
                if (this.isShown(comp) || this.hideMode.keepsHiddenColumns()) {
                    // Only single-column components set the base width. Spanning components are
                    // added afterwards by addSpans, so they grow the columns only by the amount
                    // still missing.
                    if (entry.getValue().colSpan() != 1) {
                        continue;
                    }
                    int width = comp.getPreferredSize().width;
                    this.preferredWidth = Math.max(this.preferredWidth, width);
                }
            }
        }

        private void addSpans(SizeCalculator calculator) {
            for (Map.Entry<Component, CellConstraints> entry : this.componentConstraints.entrySet()) {
                Component comp = entry.getKey();
                if (this.isShown(comp)
                        || hideMode.keepsHiddenColumns()) {

                    CellConstraints cc = entry.getValue();
                    if (cc.colSpan() > 1) {
                        int size = comp.getPreferredSize().width;
                        calculator.addColumnSpan(cc.column(), cc.colSpan(), size);
                    }
                }
            }
        }

        /**
         * Checks if the component is shown
         *
         * @param component the component that is tested
         * @return true, if the component is visible
         */
        private boolean isShown(Component component) {
            assert component != null;    // should be handled by entries
            return this.checkAncestors ? this.isShownWithAncestors(component) : component.isVisible();
        }

        /**
         * checks if the component and all its ancestors up to the window are visible.
         *
         * @param component the component to check visibility for
         * @return true, if the component and its ancestors are visible.
         */
        private boolean isShownWithAncestors(Component component) {
            if (component instanceof Window) {
                return true;
            }
            return component != null
                    && component.isVisible()
                    && this.isShownWithAncestors(component.getParent());
        }

        /**
         * Sets the extra space given for this column. This operation is only applied, if
         * not too much is added to reach the threshold (or a minimum size is 0
         *
         * @param extraSpace    the space to add up for this column
         * @param minimalSpace  the minimum width the column should occupy
         */
        private void setCrunch(int extraSpace, int minimalSpace) {
            // An empty column ignores shrinking, so its total width never becomes negative.
            if (extraSpace < 0 && this.preferredWidth == 0) {
                return;
            }

            // Clamps a crunch so the column never gets narrower than minimalSpace. Example:
            // preferredWidth 100, extraSpace -80, minimalSpace 40 gives extraWidth -60 and a width
            // of 40.
            if (this.preferredWidth + extraSpace < minimalSpace) {
                extraSpace = -this.preferredWidth + minimalSpace;
            }
            this.extraWidth = extraSpace;
        }

        /**
         * the total width this controller determines
         *
         * @return the total width
         */
        private int totalWidth() {
            return this.preferredWidth + this.extraWidth;
        }

        private boolean hasWidth() {
            // A column counts as present when it has width, or when hidden columns are kept.
            // LAST_INDEX and fill validity depend on this.
            return this.preferredWidth > 0
                    || this.hideMode.keepsHiddenColumns();
        }
    }

    public static class RowHeightController {
        /**
         * collects all entries on the row for which the height-controller has been created for.
         * (including null cells)
         */
        private Map<Component, CellConstraints> componentConstraints = new HashMap<>();
        /**
         * the highest preferred height of the components
         */
        private int baseHeight;
        /**
         * how much extra space is added
         */
        private int extraHeight;
        /**
         * determines how to handle rows with only hidden components.
         */
        private HideMode hideMode = HideMode.REMOVE_EMPTY_CELLS;

        void setHideMode(HideMode hideMode) {
            this.hideMode = hideMode;
        }

        private void addComponent(Component component, CellConstraints constraints) {
            this.componentConstraints.put(component, constraints);
        }

        private void removeComponent(Component component) {
            this.componentConstraints.remove(component);
        }

        private void computeBaseHeight() {
            this.baseHeight = 0;
            this.extraHeight = 0;
            for (Map.Entry<Component, CellConstraints> entry : this.componentConstraints.entrySet()) {
                Component comp = entry.getKey();
                // Rows look only at the component's own visibility, not at its ancestors, even
                // when the column controller is set to check ancestors.
                if (comp.isVisible()
                        || this.hideMode.keepsHiddenRows()) {

                    // Spanning components are left out here and are handled by addSpans once every
                    // base height is known.
                    if (entry.getValue().rowSpan() != 1) {
                        continue;
                    }
                    int height = comp.getPreferredSize().height;
                    this.baseHeight = Math.max(this.baseHeight, height);
                }
            }
        }

        /**
         * Adds the heights of the components spanning multiple rows to the calculator.
         *
         * @param calculator calculator invoking this
         */
        private void addSpans(SizeCalculator calculator) {
            for (Map.Entry<Component, CellConstraints> entry : this.componentConstraints.entrySet()) {
                Component comp = entry.getKey();
                if (comp.isVisible()
                        || this.hideMode.keepsHiddenRows()) {

                    CellConstraints cc = entry.getValue();
                    if (cc.rowSpan() > 1) {
                        int size = comp.getPreferredSize().height;
                        calculator.addRowSpan(cc.row(), cc.rowSpan(), size);
                    }
                }
            }
        }

        /**
         * Sets the extra space given for this row. This operation is only applied, if
         * not too much is added to reach the threshold (or a minimum size is 0
         *
         * @param extraSpace    the space to add up for this row
         * @param minimalSpace  the minimum height the row should occupy
         */
        private void setCrunch(int extraSpace, int minimalSpace) {
            // An empty row is never shrunk below zero.
            if (extraSpace < 0 && this.baseHeight == 0) {
                return;
            }

            // Same clamp for rows. Example: baseHeight 50, extraSpace -40, minimalSpace 20 gives
            // extraHeight -30.
            if (this.baseHeight + extraSpace < minimalSpace) {
                extraSpace = -this.baseHeight + minimalSpace;
            }
            this.extraHeight = extraSpace;
        }

        /**
         * the total height this controller determines
         *
         * @return the total height
         */
        private int totalHeight() {
            return this.baseHeight + this.extraHeight;
        }

        private boolean hasHeight() {
            return this.baseHeight > 0
                    || this.hideMode.keepsHiddenRows();
        }
    }

    class GridLayoutState {
        /**
         * helping information for each cell
         */
        private CellBounds[][] cells;
        /**
         * the calculated bounds for each component
         */
        private Map<Component, Rectangle> bounds = new HashMap<>();

        private GridLayoutState() {
        }

        /**
         * @param column The column number
         * @param row    the row number
         * @return the information on the size of the first line of text in the given cell.
         * @throws IllegalStateException if there is no component at the given cell
         */
        FirstLineSize firstLineSizeAt(int column, int row) {
            // The loop keeps going past hidden components, so an occupied cell whose only
            // component is hidden returns null, while an empty cell throws.
            boolean found = false;
            for (Map.Entry<Component, CellConstraints> entry : FormLayout.this.constraints.entrySet()) {
                CellConstraints cs = entry.getValue();
                if (cs.column() != column || cs.row() != row) {
                    continue;
                }
                found = true;

                Component component = entry.getKey();
                // Visibility here depends only on keepsHiddenRows, since the row position is what
                // matters.
                if (!component.isVisible()
                        && !FormLayout.this.hideMode.keepsHiddenRows()) {
                    continue;
                }

                FirstLineSize leadingSize = LayoutUtil.getFirstLineSize(component);
                Rectangle rec = this.boundsOf(component, cs);
                return new FirstLineSize(rec.y + leadingSize.getYOffset(), leadingSize.getHeight());
            }

            if (found) {
                return null;
            }
            throw new IllegalStateException("no Component at [" + column + ", "
                    + row + "]");
        }

        /**
         * Calculates the cell bounds in respekt to the column widths and row heights.
         */
        private void computeCells() {
            UIScaleContext context = UIScalingManagerService.getDefaultUIScaleContext();
            if (FormLayout.this.container instanceof UIScaleContextAware) {
                context = ((UIScaleContextAware) FormLayout.this.container).getUIScaleContext();
            }

            // Each cell is indexed [column][row]; every cell is filled, including cells in empty
            // columns or rows.
            this.cells = new CellBounds[FormLayout.this.columnCount][FormLayout.this.rowCount];
            Dimension size = FormLayout.this.container.getSize();
            Insets insets = FormLayout.this.container.getInsets();
            // The right and bottom outer gaps are reserved as space that cells are clipped
            // against.
            int eastSpacing = insets.right;
            int southSpacing = insets.bottom;
            if (FormLayout.this.hasRightGap) {
                eastSpacing += FormLayout.this.defaultGap.getPixels(context);
            }

            if (FormLayout.this.hasBottomGap) {
                southSpacing += FormLayout.this.defaultGap.getPixels(context);
            }

            int x = insets.left;
            {
                int drawedColumns = 0;
                for (int column = 0; column < FormLayout.this.columnCount; column++) {
                    int width = FormLayout.this.columnControllers[column].totalWidth();
                    // A zero-width column takes no gap and keeps its x, so cells after hidden
                    // columns close up.
                    if (width > 0) {
                        FormGap gap = FormLayout.this.columnGap(column);
                        if (gap != null) {
                            x += gap.getPixels(context);
                        } else if (drawedColumns == 0
                                && FormLayout.this.hasLeftGap) {
                            x += FormLayout.this.defaultGap.getPixels(context);
                        } else if (drawedColumns > 0) {
                            x += FormLayout.this.defaultGap.getPixels(context);
                        }
                        drawedColumns++;
                    }

                    int clippedWidth = width;
                    // Clipping keeps the full width for positioning and only limits the
                    // clippedWidth given to components; it is never negative.
                    if (width > size.width - eastSpacing - x) {
                        clippedWidth = size.width - eastSpacing - x;
                        if (clippedWidth <= 0) {
                            clippedWidth = 0;
                        }
                    }

                    {
                        int drawedRows = 0;
                        int cellY = insets.top;
                        for (int row = 0; row < FormLayout.this.rowCount; row++) {
                            int height = FormLayout.this.rowControllers[row].totalHeight();
                            if (height > 0) {
                                FormGap gap = FormLayout.this.rowGap(row);
                                if (gap != null) {
                                    cellY += gap.getPixels(context);
                                } else if (drawedRows == 0
                                        && FormLayout.this.hasTopGap) {
                                    cellY += FormLayout.this.defaultGap.getPixels(context);
                                } else if (drawedRows > 0) {
                                    cellY += FormLayout.this.defaultGap.getPixels(context);
                                }
                                drawedRows++;
                            }

                            int clippedHeight = height;
                            if (height > size.height - southSpacing - cellY) {
                                clippedHeight = size.height - southSpacing - cellY;
                                if (clippedHeight <= 0) {
                                    clippedHeight = 0;
                                }
                            }

                            this.cells[column][row] = new CellBounds(column, row, x, cellY, width, height, clippedWidth, clippedHeight);

                            // Unclipped heights are added up, so rows below the visible area get y
                            // values beyond the container.
                            cellY += height;
                        }
                    }
                    x += width;
                }
            }
        }

        /**
         * calculate the bounds considering spanning cells
         */
        private void applyBounds() {
            for (Map.Entry<Component, CellConstraints> entry : FormLayout.this.constraints.entrySet()) {
                Component comp = entry.getKey();
                // Hidden components keep their bounds only when the hide mode keeps hidden rows or
                // hidden columns; otherwise they are skipped.
                if (!comp.isVisible()
                        && !FormLayout.this.hideMode.keepsHiddenRows()
                        && !FormLayout.this.hideMode.keepsHiddenColumns()) {
                    continue;
                }
                CellConstraints cc = entry.getValue();

                Rectangle bounds = this.boundsOf(comp, cc);
                comp.setBounds(bounds);
            }
        }

        private Rectangle boundsOf(Component component, CellConstraints cc) {
            Rectangle rec = this.bounds.get(component);
            if (rec != null) {
                return rec;
            }

            CellBounds cell = this.cells[cc.column()][cc.row()];
            // Walks down past rows whose height is zero (hidden or empty) so the component starts
            // at the next visible row; stops at the last row of the column.
            while (cell.height == 0
                    && this.cells[cell.column].length > cell.row + 1) {

                cell = this.cells[cell.column][cell.row + 1];
            }

            // Then walks right past zero-width columns the same way, keeping the row found above.
            while (cell.width == 0
                    && this.cells.length > cell.column + 1) {

                cell = this.cells[cell.column + 1][cell.row];
            }

            // The bottom-right cell of the span; cellAt clamps to the last column/row, so a span
            // running past the grid ends at its edge instead of throwing.
            CellBounds last = this.cellAt(cc.column() + cc.colSpan() - 1, cc.row() + cc.rowSpan() - 1);
            // The unclipped span, from the first visible cell to the far edge of the last cell.
            // Example: cell.x=10, last.x=120, last.width=50 gives width 160.
            rec = new Rectangle(cell.x, cell.y, last.x + last.width - cell.x, last.y + last.height - cell.y);

            int w;
            // When the last cell is clipped away completely, the usable width ends at the nearest
            // column to its left that still has clipped width. It stays 0 if none is left.
            if (last.clippedWidth == 0) {
                w = 0;
                for (int i = last.column - 1; w == 0 && i >= cell.column; i--) {
                    if (this.cells[i][last.row].clippedWidth > 0) {
                        CellBounds tmp = this.cells[i][last.row];
                        w = tmp.x + tmp.clippedWidth - cell.x;
                    }
                }
            } else {
                w = last.x + last.clippedWidth - cell.x;
            }

            int h;
            // The same search applies vertically: the usable height ends at the nearest row above
            // with clipped height.
            if (last.clippedHeight == 0) {
                h = 0;
                for (int i = last.row - 1; h == 0 && i >= cell.row; i--) {
                    if (this.cells[last.column][i].clippedHeight > 0) {
                        CellBounds tmp = this.cells[last.column][i];
                        h = tmp.y + tmp.clippedHeight - cell.y;
                    }
                }
            } else {
                h = last.y + last.clippedHeight - cell.y;
            }

            Dimension cellDim = new Dimension(w, h);
            Dimension compDim = new Dimension(component.getPreferredSize());
            // Negative sizes come up when the start cell was moved past the last cell, or when the
            // container is smaller than its insets. Alignment code is only given values of zero or
            // more.
            if (rec.width < 0) {
                rec.width = 0;
            }
            if (rec.height < 0) {
                rec.height = 0;
            }
            if (cellDim.width < 0) {
                cellDim.width = 0;
            }
            if (cellDim.height < 0) {
                cellDim.height = 0;
            }

            // The alignment gets the full span, the clipped area and the preferred size, and
            // returns the final bounds.
            rec = cc.alignment().layoutGridCell(this, component, cc, rec, cellDim, compDim);
            // Cached per layout pass, so firstLineSizeAt and applyBounds share one result and each
            // component is aligned only once.
            this.bounds.put(component, rec);
            return rec;
        }

        private CellBounds cellAt(int column, int row) {
            if (column >= FormLayout.this.columnCount) {
                column = FormLayout.this.columnCount - 1;
            }
            if (row >= FormLayout.this.rowCount) {
                row = FormLayout.this.rowCount - 1;
            }
            return this.cells[column][row];
        }
    }

    /**
     * Information for each cell helping to layout the components
     */
    private static class CellBounds {
        private final int column;
        private final int row;
        private final int x;
        private final int y;
        private final int width;
        private final int height;

        /**
         * the width which can be set to the components
         */
        private final int clippedWidth;
        /**
         * the height which can be set to the components
         */
        private final int clippedHeight;

        private CellBounds(int column, int row, int x, int y, int width, int height, int clippedWidth, int clippedHeight) {
            super();
            this.column = column;
            this.row = row;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.clippedWidth = clippedWidth;
            this.clippedHeight = clippedHeight;
        }
    }

    /**
     * Information on which row or column should be filled or crunched
     */
    private class GridSpec {
        /**
         * -2 so it can never clash with the default index -1 or with a real index.
         */
        private static final int LAST_INDEX = -2;
        /**
         * the component it belongs to
         */
        private Component component;
        /**
         * the column or row index (or {@link #LAST_INDEX}), used if no component is given
         */
        private int index = -1;
        /**
         * how much space the spec wants to occupy in comparison to the other rows
         */
        private double weight;
        /**
         * (the minimal size the 'component' should have (width or height)
         * (can be 0 if non-set)
         * (calculated on demand if needed)
         */
        private IntSupplier size = () -> 0;

        private GridSpec(int index, double weight, int size) {
            this(index, weight, () -> size);
        }

        private GridSpec(int index, double weight, IntSupplier size) {
            this.index = index;
            this.weight = weight;
            this.size = size;
        }

        private GridSpec(Component component, double weight, int size) {
            this(component, weight, () -> size);
        }
        private GridSpec(Component component, double weight, IntSupplier size) {
            this.component = component;
            this.weight = weight;
            this.size = size;
        }

        /**
         * returns the column number
         *
         * @return the column number
         */
        private int column() {
            if (this.index == LAST_INDEX) {
                // LAST_INDEX resolves each time to the right-most column that has width, or to 0
                // if there is none.
                for (int i = FormLayout.this.columnCount - 1; i >= 0; i--) {
                    if (FormLayout.this.columnControllers[i].hasWidth()) {
                        return i;
                    }
                }
                return 0;
            }
            // The component marker follows the component's current cell; it throws if the
            // component is no longer in the grid.
            return this.component != null ? FormLayout.this.constraintsOf(this.component).column() : this.index;
        }

        /**
         * returns the row number.
         *
         * @return the row number
         */
        private int row() {
            if (this.index == LAST_INDEX) {
                for (int i = FormLayout.this.rowCount - 1; i >= 0; i--) {
                    if (FormLayout.this.rowControllers[i].hasHeight()) {
                        return i;
                    }
                }
                return 0;
            }
            return this.component != null ? FormLayout.this.constraintsOf(this.component).row() : this.index;
        }

        private double weight() {
            return this.weight;
        }

        private int scaledSize() {
            UIScaleContext context = UIScalingManagerService.getDefaultUIScaleContext();
            if (this.component instanceof UIScaleContextAware) {
                context = ((UIScaleContextAware) this.component).getUIScaleContext();
            }
            // The minimum size is scaled with the component's own context when it has one,
            // otherwise with the default.
            return context.scaleValue(this.size.getAsInt());
        }

        private boolean isRowNonEmpty() {
            return FormLayout.this.rowControllers[this.row()].hasHeight();
        }

        private boolean isColumnNonEmpty() {
            return FormLayout.this.columnControllers[this.column()].hasWidth();
        }
    }

    private class SizeCalculator {
        private Dimension cachedSize;

        private void invalidate() {
            this.cachedSize = null;
        }

        /**
         * A cached size is returned until invalidate. Base sizes must be computed for all columns
         * and rows before any span is added, because addColumnSpan/addRowSpan read the base sizes
         * of the neighbouring controllers.
         */
        private void update() {
            if (this.cachedSize != null) {
                return;
            }

            for (int i = 0; i < FormLayout.this.columnCount; i++) {
                // computeBaseWidth/Height also reset the extra (crunch) space to 0, so every
                // recalculation throws away the previous fill or crunch until the next
                // layoutContainer.
                FormLayout.this.columnControllers[i].computeBaseWidth();
            }

            for (int i = 0; i < FormLayout.this.rowCount; i++) {
                FormLayout.this.rowControllers[i].computeBaseHeight();
            }

            for (int i = 0; i < FormLayout.this.columnCount; i++) {
                FormLayout.this.columnControllers[i].addSpans(this);
            }

            for (int i = 0; i < FormLayout.this.rowCount; i++) {
                FormLayout.this.rowControllers[i].addSpans(this);
            }

            UIScaleContext context = UIScalingManagerService.getDefaultUIScaleContext();
            if (FormLayout.this.container instanceof UIScaleContextAware) {
                context = ((UIScaleContextAware) FormLayout.this.container).getUIScaleContext();
            }
            Insets insets = FormLayout.this.container.getInsets();
            // The start value holds only the insets; the right and bottom outer gaps are added
            // here. Left and top gaps are added only in front of the first visible column or row
            // below.
            this.cachedSize = new Dimension(insets.left + insets.right, insets.top + insets.bottom);
            if (FormLayout.this.hasRightGap) {
                this.cachedSize.width += FormLayout.this.defaultGap.getPixels(context);
            }

            if (FormLayout.this.hasBottomGap) {
                this.cachedSize.height += FormLayout.this.defaultGap.getPixels(context);
            }

            {
                int drawedColumns = 0;
                for (int column = 0; column < FormLayout.this.columnCount; column++) {
                    ColumnWidthController cwc = FormLayout.this.columnControllers[column];
                    if (cwc.preferredWidth > 0) {
                        FormGap gap = FormLayout.this.columnGap(column);
                        // An override gap always applies before a visible column, even the first
                        // one, and replaces the left outer gap there.
                        if (gap != null) {
                            this.cachedSize.width += gap.getPixels(context);
                        } else if (drawedColumns == 0
                                && FormLayout.this.hasLeftGap) {
                            this.cachedSize.width += FormLayout.this.defaultGap.getPixels(context);
                        } else if (drawedColumns > 0) {
                            this.cachedSize.width += FormLayout.this.defaultGap.getPixels(context);
                        }
                        this.cachedSize.width += cwc.preferredWidth;
                        drawedColumns++;
                    }
                }
            }
            {
                int drawedRows = 0;
                for (int row = 0; row < FormLayout.this.rowCount; row++) {
                    RowHeightController rhc = FormLayout.this.rowControllers[row];
                    if (rhc.baseHeight > 0) {
                        FormGap gap = FormLayout.this.rowGap(row);
                        if (gap != null) {
                            this.cachedSize.height += gap.getPixels(context);
                        } else if (drawedRows == 0
                                && FormLayout.this.hasTopGap) {
                            this.cachedSize.height += FormLayout.this.defaultGap.getPixels(context);
                        } else if (drawedRows > 0) {
                            this.cachedSize.height += FormLayout.this.defaultGap.getPixels(context);
                        }
                        this.cachedSize.height += rhc.baseHeight;
                        drawedRows++;
                    }
                }
            }
            // When collapsed, only the top inset stays, so title components placed inside it
            // remain visible.
            if (FormLayout.this.collapsed) {
                this.cachedSize.height = insets.top;
            }
        }

        private void addColumnSpan(int cellX, int count, int size) {
            // calculate current base size
            int base = 0;
            for (int rx = cellX; rx < cellX + count && rx < FormLayout.this.columnCount; rx++) {
                base += FormLayout.this.columnControllers[rx].preferredWidth;
            }

            // The missing width is added only when the span's preferred width is larger than the
            // sum of the column widths. Gaps between the spanned columns are not counted, unlike
            // in addRowSpan.
            if (size <= base) {
                return;
            }

            // search for the best component for adding the missing size.
            int idx = -1;
            // The missing width goes to the first registered fill column inside the span. If there
            // is none, it goes to the last spanned column, clamped to the grid. Example: base 100,
            // span size 150 adds 50 to that column.
            if (FormLayout.this.columnFills.length > 0) {
                for (GridSpec fill : FormLayout.this.columnFills) {
                    int x = fill.column();
                    if (x >= cellX && x < cellX + count) {
                        idx = x;
                        break;
                    }
                }
            }

            if (idx == -1) {
                idx = Math.min(FormLayout.this.columnCount - 1, cellX + count - 1);
            }
            FormLayout.this.columnControllers[idx].preferredWidth += size - base;
        }

        /**
         * Checks if adding the span to the row heights is necessary (if the new size is not smaller
         * than the current height of the spanned rows including their gaps).
         *
         * @param cellY  the first row spanned by the cell (0 is
         *               the north-most row)
         * @param count the number of rows spanned by the cell (this must be at least 1)
         * @param size the preferred height of the spanning component
         */
        private void addRowSpan(int cellY, int count, int size) {
            UIScaleContext context = UIScalingManagerService.getDefaultUIScaleContext();
            if (FormLayout.this.container instanceof UIScaleContextAware) {
                context = ((UIScaleContextAware) FormLayout.this.container).getUIScaleContext();
            }
            int base = 0;
            for (int ry = cellY; ry < cellY + count && ry < FormLayout.this.rowCount; ry++) {
                // The gaps between the spanned rows count toward the available height, so a span
                // that covers the rows plus their gaps adds nothing.
                if (ry > cellY) {
                    FormGap gap = FormLayout.this.rowGap(ry);
                    base += gap == null ? FormLayout.this.defaultGap.getPixels(context) : gap.getPixels(context);
                }
                base += FormLayout.this.rowControllers[ry].baseHeight;
            }

            // When size equals base, the code goes on and adds 0.
            if (size < base) {
                return;
            }

            int idx = -1;
            if (FormLayout.this.rowFills.length > 0) {
                for (GridSpec fill : FormLayout.this.rowFills) {
                    int y = fill.row();
                    if (y >= cellY && y < cellY + count) {
                        idx = y;
                        break;
                    }
                }
            }

            if (idx == -1) {
                idx = Math.min(FormLayout.this.rowCount - 1, cellY + count - 1);
            }
            FormLayout.this.rowControllers[idx].baseHeight += size - base;
        }

        private Dimension computeSize() {
            this.update();
            // Returns a copy so callers cannot change the cached size.
            return (Dimension) this.cachedSize.clone();
        }
    }

    /**
     * Describes how to deal with rows or columns which only contain invisible components.
     */
    public enum HideMode {
        /**
         * Hidden elements keep occupying their rows and columns.
         */
        REMOVE_NOTHING(true, true),
        /**
         * Remove all rows that only contain hidden elements.
         */
        REMOVE_EMPTY_ROWS(true, false),
        /**
         * Remove all columns that only contain hidden elements.
         */
        REMOVE_EMPTY_COLUMS(false, true),
        /**
         * Remove all cells that only contain hidden elements.
         */
        REMOVE_EMPTY_CELLS(false, false);

        private final boolean keepsHiddenColumns;
        private final boolean keepsHiddenRows;

        HideMode(boolean keepsHiddenColumns, boolean keepsHiddenRows) {
            this.keepsHiddenColumns = keepsHiddenColumns;
            this.keepsHiddenRows = keepsHiddenRows;
        }

        /**
         * Used as the visibility rule for whole rows, also in firstLineSizeAt.
         */
        private boolean keepsHiddenRows() {
            return this.keepsHiddenRows;
        }

        private boolean keepsHiddenColumns() {
            return this.keepsHiddenColumns;
        }
    }
}
