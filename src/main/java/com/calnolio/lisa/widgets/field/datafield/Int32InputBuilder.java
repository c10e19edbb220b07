/*
 * Integer field editor for Int32 that limits input to the signed 32-bit range and narrows the
 * editor's Int64 value to Int32 through the type's convert.
 */
package com.calnolio.lisa.widgets.field.datafield;

import ln.base_data.DataType;
import ln.base_data.num.Int32;
import ln.base_data.num.Int64;
import ln.base_data.other.UserDefinedDataType;

class Int32InputBuilder extends IntFieldEditor<Int32> {
    Int32InputBuilder(final UserDefinedDataType<Int32> dataType) {
        super(dataType);
    }

    @Override protected double getMinValue() {
        return -2147483648.0;
    }

    @Override protected double getMaxValue() {
        return 2147483647.0;
    }

    @Override protected DataType<Int32> getDataType() {
        return Int32.TYPE;
    }

    @Override protected Int32 convertData(final Int64 data) {
        return Int32.TYPE.convert(data);
    }
}
