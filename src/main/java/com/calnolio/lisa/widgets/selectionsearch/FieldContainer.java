/*
 * Serializable description of one searchable field, holding its name, display label, symbol,
 * priority and highlight flag. Equality and hash depend on the field name only, so containers are
 * matched by name whatever their other values.
 */
package com.calnolio.lisa.widgets.selectionsearch;

import java.io.Serializable;

import ln.base_data.Data;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

public class FieldContainer implements Serializable {

    private final String fieldName;
    private final Data fieldLabel;
    private final Symbol symbol;

    private int priority;
    private boolean highlighted;

    public FieldContainer(final String fieldName, @NotNull final Data fieldLabel, final int priority, final boolean highlighted, @NotNull final Symbol symbol) {
        this.fieldName = fieldName;
        this.fieldLabel = fieldLabel;
        this.highlighted = highlighted;
        this.priority = priority;
        this.symbol = symbol;
    }

    public String getFieldName() {
        return fieldName;
    }

    @NotNull
    public Data getFieldLabel() {
        return fieldLabel;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public int getPriority() {
        return priority;
    }

    @NotNull
    public Symbol getSymbol() {
        return symbol;
    }

    @Override
    public String toString() {
        return fieldName;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final FieldContainer that = (FieldContainer) o;
        // Null-safe name comparison: two containers that both have a null name are equal, and two
        // containers named NAME with priorities 2 and 4 are equal as well.
        return fieldName != null ? fieldName.equals(that.fieldName) : that.fieldName == null;
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null name, which keeps hashCode consistent with equals.
        return fieldName != null ? fieldName.hashCode() : 0;
    }
}
