/*
 * Base for data editors that route get and set through the field mode: FIELD uses the component
 * directly, while EDIT_LINK and CELL keep a cached value. These editors never edit inside a table
 * cell, so startEditing does nothing and getLNCellEditor throws.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.widgets.table.LNCellEditor;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import ln.base_data.Data;

public abstract class ComplexDataInputBuilder<T extends Data> extends DataInputBuilder<T> {

    // For cell edit
    private T cachedData;

    public ComplexDataInputBuilder(final DataField.FieldMode mode) {
        super(mode);
    }

    @Override public void startEditing(final LNCellInfo cellInfo, final T initialValue) {

    }

    protected abstract T getComponentData();

    protected abstract void setComponentData(T data);

    @Override
	protected final void doSetData(final T data) {
        // FIELD writes to the component only, EDIT_LINK caches the value and also shows it, and
        // CELL only caches it.
        switch (getMode()) {
            case FIELD:
                setComponentData(data);
                break;
            case EDIT_LINK:
                this.cachedData = data;
                setComponentData(data);
                break;
            case CELL:
                this.cachedData = data;
                break;
            default:
                throw new IllegalStateException("Unknown mode " + getMode());
        }
    }

    @Override
	protected final T doGetData() {
        // EDIT_LINK reads the cache rather than the component, so it returns what doSetData last
        // stored; a mode outside the three cases throws.
        switch (getMode()) {
            case FIELD:
                return getComponentData();
            case EDIT_LINK:
            case CELL:
                return this.cachedData;
            default:
                throw new IllegalStateException("Unknown mode " + getMode());
        }
    }

    @Override protected final boolean isComplexDataEditor() {
        return true;
    }

    @Override
    protected LNCellEditor getLNCellEditor() {
        // Always throws, because editors of this kind provide no table cell editor.
        throw new UnsupportedOperationException("No cell editor in complex data editor!");
    }
}
