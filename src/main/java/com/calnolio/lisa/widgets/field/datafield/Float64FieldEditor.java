/*
 * Specialises the float editor to Float64: it reads the field's number as a double and builds
 * display text through Float64 with the locale's data format context.
 */
package com.calnolio.lisa.widgets.field.datafield;

import ln.base_data.DataType;
import ln.base_data.num.Float64;
import ln.base_data.other.UserDefinedDataType;
import ln.base_locale.BaseLocaleManager;

import org.jetbrains.annotations.NotNull;

/**
 * Editor for float64.
 */
class Float64FieldEditor extends FloatFieldEditor<Float64> {

    Float64FieldEditor(UserDefinedDataType<Float64> type) {
        super(type);
    }

    @Override
    protected DataType<Float64> getDataType() {
        return (DataType) Float64.TYPE;
    }

    @Override
    protected Float64 doGetData() {
        // The field's value is cast to Number, which holds for both field classes the superclass
        // can create.
        return Float64.valueOf(((Number) numberField.getValue()).doubleValue());
    }

    /**
     * The superclass hands this to its formatted field during construction, so it must not read
     * fields of this class.
     */
    @Override
    protected String formatNotNull(@NotNull Object value) {
        return Float64.valueOf(((Number) value).doubleValue())
                .format(BaseLocaleManager.getDataFormatContext())
                .stringValue();
    }
}
