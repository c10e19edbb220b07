/*
 * Specialises the float editor to Float32: it reads the field's number narrowed to float and
 * builds display text through Float32 with the locale's data format context.
 */
package com.calnolio.lisa.widgets.field.datafield;

import ln.base_data.DataType;
import ln.base_data.num.Float32;
import ln.base_data.other.UserDefinedDataType;
import ln.base_locale.BaseLocaleManager;

import org.jetbrains.annotations.NotNull;

/**
 * Editor for float32.
 */
class Float32FieldEditor extends FloatFieldEditor<Float32> {

    Float32FieldEditor(UserDefinedDataType<Float32> type) {
        super(type);
    }

    @Override
    protected DataType<Float32> getDataType() {
        return (DataType) Float32.TYPE;
    }

    @Override
    protected Float32 doGetData() {
        // floatValue narrows the field's number, so digits beyond float precision are dropped.
        return Float32.valueOf(((Number) numberField.getValue()).floatValue());
    }

    @Override
    protected String formatNotNull(@NotNull Object value) {
        // The superclass hands this to its formatted field during construction, so it must not
        // read fields of this class.
        return Float32.valueOf(((Number) value).floatValue())
                .format(BaseLocaleManager.getDataFormatContext())
                .stringValue();
    }
}
