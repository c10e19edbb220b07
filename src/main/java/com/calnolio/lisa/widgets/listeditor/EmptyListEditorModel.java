/*
 * Supplies a list editor model with zero columns and an always-empty, immutable backing list, for
 * places that need a model but have nothing to show. Cell access, insertion, row removal checks
 * and the index handler all throw UnsupportedOperationException. Only the list, the empty-row
 * master format and the column labels return fixed answers.
 */
package com.calnolio.lisa.widgets.listeditor;

import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNTableCellType;

import java.util.Collections;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Analogous to {@link com.calnolio.lisa.widgets.table.EmptyLNTableModel} for the {@link ListEditorModel}.
 */
public class EmptyListEditorModel extends AbstractListEditorModel {

    public EmptyListEditorModel() {
        // Zero columns with master index 0 means no real cell position exists, which is why the
        // cell accessors below throw instead of answering.
        super(0, 0, LNTableCellType.NO_COPY_PASTE_SUPPORTED);
    }

    @Override
    public boolean isMasterColumnValueInsertable(Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void insertRow(int row, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isRowRemovable(int row) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getValue(int row, int column) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setValue(int row, int column, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public LNCellFormat getCellFormat(int row, int column) {
        throw new UnsupportedOperationException();
    }

    @Override
    public LNCellFormat getCellFormatForMasterColumnInEmptyRow() {
        // Returns null rather than throwing, so callers asking for this format must cope with a
        // null result.
        return null;
    }

    @Override
    public @NotNull Data getColumnLabel(int column, int row) {
        // Text.NIL cast to Data meets the @NotNull contract without building a label.
        return (Data) Text.NIL;
    }

    @Override
    public ViewModelIndexHandler getIndexHandler() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected List getList() {
        // Collections.emptyList() is immutable, so any attempt to add to this list fails.
        return Collections.emptyList();
    }
}
