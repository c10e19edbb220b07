/*
 * Holds the settable properties shared by cells, rows, columns and label groups: format, formula,
 * value, user object, cell type, comment, tooltip, symbol and controller. The getters here return
 * only the object's own settings. Subclasses such as Cell override them to add fallback, and they
 * read the plain fields through the protected final getOriginal methods. A comment can be set
 * directly or produced lazily by a supplier.
 */
package com.calnolio.lisa.widgets.sheet;

import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTableCellType;

import java.util.function.Supplier;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_util.StringUtil;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommonProperties {
    private LNCellFormat format;
    private CellFormula formula;
    private Object value;
    private Object userObject;

    @Nullable
    private LNTableCellType cellType;
    @Nullable
    private String cellComment;
    /**
     * Tooltip and symbol start as NIL values instead of null, and subclasses treat NIL as unset.
     */
    @NotNull
    private Data toolTip = Text.NIL;
    @NotNull
    private Symbol symbol = Symbol.NIL;

    private CellController controller;
    private Supplier<String> cellCommentSupplier;

    public CellController getController() {
        return controller;
    }

    public void setController(CellController controller) {
        this.controller = controller;
    }

    public LNCellFormat getFormat() {
        return format;
    }

    public void setFormat(@Nullable LNCellFormat format) {
        this.format = format;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Sets a value.
     *
     * @param value value
     * @return true if the value has changed
     */
    public boolean setValue(Object value) {
        // When Util.equals judges the old and new values equal, this returns false and keeps the
        // old object.
        if (Util.equals(this.value, value)) {
            return false;
        } else {
            this.value = value;
            return true;
        }
    }

    public CellFormula getFormula() {
        return formula;
    }

    public void setFormula(CellFormula formula) {
        this.formula = formula;
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    @Nullable
    public LNTableCellType getCellType() {
        return cellType;
    }

    @Nullable
    public String getCellComment() {
        // The supplier runs only while no comment is cached; a non-null result is kept, so later
        // calls skip the supplier, while a null result lets it run again on the next call.
        if (cellComment == null && cellCommentSupplier != null) {
            this.cellComment = cellCommentSupplier.get();
        }
        return this.cellComment;
    }

    @NotNull
    public Data getToolTip() {
        return toolTip;
    }

    @NotNull
    public Symbol getSymbol() {
        return symbol;
    }

    public void setCellComment(@Nullable String cellComment) {
        this.cellComment = cellComment;
        // Clearing the comment with null also drops the supplier, so a later getCellComment does
        // not produce it again.
        if (this.cellComment == null) {
            this.cellCommentSupplier = null;
        }
    }

    public void setCellComment(@NotNull Data data) {
        // Data that renders to an empty display string is stored as null, which also clears any
        // supplier.
        String s = DisplayDataFormatContextManager.toDisplayString(data);
        setCellComment(StringUtil.isEmpty(s) ? null : s);
    }

    public void setCellCommentSupplier(Supplier<String> warning) {
        this.cellCommentSupplier = warning;
        // A new supplier discards the cached comment so the next read asks it; passing null leaves
        // the current comment in place.
        if (this.cellCommentSupplier != null) {
            this.cellComment = null;
        }
    }

    public void setToolTip(@NotNull Data toolTip) {
        this.toolTip = toolTip;
    }

    public void setSymbol(@NotNull Symbol symbol) {
        this.symbol = symbol;
    }

    public void setCellType(@Nullable LNTableCellType cellType) {
        this.cellType = cellType;
    }

    /**
     * These final accessors read the fields directly, so subclass overrides of the getters cannot
     * change what they return.
     */
    protected final Object getOriginalValue() {
        return value;
    }

    protected final String getOriginalCellComment() {
        return this.cellComment;
    }

    @NotNull
    protected final Data getOriginalToolTip() {
        return toolTip;
    }

    @NotNull
    protected final Symbol getOriginalSymbol() {
        return this.symbol;
    }

    protected final LNCellFormat getOriginalFormat() {
        return format;
    }

    protected final LNTableCellType getOriginalCellType() {
        return cellType;
    }

    protected final CellFormula getOriginalFormula() {
        return formula;
    }

    protected final CellController getOriginalController() {
        return controller;
    }

}
