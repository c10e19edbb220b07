/*
 * Integer field editor for Int16 that limits input to -32768 through 32767 and narrows the
 * editor's Int64 value to Int16 through the type's convert.
 */
package com.calnolio.lisa.widgets.field.datafield;

import ln.base_data.DataType;
import ln.base_data.num.Int16;
import ln.base_data.num.Int64;
import ln.base_data.other.UserDefinedDataType;

class Int16InputBuilder extends IntFieldEditor<Int16> {
    Int16InputBuilder(final UserDefinedDataType<Int16> dataType) {
        super(dataType);
    }

    @Override protected double getMinValue() {
        return -32768.0;
    }

    @Override protected double getMaxValue() {
        return 32767.0;
    }

    @Override protected DataType<Int16> getDataType() {
        return Int16.TYPE;
    }

    @Override protected Int16 convertData(final Int64 data) {
        return Int16.TYPE.convert(data);
    }
}
