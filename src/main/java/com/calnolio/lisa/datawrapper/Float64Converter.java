/*
 * Converts values to Float64 through LisaDataUtils and maps a Float64 to a Java double, boxed to
 * Double for the Java, API and SQL views and shown through a DoubleNumber.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;
import com.calnolio.lisa.util.DoubleNumber;

import ln.base_data.num.Float64;

/**
 * Converts a value to a Float64
 */
class Float64Converter implements DataUtil.DataValueConverter<Float64> {

    @Override
    public Float64 convert(Object obj) {
        return LisaDataUtils.toFloat64(obj);
    }


    @Override
    public Object toDisplayableObject(Float64 f64) {
        return new DoubleNumber(f64.doubleValue(), 2, true);
	}


	@Override
	public Object getJavaObject(Float64 f64) {
		// getJavaAPIObject and toSQLObject delegate here, so all three views return the same
		// Double value.
		return f64.doubleValue();
	}


	@Override
	public Object getJavaAPIObject(Float64 f64) {
		return getJavaObject(f64);
	}


	@Override
	public Class getValueClass(Float64 f64) {
		return double.class;
	}


	@Override
	public String getJavaTypeName() {
		return "double";
	}


	@Override
	public String getJavaClassName() {
		return "Double";
	}


	@Override
	public Object toSQLObject(Float64 f64) {
		return getJavaObject(f64);
	}

}
