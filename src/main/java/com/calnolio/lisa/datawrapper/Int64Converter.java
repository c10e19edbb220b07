/*
 * Converts values to Int64 through LisaDataUtils and maps an Int64 to a Java long, boxed to Long
 * for the Java and API views and shown as a FormattedNumber.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;
import com.calnolio.lisa.util.FormattedNumber;

import ln.base_data.num.Int64;

/**
 * Converts a value to an Int64
 */
class Int64Converter implements DataUtil.DataValueConverter<Int64> {


	@Override
	public Int64 convert(Object obj) {
		// Uses toInt64ConsiderDecimalPoint, whereas MonetaryItemObjectConverter reads its input
		// with toInt64IgnoreDecimalPoint.
		return LisaDataUtils.toInt64ConsiderDecimalPoint(obj);
	}

    @Override
    public Object toDisplayableObject(Int64 i64) {
        return new FormattedNumber(i64.longValue(), 0, true);
    }


	@Override
	public Object getJavaObject(Int64 i64) {
		return i64.longValue();
	}


	@Override
	public Object getJavaAPIObject(Int64 i64) {
		return getJavaObject(i64);
	}


	@Override
	public Class getValueClass(Int64 i64) {
		return long.class;
	}


	@Override
	public String getJavaTypeName() {
		return "long";
	}


	@Override
	public String getJavaClassName() {
		return "Long";
	}


	@Override
	public Object toSQLObject(Int64 i64) {
		// NIL maps to SQL null; any other value goes out as its Long.
		return i64.isNIL() ? null : getJavaObject(i64);
	}

}
