/*
 * Lays out a Swing tool bar as wrapped rows: plain components flow left to right and wrap when the
 * available width runs out, while grid components sit in a right-aligned block whose grid rows
 * line up with the first layout rows. preferredLayoutSize does the real work. It measures the
 * width available inside the parent, rebuilds the grid, equalizes grid component heights and
 * distributes plain components into Row2 objects, caching the resulting size. layoutContainer then
 * places each row's plain components from the left and its grid cells from the right, centering
 * the whole block vertically. The fields rows, grid and cachedSize carry state between sizing and
 * layout.
 */
package com.calnolio.lisa.widgets.layout;

import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JSeparator;

import ln.base_util.ArrayUtil;

/**
 * A Layout for laying out a horizontal list of tool bar widgets.
 * Some components are drawn in grid fashion, spanning over multiple lines.
 */
public class ToolBarLayout implements LayoutManager2 {
	
	/**
	 * columnGap separates grid columns and defaultGap separates a row's plain part from its grid
	 * part; the other two seed the adjustable per-instance gaps.
	 */
	private static final FormGap defaultGap = FormGap.DEFAULT_GAP;
	private static final FormGap columnGap = FormGap.DEFAULT_GAP;
	private static final FormGap toolBarButtonGap = FormGap.GAP_BETWEEN_TOOL_BAR_BUTTONS;
	private static final FormGap rowGap = FormGap.GAP_BETWEEN_TOOL_BAR_BUTTONS;

	/**
	 * Set by the constructor; sizing reads this component's parent width, so it must have a parent
	 * before the first size request.
	 */
	private JComponent container;
	/**
	 * Components which are regularly laid out in one line
	 */
	private Component[] plainComponents = new Component[0];
	/**
	 * Components which are arranged in a grid (pattern), and get merged to one group visually
	 */
	private GridComponent[] gridComponents = new GridComponent[0];
	
	/**
	 * Its width is the width that was available when it was computed, so a later request with the
	 * same width can reuse it; add, remove and invalidateLayout clear it.
	 */
	private Dimension cachedSize;

	private Grid grid;

	/**
	 * Result of the last wrapping pass, replaced on each recomputation and read by
	 * layoutContainer.
	 */
	private Row2[] rows = new Row2[0];

	private FormGap vGapBetweenRows = rowGap;
	private FormGap hGapBetweenToolBarComponents = toolBarButtonGap;

	/**
	 * One-shot flag: the next preferredLayoutSize takes the child-sum branch and clears it.
	 */
	private boolean needsRecalculation = false;
	
	/**
	 * Installing itself as layout means later container.add calls reach addLayoutComponent.
	 */
	public ToolBarLayout(JComponent container) {
		this.container = container;
		container.setLayout(this);
	}

	public void setVGapBetweenRows(FormGap vGap) {
		this.vGapBetweenRows = vGap;
	}
	
	public void setHGapBetweenToolBarComponents(FormGap hGap) {
		this.hGapBetweenToolBarComponents = hGap;
	}
	
	public void addToolBarComponent(Component component) {
		container.add(component);
	}
	
	/**
	 * The GridPosition constraint is what makes addLayoutComponent file the component as a grid
	 * cell.
	 */
	public void addGridComponent(int column, int row, Component component) {
		container.add(component, new GridPosition(column, row));
	}
	
	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		cachedSize = null;
		if (constraints instanceof GridPosition) {
			GridPosition p = (GridPosition) constraints;
			gridComponents = ArrayUtil.addToArray(gridComponents, 
					new GridComponent(comp, p.column, p.row), new GridComponent[0]);
		} else {
			plainComponents = ArrayUtil.addToArray(plainComponents, comp, new Component[0]);
		}
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
		throw new UnsupportedOperationException("should not be called!");
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		cachedSize = null;
		for (int i = 0; i < plainComponents.length; i++) {
			if (plainComponents[i] == comp) {
				plainComponents = ArrayUtil.removeFromArray(plainComponents, i);
				return;
			}
		}
		for (int i = 0; i < gridComponents.length; i++) {
			if (gridComponents[i].component == comp) {
				gridComponents = ArrayUtil.removeFromArray(gridComponents, i);
				return;
			}
		}
		throw new IllegalArgumentException("not found: " + comp);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();
		if (parent instanceof UIScaleContextAware) {
		    uiScaleContext = ((UIScaleContextAware) parent).getUIScaleContext();
		}

