/*
 * Integer field editor for Int64 that passes the Int64 value through unchanged, with no narrowing.
 */
package com.calnolio.lisa.widgets.field.datafield;

import ln.base_data.DataType;
import ln.base_data.num.Int64;
import ln.base_data.other.UserDefinedDataType;

class Int64InputBuilder extends IntFieldEditor<Int64> {
    Int64InputBuilder(final UserDefinedDataType<Int64> dataType) {
        super(dataType);
    }

    @Override protected double getMinValue() {
        // As doubles, both limits are ±2^63, because Long.MAX_VALUE has no exact double form and
        // rounds up to 2^63.
        return -9.223372036854776E18;
    }

    @Override protected double getMaxValue() {
        return 9.223372036854776E18;
    }

    @Override protected DataType<Int64> getDataType() {
        return Int64.TYPE;
    }

    @Override protected Int64 convertData(final Int64 data) {
        return data;
    }
}
