/*
 * Holds the state of one cell while the table paints it: position, spanning, content, symbol,
 * format, bounds and the selection, focus, hover, editing and printing flags. The package-private
 * constructor creates an empty holder, and initialize overwrites every field at once, so an
 * instance can be refilled for another cell. Most getters return stored values. The background,
 * bottom border, focus and hover getters combine those values with table state, and printing or an
 * unusable table falls back to the plain cell format.
 */
package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.resources.SymbolOwner;
import com.calnolio.lisa.widgets.complexdata.ComplexDataCellEditor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * Container to store the calculated information about a cell at position.
 */
public class LNCellInfo implements SymbolOwner {
    private Graphics graphics;
    private int currentRow;
    private int currentColumn;
    private int horizontalSpanning;
    private int verticalSpanning;
    private LNTable table;
    private Object cellContent;
    private Symbol symbol;
    private LNCellFormat cellFormat;
    private boolean selected;
    private boolean focused;
    private boolean hovered;
    private boolean editing;
    private Rectangle cellBounds;
    private boolean singleSelection;
    private boolean printing;

    /**
     * Fields stay null or zero until initialize runs; the getters that read table or cellFormat
     * need it first.
     */
    LNCellInfo() {
    }

    void initialize(Graphics graphics, int row, int column, int horizontalSpanning, int verticalSpanning, LNTable table, Object cellContent, Symbol symbol,
            LNCellFormat cellFormat, boolean selected, boolean focused, boolean hovered, boolean editing, Rectangle cellBounds, boolean singleSelection, boolean printing) {
        this.graphics = graphics;
        this.currentRow = row;
        this.currentColumn = column;
        this.horizontalSpanning = horizontalSpanning;
        this.verticalSpanning = verticalSpanning;
        this.table = table;
        this.cellContent = cellContent;
        this.symbol = symbol;
        this.cellFormat = cellFormat;
        this.selected = selected;
        this.focused = focused;
        this.hovered = hovered;
        this.editing = editing;
        this.cellBounds = cellBounds;
        this.singleSelection = singleSelection;
        this.printing = printing;
    }

    public Graphics getGraphics() {
        return graphics;
    }

    public int getCurrentRow() {
        return currentRow;
    }

    public int getCurrentColumn() {
        return currentColumn;
    }

    public int getHorizonzalSpanning() {
        return horizontalSpanning;
    }

    public int getVerticalSpanning() {
        return verticalSpanning;
    }

    public LNTable getTable() {
        return table;
    }

    /**
     * Handles the background color for inputfields in editable tables.
     * @return the background of the cell
     */
    public LNCellBackground getBackground() {
        // Printing or an unusable table skips all highlighting, so only the format's own
        // background is used; because of the short-circuit, table is not read at all while
        // printing.
        if (printing || !table.isUsable())
            return cellFormat.getBackground();
        
        boolean isComplexBtn = false;
        LNCellEditor editor = cellFormat.getCellEditor();
        // For complex-data editors the model value decides whether the cell acts as a complex-data
        // button, and such cells are excluded from the highlighting below.
        if (editor instanceof ComplexDataCellEditor) {
            Object value = table.getModel().getDataItem(currentRow, currentColumn);
            isComplexBtn = ((ComplexDataCellEditor)editor).isComplexDataEditor(value);
        }
        
        // Highlighting applies only to cells with an editor; if the table's default editable
        // format has no background, the cell's own background is used instead.
        if (table.isHighlightEditableCells() && (editor != null) && !isComplexBtn) {
            LNCellFormat format = table.getDefaultEditableCellFormat();
            if (format.getBackground() != null)
                return format.getBackground();
        }

        return cellFormat.getBackground();
    }

    public LNCellBackground getMarginBackground() {
        if (!printing && !table.isUsable() && cellFormat.getMarginBackground() == LNCellBackground.UNIQUE_WHITE)
            return LNCellBackground.UNIQUE_WHITE;
        else
            return cellFormat.getMarginBackground();
    }

    public LNCellBorderStyle getBorderStyle(int borderPlace) {
        // highlight editable cells with the border of the default editable format
        if (borderPlace == LNCellFormat.BOTTOM_BORDER && table.isUsable() && !printing) {
            if (table.isHighlightEditableCells() && cellFormat.getCellEditor() != null) {
                LNCellFormat format = table.getDefaultEditableCellFormat();
                if (format.getBorderStyle(LNCellFormat.BOTTOM_BORDER) != null)
                    return format.getBorderStyle(LNCellFormat.BOTTOM_BORDER);
            }
        }
        return cellFormat.getBorderStyle(borderPlace);
    }

    public Object getCellContent() {
        return cellContent;
    }

    @Override
    @NotNull
    public Symbol getSymbol() {
        return symbol;
    }

    public LNCellFormat getCellFormat() {
        return cellFormat;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Replacing the format after initialize changes what getBackground and getBorderStyle return,
     * since they read this field on each call.
     */
    public void setCellFormat(LNCellFormat cellFormat) {
        this.cellFormat = cellFormat;
    }

    public void setCellContent(Object cellContent) {
        this.cellContent = cellContent;
    }

    public boolean isRenderFocus() {
        // Focus is drawn only for the focused cell while it is not being edited, and only when the
        // table itself holds keyboard focus.
        if (!this.focused || isEditing()) return false;

        return table.hasFocus();
    }

    public boolean isRenderHovered() {
        // Hover is suppressed while editing, even if the hovered flag is set.
        if (isEditing()) return false;
        return this.hovered;
    }

    public LNCellBorderStyle getOuterCellBorderStyle() {
        // A null result means no outer border; printing always gets the gray border.
        if (printing || table.isRenderOuterCellBorder())
            return LNCellBorderStyle.GRAY;
        else
            return null;
    }

    public boolean isEditing() {
        return editing;
    }

    public Rectangle getCellBounds() {
        return cellBounds;
    }

    public Color getSelectedBackground() {
        return table.getSelectedBackground();
    }

    public LNCellBorderStyle getFocusedCellBorderStyle() {
        return table.getFocusedCellBorderStyle();
    }

    public boolean isSingleSelection() {
        return singleSelection;
    }

    public boolean isPrinting() {
        return printing;
    }

    public boolean isUsable() {
        return table.isUsable();
    }
}