		// Available width is the parent width minus any outer gaps and the parent insets, e.g. 800
		// - 10 - 10 - 5 - 5 = 770.
		int containerWidth = container.getParent().getWidth();
		if (container.getParent().getLayout() instanceof OuterGapLayout) {
		    OuterGapLayout layout = (OuterGapLayout) container.getParent().getLayout();
		    containerWidth -= layout.getRightOuterGap(uiScaleContext);
		    containerWidth -= layout.getLeftOuterGap(uiScaleContext);
		}

		Insets parentInsets = container.getParent().getInsets();
		containerWidth -= parentInsets.left + parentInsets.right;
			
		if (cachedSize != null && containerWidth == cachedSize.width) {                     //return the cached size
			return new Dimension(cachedSize);
		} else if (!needsRecalculation && containerWidth > 0) {               //lay out components in available space to calculate necessary height
			Insets insets = container.getInsets();
			containerWidth -= insets.left + insets.right;

		    rows = new Row2[0];

		    computeGridSizes(uiScaleContext);
			int destRow = 0;
			int srcColumn = 0;
			int itemCount = 0;
			Row2 curRow = addRow(0);
			// Runs through every plain component and then keeps going until there is one layout
			// row per grid row, so a tall grid adds rows even with few plain components.
			while (srcColumn < plainComponents.length || destRow < grid.rowCount) {
				if (srcColumn >= plainComponents.length) {
					destRow++;
					if (destRow < grid.rowCount) {
						curRow = addRow(destRow);
					}
				} else {
					Component c = plainComponents[srcColumn];
					if (c.isVisible()) {
						int remainingWidth = curRow.remainingWidth(containerWidth, uiScaleContext);
						int requiredWidth = c.getPreferredSize().width;
						// The first visible component is always placed even if too wide; later
						// ones wrap when they exceed the row's remaining width, e.g. 40 px left
						// and 60 px needed opens a new row.
						if (itemCount > 0 && requiredWidth > remainingWidth) {
							destRow++;
							curRow = addRow(destRow);
							curRow.addComponent(c);
						} else {
							curRow.addComponent(c);
						}
						itemCount++;
					}
					srcColumn++;
				}
			}
			
			//cache size and return
			int totalHeight = 0;
			// Row heights plus one vertical gap between each pair of rows, with no gap before the
			// first row.
			for (int i = 0; i < rows.length; i++) {
				if (i > 0) {
					totalHeight += vGapBetweenRows.getPixels(uiScaleContext);
				}
				totalHeight += rows[i].computeHeight();					
			}
			// Adding the insets back gives the width compared at the cache check, so an unchanged
			// width hits the cache.
			cachedSize = new Dimension(containerWidth + insets.left + insets.right, 
					insets.top + insets.bottom + totalHeight);
			return new Dimension(cachedSize);
		} else {                    //no usable width yet or recalculation requested, compute required width of children instead
			if(needsRecalculation){
				needsRecalculation = false;
			}
			
			cachedSize = computeChildrenSize(parent, uiScaleContext);
		    return new Dimension(cachedSize);
		}
	}
	
	public void needsRecalculation() {
		needsRecalculation = true;
	}

	@Override
	public void layoutContainer(Container parent) {
		// Ensures rows and their heights match the current width (or the cache) before placing
		// anything.
		preferredLayoutSize(parent);
		
		UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();
        if (parent instanceof UIScaleContextAware) {
            uiScaleContext = ((UIScaleContextAware) parent).getUIScaleContext();
        }

		Insets insets = parent.getInsets();
		int y = insets.top;

		int totalHeight = 0;
		for (int i = 0; i < rows.length; i++) {
			if (i > 0) {
				totalHeight += vGapBetweenRows.getPixels(uiScaleContext);
			}
			totalHeight += rows[i].height;					
		}

		//center vertically if not filling entire height
		if (totalHeight < parent.getHeight() - insets.top - insets.bottom) {
			// Centers the rows, e.g. a 100 px high parent with no insets and 60 px of rows starts
			// at y = 20.
			y += (parent.getHeight() - insets.top - insets.bottom - totalHeight) / 2;
		}
		
		for (int i = 0; i < rows.length; i++) {
			if (i > 0) {
				y += vGapBetweenRows.getPixels(uiScaleContext);
			}
			Row2 row = rows[i];
			// Plain components run from the left inset, and the grid part is right-aligned but may
			// not come left of the plain part's end plus defaultGap.
			int x = row.layoutLeftToRight(insets.left, y, uiScaleContext);
			row.layoutRightAligned(parent.getWidth() - insets.right, y, x 
					+ defaultGap.getPixels(uiScaleContext), uiScaleContext);
			y += row.height;
		}
	}

	@Override
	public Dimension maximumLayoutSize(Container parent) {
		// Minimum, preferred and maximum are all the same size.
		return preferredLayoutSize(parent);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	@Override
	public void invalidateLayout(Container target) {
		cachedSize = null;
	}

	/**
	 * Begins by restoring preferred sizes replaced by the previous unification, but only where the
	 * component still holds the unified value. Then it builds a grid from the visible cells, sized
	 * to the largest visible column and row plus one, and strips empty columns and rows so that,
	 * for example, cells at columns 0 and 2 end up in two adjacent columns.
	 */
	private void computeGridSizes(UIScaleContext uiScaleContext) {
		int maxColumn = -1;
		int maxRow = -1;
		for (int i = 0; i < gridComponents.length; i++) {
			GridComponent gc = gridComponents[i];
			if (gc.unifiedSize != null) {
				if (gc.component.isPreferredSizeSet() && gc.unifiedSize.equals(gc.component.getPreferredSize())) {
					gc.component.setPreferredSize(gc.ownSize);
				}
				gc.unifiedSize = null;
				gc.ownSize = null;
			}
			if (!gc.component.isVisible()) {
				continue;
			}
			maxColumn = Math.max(maxColumn, gc.column);
			maxRow = Math.max(maxRow, gc.row);
		}
		grid = new Grid(maxColumn + 1, maxRow + 1);
		for (int i = 0; i < gridComponents.length; i++) {
			GridComponent gc = gridComponents[i];
			if (gc.component.isVisible()) {
				grid.setCell(gc.component, gc.column, gc.row);
			}
		}
		grid.removeEmptyColumns();
		grid.removeEmptyRows();
		grid.computeSizes(uiScaleContext);

		//unify height of grid components
		int[] heights = Arrays.copyOf(grid.rowHeights, grid.rowHeights.length);
		Arrays.sort(heights);
		for (GridComponent gc : gridComponents) {
			Component c = gc.component;
			if (!c.isVisible()) {
				continue;
			}
			// This overwrites the cell's preferred size until the next grid computation, so
			// getPreferredSize on that component returns the unified height, not its own.
			gc.ownSize = c.isPreferredSizeSet() ? c.getPreferredSize() : null;
			// Each visible grid component keeps its own width but gets the largest collected
			// height.
			gc.unifiedSize = new Dimension(c.getPreferredSize().width, heights[heights.length - 1]);
			c.setPreferredSize(new Dimension(gc.unifiedSize));
		}
	}

	/**
	 * The row number passed in is also the grid row drawn at that layout row's right end.
	 */
	private Row2 addRow(int r) {
		Row2 row = new Row2(r);
		rows = ArrayUtil.addToArray(rows, row, new Row2[0]);
		return row;
	}

	/**
	 * Sums the visible children's preferred widths, adding one gap per visible child (n gaps for n
	 * children), and takes the tallest height. For example, 30x20 and 40x24 with a 4 px gap give
	 * 78x24. A zero width or height becomes 10.
	 */
	private Dimension computeChildrenSize(Container parent, UIScaleContext uiScaleContext) {
		int w = 0;
		int h = 0;
		int gap = 0;
		int compGap = hGapBetweenToolBarComponents.getPixels(uiScaleContext);
		for (Component c : parent.getComponents()) {
			if (!c.isVisible()) {
				continue;
			}
			Dimension d = c.getPreferredSize();
			w += d.width;
			h = Math.max(h, d.height);
			gap += compGap;
		}
		if (w == 0) {
			w = 10;
		}
		if (h == 0) {
			h = 10;
		}
		return new Dimension(w + gap, h);
	}

	/**
	 * Cells are stored as [row][column], and columnCount and rowCount are kept equal to the array
	 * dimensions as columns and rows are removed.
	 */
	private static class Grid {

		private Component[][] cells;
		private int columnCount;
		private int rowCount;
		private int[] columnWidths;
		private int[] rowHeights;

		private Grid(int columnCount, int rowCount) {
			this.cells = new Component[rowCount][columnCount];
			this.columnCount = columnCount;
			this.rowCount = rowCount;
		}

		private void setCell(Component cell, int column, int row) {
			cells[row][column] = cell;
		}

		/**
		 * A column's width is its widest cell. rowHeights is filled per column index with the
		 * tallest cell, and computeGridSizes reads only its maximum.
		 */
		private void computeSizes(UIScaleContext context) {
			columnWidths = new int[columnCount];
			rowHeights = new int[columnCount];
			for (int column = 0; column < columnCount; column++) {
				for (int row = 0; row < rowCount; row++) {
					if (getCell(column, row) != null) {
						// Column widths, row heights and plain component sizes are all taken
						// unscaled from getPreferredSize.
						columnWidths[column] = Math.max(columnWidths[column], getCell(column, row).getPreferredSize().width);
						rowHeights[column] = Math.max(rowHeights[column], getCell(column, row).getPreferredSize().height);
					}
				}
			}
		}

		/**
		 * Column widths plus columnGap between neighbours, and zero when there are no columns.
		 */
		private int totalWidth(UIScaleContext context) {
			if (columnCount == 0) {
				return 0;
			}
			int w = 0;
			for (int i = 0; i < columnWidths.length; i++) {
				if (i > 0) {
					w += columnGap.getPixels(context);
				}
				w += columnWidths[i];
			}
			return w;
		}

		/**
		 * Rows beyond the grid give an all-null array of columnCount length, so rows without grid
		 * cells place nothing on the right.
		 */
		private Component[] getRow(int r) {
			if (r < rowCount) {
				return cells[r];
			}
			return new Component[columnCount];
		}

		private void removeEmptyColumns() {
			for (int column = 0; column < columnCount; column++) {
				boolean empty = true;
				for (int row = 0; row < rowCount; row++) {
					if (getCell(column, row) != null) {
						empty = false;
						break;
					}
				}
				if (empty) {
					// The post-decrement re-examines this index, which now holds the next column.
					removeColumn(column--);
				}
			}
		}

		private void removeEmptyRows() {
			for (int row = 0; row < rowCount; row++) {
				boolean empty = true;
				for (int column = 0; column < columnCount; column++) {
					if (getCell(column, row) != null) {
						empty = false;
						break;
					}
				}
				if (empty) {
					removeRow(row--);
				}
			}
		}

		/**
		 * Rebuilds each row array without the given column.
		 */
		private void removeColumn(int column) {
			for (int r = 0; r < cells.length; r++) {
				Component[] row = cells[r];
				cells[r] = ArrayUtil.removeFromArray(row, column);
			}
			columnCount--;
		}

		private void removeRow(int row) {
			cells = ArrayUtil.removeFromArray(cells, row);
			rowCount--;
		}

		private Component getCell(int column, int row) {
			return cells[row][column];
		}
	}

	/**
	 * One visual line whose height must be set by computeHeight before the layout methods use it;
	 * preferredLayoutSize does this in its wrapping pass.
	 */
	private class Row2 {

		private int index;
		private Component[] components = new Component[0];
		private int height;

		public Row2(int index) {
			this.index = index;
		}

		private void addComponent(Component component) {
			if (!component.isVisible()) {
				return;
			}
			components = ArrayUtil.addToArray(components, component, new Component[0]);
		}

		/**
		 * Tallest of the row's plain components and the grid cells in the grid row with the same
		 * index.
		 */
		private int computeHeight() {
			height = 0;
			for (int i = 0; i < components.length; i++) {
				height = Math.max(height, components[i].getPreferredSize().height);
			}
			Component[] gridRow = grid.getRow(index);
			for (int i = 0; i < gridRow.length; i++) {
				Component c = gridRow[i];
				if (c != null) {
					height = Math.max(height, c.getPreferredSize().height);
				}
			}
			return height;
		}

		/**
		 * Returns the x just after the last component, with no trailing gap. Each component is
		 * centered in the row height, and separators are stretched to the row height minus 4, e.g.
		 * 20 px tall at a 2 px offset in a 24 px row.
		 */
		private int layoutLeftToRight(int x, int y, UIScaleContext uiScaleContext) {
			for (int i = 0; i < components.length; i++) {
				if (i > 0) {
					x += hGapBetweenToolBarComponents.getPixels(uiScaleContext);
				}

				Component comp = components[i];
				Dimension dim = comp.getPreferredSize();
				// overwrite height of separators
				int h = dim.height;
				if (comp instanceof JSeparator) {
					h = height - 4;
				}
				comp.setBounds(x, y + (height - h) / 2, dim.width, h);
				x += dim.width;
			}
			return x;
		}

		/**
		 * Walks the grid columns from the right. Each column, filled or empty, moves x left by its
		 * width, plus columnGap between columns, and a placed cell gets the full column width. A
		 * cell whose left edge falls before minX is shifted to minX and narrowed, e.g. x = 90,
		 * minX = 100 and width 50 becomes x = 100 with width 40. Every cell further left then gets
		 * zero bounds.
		 */
		private void layoutRightAligned(int x, int y, int minX, UIScaleContext uiScaleContext) {
			Component[] gridRow = grid.getRow(index);
			boolean overflow = false;
			for (int i = gridRow.length - 1; i >= 0; i--) {
				int width = grid.columnWidths[i];
				x -= width;
				if (i < gridRow.length - 1) {
					x -= columnGap.getPixels(uiScaleContext);
				}
				Component c = gridRow[i];
				if (c == null) {
					continue;
				}

				if (overflow) {
					c.setBounds(0, 0, 0, 0);
				} else {
					Dimension dim = c.getPreferredSize();
					int h = (height - dim.height) / 2;
					if (x < minX) {
						int moveRight = minX - x;
						x += moveRight;
						width -= moveRight;
						overflow = true;
					}
					c.setBounds(x, y + h, width, dim.height);
				}
			}
		}

		/**
		 * Subtracts each plain width plus a gap after each of them. If the grid has columns, it
		 * also subtracts defaultGap and the full grid width, then gives back the leading columns
		 * that are empty in this grid row. Example: width 500 with plain widths 100 and 80 and a 4
		 * px gap leaves 312. Columns of 60 and 60 with an 8 px gap and a 10 px defaultGap leave
		 * 174. If column 0 is empty in this row, the result is 234.
		 */
		private int remainingWidth(int width, UIScaleContext uiScaleContext) {
			int rest = width;
			for (int i = 0; i < components.length; i++) {
				rest -= components[i].getPreferredSize().width;
				rest -= hGapBetweenToolBarComponents.getPixels(uiScaleContext);
			}
			Component[] gridRow = grid.getRow(index);
			if (gridRow.length > 0) {
				rest -= defaultGap.getPixels(uiScaleContext);
				rest -= grid.totalWidth(uiScaleContext);
				for (int i = 0; i < gridRow.length; i++) {
					if (gridRow[i] == null) {
						if (i > 0) {
							rest += columnGap.getPixels(uiScaleContext);
						}
						rest += grid.columnWidths[i];
					} else {
						break;
					}
				}
			}
			return rest;
		}
	}

	/**
	 * ownSize and unifiedSize record what computeGridSizes replaced, so the next pass can restore
	 * it.
	 */
	private static class GridComponent {

		private Component component;
		private int column;
		private int row;
		private Dimension ownSize;
		private Dimension unifiedSize;

		private GridComponent(Component component, int column, int row) {
			this.component = component;
			this.column = column;
			this.row = row;
		}
	}

	/**
	 * Constraint object whose type alone routes a component to the grid list.
	 */
	private static class GridPosition {

		private int column;
		private int row;

		private GridPosition(int column, int row) {
			this.column = column;
			this.row = row;
		}
	}
}
