package com.calnolio.lisa.widgets.field.datafield;

import org.jetbrains.annotations.NotNull;

import com.calnolio.lisa.widgets.table.DefaultLNCellContentFormatter;

import ln.base_data.Data;
import ln.base_data.constraints.DataConstraint;
import ln.base_data.other.Symbol;
import ln.base_data.other.UserDefinedDataType;

/**
 * Cell formatter of a data type constrained to a value list: values are shown like with the default
 * formatter, and a value outside the list (for instance one the list no longer holds) is marked with
 * a warning symbol.
 */
class ValueListCellFormatter extends DefaultLNCellContentFormatter {

    private final UserDefinedDataType<?> dataType;

    ValueListCellFormatter(@NotNull UserDefinedDataType<?> dataType) {
        this.dataType = dataType;
    }

    @Override
    @NotNull
    public Symbol getSymbol(Object value) {
        // Values that are not Data, such as null, fall through to the default symbol.
        if (value instanceof Data && !isAccepted((Data) value)) {
            return Symbol.SMALL_WARNING_16;
        }
        return super.getSymbol(value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean isAccepted(@NotNull Data value) {
        // Without a constraint every value is accepted and no warning is shown.
        final DataConstraint constraint = dataType.getConstraints();
        try {
            return constraint == null || constraint.accepts(value);
        } catch (ClassCastException e) {
            // a value of another type is not in the list
            return false;
        }
    }
}
