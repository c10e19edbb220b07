/*
 * Paints the tree column of the tree table. For each cell, prepare reads the row's path and loads
 * one shared TreeNodeIcon with the node's symbol icon, depth, scaled size and expander mode. It
 * then sets the left margin to that icon's width so the base renderer draws text after it.
 * paintContentAndSelection paints the icon before delegating, relying on prepare having loaded it
 * for the same cell. getPrefWidth sizes a cell from its text, the same indent and icon width, an
 * optional image and the paddings, and never returns less than viewWidth.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.util.SymbolUtil;
import com.calnolio.lisa.widgets.table.LNCellContentFormatter;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNCellImage;
import com.calnolio.lisa.widgets.table.LNCellRenderer;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

import jvm.ui_svg.resources.ContentDependentPaintable;
import jvm.ui_svg.resources.RowComposedIcon;
import jvm.ui_svg.resources.SwingIcon;

import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class TreeTableCellRenderer extends LNCellRenderer {

	/**
	 * Unscaled space between the node icon and the text; the tree column's editor bounds also use
	 * it.
	 */
	static final int GAP = 4;

	static final int PADDING = 2;

	/**
	 * Expander modes for TreeNodeIcon; leaf draws no expander but still reserves its slot.
	 */
	private static final int LEAF_STATE = 1;

	private static final int COLLAPSED_STATE = 2;

	private static final int EXPANDED_STATE = 3;

	/**
	 * One helper is reused for every cell, and its depth, row icon, size and mode are overwritten
	 * per cell. Values from the previous cell remain until prepare or getPrefWidth sets them
	 * again.
	 */
	private TreeTableCellRenderer.TreeNodeIcon iconHelper = new TreeTableCellRenderer.TreeNodeIcon(uiScaleContext, 16);

	private final LNTreeTable table;

	private final TreeTableCore treeCore;

	/**
	 * Only the left side is changed: it is set to the icon width in prepare and reported through
	 * getLeftMargin.
	 */
	private Margin margin = MarginBuilder.create().build();

	TreeTableCellRenderer(LNTreeTable table, TreeTableCore treeCore) {
		super(true);
		this.table = table;
		this.treeCore = treeCore;
	}

	@Override
	public int getPrefWidth(LNCellFormat format, int row, int column, int viewWidth, FontMetrics fm, @NotNull Symbol cellBackGroundSymbol,
			Object content) {
		int prefWidth = 0;

		LNCellContentFormatter cellContentFormatter = format.getCellContentFormatter();
		String cellText = cellContentFormatter != null ? cellContentFormatter.toString(content) : null;

		if (cellText != null) {
			prefWidth = (int) this.uiScaleContext.scaleFontSize(fm.stringWidth(cellText));
		}

		prefWidth += this.uiScaleContext.scaleValue(GAP);

		TreePath tp = this.treeCore.getPathForRow(row);
		Object node = tp.getLastPathComponent();
		// Negative rows are column label rows built from ColumnLabelRow, and they get no symbol
		// icon.
		if (row >= 0) {
			this.iconHelper.setRowIcon(SymbolUtil.toSwingIcon(this.table.getFormatModel().getSymbol(node)));
		} else {
			this.iconHelper.setRowIcon(null);
		}

		// Depth counts levels below the first shown level. With the root visible, a top-level
		// child (path length 2) gets 1. With the root hidden, the same child gets 0 and the root
		// itself gets -1.
		int nbrOfColumns = this.treeCore.getPathForRow(row).getPath().length - (this.table.isRootVisible() ? 1 : 2);
		this.iconHelper.setDepth(nbrOfColumns);

		prefWidth += this.iconHelper.getIconWidth();

		LNCellImage image = cellContentFormatter != null ? cellContentFormatter.getImage(content) : null;

		if (image != null) {
			int w = image.getPreferredSize(fm.getHeight() + format.getTopMarginHeight() + format.getBottomMarginHeight()).width;
			prefWidth = Math.max(prefWidth, w);
		}

		return Math.max(prefWidth + this.uiScaleContext.scaleValue(PADDING) + this.uiScaleContext.scaleValue(PADDING) * this.uiScaleContext.scaleValue(PADDING)
				+ (cellContentFormatter != null ? cellContentFormatter.getGap(content, LNCellContentFormatter.LEFT, this.uiScaleContext) : 0)
				+ (cellContentFormatter != null ? cellContentFormatter.getGap(content, LNCellContentFormatter.RIGHT, this.uiScaleContext) : 0), viewWidth);
	}

	@Override
	protected void prepare() {
		int currentRow = this.rendererInfo.getCurrentRow();
		TreePath tp = this.treeCore.getPathForRow(currentRow);
		Object node = tp.getLastPathComponent();

		if (currentRow >= 0) {
			this.iconHelper.setRowIcon(SymbolUtil.toSwingIcon(this.table.getFormatModel().getSymbol(node)));
		} else {
			this.iconHelper.setRowIcon(null);
		}

		int nbrOfColumns = tp.getPathCount() - (this.table.isRootVisible() ? 1 : 2);
		this.iconHelper.setDepth(nbrOfColumns);

		this.iconHelper.setDepth(nbrOfColumns);
		// The size follows font scaling, and the margin set next reads it, so this has to come
		// first.
		this.iconHelper.setIconSize((int) this.uiScaleContext.scaleFontSize(16));
		this.margin.setLeft(this.iconHelper.getIconWidth());
		// Printed output shows no expander glyphs. A hidden root keeps its previous mode, which is
		// unused because its depth is -1 and paintIcon then skips the expander.
		if (this.rendererInfo.isPrinting()) {
			this.iconHelper.setIconMode(LEAF_STATE);
		} else if (this.table.getModel().getRoot() != node || this.table.isRootVisible()) {
			if (!this.table.getModel().isLeaf(node)) {
				if (this.treeCore.isRowExpanded(currentRow)) {
					this.iconHelper.setIconMode(EXPANDED_STATE);
				} else {
					this.iconHelper.setIconMode(COLLAPSED_STATE);
				}
			} else {
				this.iconHelper.setIconMode(LEAF_STATE);
			}
		}
	}

	@Override
	protected int getLeftMargin() {
		return this.margin.getLeft();
	}

	@Override
	protected void paintContentAndSelection() {
		paintTreeIcon();
		super.paintContentAndSelection();
	}

	private void paintTreeIcon() {
		// The icon starts at the cell's outer left edge and is centred in the inner box; an inner
		// height of 24 and an icon height of 16 give an offset of 4.
		this.iconHelper.paintIcon(this.table, this.g, this.cellBox.x, this.innerBox.y + (this.innerBox.height - this.iconHelper.getIconHeight()) / 2);
	}

	private static class TreeNodeIcon implements Icon {

		private static final Icon EXPANDED_ICON = (Icon) UIManager.get("Tree.expandedIcon");

		private static final Icon COLLAPSED_ICON = (Icon) UIManager.get("Tree.collapsedIcon");

		private UIScaleContext scaleContext = UIScalingManagerService.getDefaultUIScaleContext();

		private int iconSize = 16;

		private int depth;

		private int iconMode = LEAF_STATE;

		private SwingIcon rowIcon;

		private TreeNodeIcon(UIScaleContext scaleContext, int iconSize) {
			this.scaleContext = scaleContext;
			this.iconSize = iconSize;
		}

		@Override
		public int getIconHeight() {
			return this.iconSize;
		}

		@Override
		public int getIconWidth() {
			// Width is indent plus an expander slot plus the row icon and a scaled 4-pixel gap.
			// For example, depth 2, size 16 and a plain row icon at scale 1 give 32 + 16 + 16 + 4
			// = 68.
			int gao = getIndentWidth();

			if (this.depth >= 0) {
				gao += this.iconSize;
			}
			if (this.rowIcon != null) {
				gao += this.computeRowIconWidth(this.rowIcon) + this.scaleContext.scaleValue(4);
			}
			return gao;
		}

		private int computeRowIconWidth(SwingIcon rowIcon2) {
			if (rowIcon2 instanceof RowComposedIcon) {
				return ((RowComposedIcon) rowIcon2).getAdjustedIconWidth(this.iconSize);
			}
			return this.iconSize;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			int const_x = x + getIndentWidth();
			if (this.depth >= 0) {
				Icon i = selectIcon();

				// Leaf mode yields null, and UIManager returns null for an absent key, so either
				// way only the slot is left empty.
				if (i != null) {
					if (i instanceof ContentDependentPaintable) {
						((ContentDependentPaintable) i).paintContendDependedIcon(c, g, const_x, y, new Dimension(this.iconSize, this.iconSize));
					} else {
						i.paintIcon(c, g, const_x, y);
					}
				}
				const_x += this.iconSize;
			}
			if (this.rowIcon == null) {
				return;
			}
			if (this.rowIcon instanceof ContentDependentPaintable) {
				((ContentDependentPaintable) this.rowIcon).paintContendDependedIcon(c, g, const_x, y, new Dimension(this.iconSize, this.iconSize));
				return;
			}

			this.rowIcon.paintIcon(c, g, const_x, y);
		}

		@Nullable
		private Icon selectIcon() {
			switch (this.iconMode) {
			case LEAF_STATE:
				return null;
			case COLLAPSED_STATE:
				return COLLAPSED_ICON;
			case EXPANDED_STATE:
				return EXPANDED_ICON;
			}
			throw new IllegalStateException("snh: " + this.iconMode);
		}

		private void setDepth(int nbrOfColumns) {
			this.depth = nbrOfColumns;
		}

		private void setIconSize(int size) {
			this.iconSize = size;
		}

		private void setIconMode(int newMode) {
			this.iconMode = newMode;
		}

		private void setRowIcon(SwingIcon icon) {
			this.rowIcon = icon;
		}

		private int getIndentWidth() {
			// Depth -1 marks the hidden root, which gets no indent and, in getIconWidth and
			// paintIcon, no expander slot.
			if (this.depth == -1) {
				return 0;
			}
			return this.depth * this.iconSize;
		}
	}
}
