/*
 * Converts values to Int16 through LisaDataUtils and maps an Int16 to a Java short, boxed to Short
 * for the Java, API and SQL views and shown as a FormattedNumber.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;
import com.calnolio.lisa.util.FormattedNumber;

import ln.base_data.num.Int16;

/**
 * Converts a value to an Int16
 */
class Int16Converter implements DataUtil.DataValueConverter<Int16> {


	@Override
	public Int16 convert(Object obj) {
		return LisaDataUtils.toInt16(obj);
	}

    @Override
    public Object toDisplayableObject(Int16 i16) {
        // Passes 0 as the second argument, as the other integer converters do.
        return new FormattedNumber(i16.shortValue(), 0, true);
    }


    @Override
    public Object getJavaObject(Int16 i16) {
		return i16.shortValue();
	}


	@Override
	public Object getJavaAPIObject(Int16 i16) {
		return getJavaObject(i16);
	}


	@Override
	public Class getValueClass(Int16 i16) {
		return short.class;
	}


	@Override
	public String getJavaTypeName() {
		return "short";
	}


	@Override
	public String getJavaClassName() {
		return "Short";
	}


	@Override
	public Object toSQLObject(Int16 i16) {
		return getJavaObject(i16);
	}

}
