/*
 * Limits an integer field to the Int8 range of -128 to 127 and converts the field's Int64 value to
 * Int8.
 */
package com.calnolio.lisa.widgets.field.datafield;

import ln.base_data.DataType;
import ln.base_data.num.Int64;
import ln.base_data.num.Int8;
import ln.base_data.other.UserDefinedDataType;

/**
 * Input builder for Int8 type fields.
 */
class Int8InputBuilder extends IntFieldEditor<Int8> {

	Int8InputBuilder(UserDefinedDataType<Int8> uType) {
		super(uType);
	}

	@Override
	protected double getMinValue() {
		return -128.0;
	}

	@Override
	protected double getMaxValue() {
		return 127.0;
	}

	@Override
	protected DataType<Int8> getDataType() {
		return Int8.TYPE;
	}

	@Override
	protected Int8 convertData(Int64 source) {
		// Int8.TYPE.convert narrows the Int64 read from the field.
		return Int8.TYPE.convert(source);
	}

}
