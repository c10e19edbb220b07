package com.calnolio.lisa.widgets.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Lays components out in a grid of cells given by {@link LNGridBagConstraints}: with outer insets around the grid,
 * gaps between the columns and the rows, and rows and columns that take the space left over.
 * Rows shrink to their components' minimum size when the space is short.
 */
public class LNGridBagLayout extends GridBagLayout {
	/**
	 * Alignment codes accepted by add. Any other value centres the component without filling.
	 */
	private static final byte WEST = 1;
	private static final byte EAST = 2;
	private static final byte NORTHWEST = 4;
	private static final byte HORIZONTAL_FILL = 7;
	private static final byte BOTH_FILL = 9;

	private final Container container;
	private final Insets outerInsets;
	private final Insets defaultInsets;
	private final int horizontalGap;
	private final int verticalGap;
	/**
	 * The real grid bag constraints are rebuilt from these cells before each size computation and
	 * layout.
	 */
	private final Map<Component, LNGridBagConstraints> cells = new HashMap<>();
	private final Map<Component, Double> fillingRows = new HashMap<>();
	private final Set<Component> fillingColumns = new HashSet<>();

	public LNGridBagLayout(Container container, Insets outerInsets, Insets defaultInsets, int horizontalGap, int verticalGap) {
		this.container = container;
		this.outerInsets = outerInsets;
		this.defaultInsets = defaultInsets;
		this.horizontalGap = horizontalGap;
		this.verticalGap = verticalGap;
	}

	/**
	 * Adds the component to the container in the given cell.
	 *
	 * @param insets the room around the component, null for the default
	 */
	public void add(int column, int row, Component component, byte alignment, Insets insets) {
		container.add(component, new LNGridBagConstraints(column, row, 1, 1, alignment, insets));
	}

	/**
	 * The row of the given component takes the height left over, shared with other such rows by their weights.
	 */
	public void addRowToFillIfSpaceAvailable(Component component, double weight) {
		fillingRows.put(component, weight);
	}

	/**
	 * The column of the given component takes the width left over.
	 */
	public void addColumnToFillIfSpaceAvailable(Component component) {
		fillingColumns.add(component);
	}

	/**
	 * The row of the given component may shrink below its preferred height when the space is short, which every row
	 * of this layout does.
	 */
	public void setRowToCrunchIfNecessary(Component component, int gap) {
		// rows of a grid bag shrink to their minimum size anyway
	}

	@Override
	public void addLayoutComponent(Component component, Object constraints) {
		// Also rejects null, so every component added must carry LNGridBagConstraints.
		if (!(constraints instanceof LNGridBagConstraints)) {
			throw new IllegalArgumentException("LNGridBagConstraints expected: " + constraints);
		}
		cells.put(component, (LNGridBagConstraints) constraints);
		// A placeholder only. applyConstraints sets the real constraints before they are used.
		super.addLayoutComponent(component, new GridBagConstraints());
	}

	@Override
	public void removeLayoutComponent(Component component) {
		cells.remove(component);
		super.removeLayoutComponent(component);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		// Applied on every pass, so rows and columns marked as filling after add still take
		// effect.
		applyConstraints();
		return super.preferredLayoutSize(parent);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		applyConstraints();
		return super.minimumLayoutSize(parent);
	}

	@Override
	public void layoutContainer(Container parent) {
		applyConstraints();
		super.layoutContainer(parent);
	}

	/**
	 * Turns the cells into grid bag constraints: the outer insets go to the cells at the grid's edges, the gaps to the
	 * cells after the first column and row.
	 */
	private void applyConstraints() {
		// Both start at 0, so an empty grid leaves them 0 and the loop below does nothing.
		int lastColumn = 0;
		int lastRow = 0;
		for (LNGridBagConstraints cell : cells.values()) {
			// A cell's last column is x + width - 1. For example, x = 2 and width = 3 end at
			// column 4.
			lastColumn = Math.max(lastColumn, cell.getX() + cell.getWidth() - 1);
			lastRow = Math.max(lastRow, cell.getY() + cell.getHeight() - 1);
		}
		for (Map.Entry<Component, LNGridBagConstraints> entry : cells.entrySet()) {
			LNGridBagConstraints cell = entry.getValue();
			// null insets fall back to the default insets given to the constructor.
			Insets insets = cell.getInsets() == null ? defaultInsets : cell.getInsets();
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = cell.getX();
			constraints.gridy = cell.getY();
			constraints.gridwidth = cell.getWidth();
			constraints.gridheight = cell.getHeight();
			// Gaps go only on the top and left, so two neighbouring cells are one gap apart. For
			// example, a cell at column 0 gets outerInsets.left + insets.left, while one at column
			// 2 gets horizontalGap + insets.left. Bottom and right get the outer insets only at
			// the last row or column.
			constraints.insets = new Insets(
					insets.top + (cell.getY() == 0 ? outerInsets.top : verticalGap),
					insets.left + (cell.getX() == 0 ? outerInsets.left : horizontalGap),
					insets.bottom + (cell.getY() + cell.getHeight() - 1 == lastRow ? outerInsets.bottom : 0),
					insets.right + (cell.getX() + cell.getWidth() - 1 == lastColumn ? outerInsets.right : 0));
			// Every filling column weighs 1.0, so the width left over is split evenly among them.
			constraints.weightx = fillingColumns.contains(entry.getKey()) ? 1.0 : 0.0;
			// The weight belongs to the component but acts on its row. For example, weights 1.0
			// and 3.0 split the spare height 1:3.
			constraints.weighty = fillingRows.getOrDefault(entry.getKey(), 0.0);
			switch (cell.getAlignment()) {
				case WEST:
					constraints.anchor = GridBagConstraints.WEST;
					break;
				case EAST:
					constraints.anchor = GridBagConstraints.EAST;
					break;
				case NORTHWEST:
					constraints.anchor = GridBagConstraints.NORTHWEST;
					break;
				case HORIZONTAL_FILL:
					constraints.fill = GridBagConstraints.HORIZONTAL;
					break;
				case BOTH_FILL:
					constraints.fill = GridBagConstraints.BOTH;
					break;
				// Fill cases keep the default CENTER anchor, and anchor cases keep the default of
				// no fill.
				default:
					constraints.anchor = GridBagConstraints.CENTER;
			}
			setConstraints(entry.getKey(), constraints);
		}
	}
}
