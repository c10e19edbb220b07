/*
 * Converts values to Int8 through LisaDataUtils and maps an Int8 to a Java byte, boxed to Byte for
 * the Java, API and SQL views and shown as a FormattedNumber.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;
import com.calnolio.lisa.util.FormattedNumber;

import ln.base_data.num.Int8;

/**
 * Converts a value to an Int8
 */
class Int8Converter implements DataUtil.DataValueConverter<Int8> {


	@Override
	public Int8 convert(Object obj) {
		return LisaDataUtils.toInt8(obj);
	}

    @Override
    public Object toDisplayableObject(Int8 i8) {
        return new FormattedNumber(i8.byteValue(), 0, true);
    }


	@Override
	public Object getJavaObject(Int8 i8) {
		// getJavaAPIObject and toSQLObject delegate here and return the same Byte value.
		return i8.byteValue();
	}


	@Override
	public Object getJavaAPIObject(Int8 i8) {
		return getJavaObject(i8);
	}


	@Override
	public Class getValueClass(Int8 i8) {
		return byte.class;
	}


	@Override
	public String getJavaTypeName() {
		return "byte";
	}


	@Override
	public String getJavaClassName() {
		return "Byte";
	}


	@Override
	public Object toSQLObject(Int8 i8) {
		return getJavaObject(i8);
	}

}
