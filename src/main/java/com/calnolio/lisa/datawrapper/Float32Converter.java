/*
 * Converts values to Float32 through LisaDataUtils and maps a Float32 to a Java float, boxed to
 * Float for the Java, API and SQL views and wrapped in a DoubleNumber for display.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;
import com.calnolio.lisa.util.DoubleNumber;

import ln.base_data.num.Float32;

/**
 * Converts a value to a Float32
 */
class Float32Converter implements DataUtil.DataValueConverter<Float32> {


	@Override
	public Float32 convert(Object obj) {
		return LisaDataUtils.toFloat32(obj);
	}


    @Override
    public Object toDisplayableObject(Float32 f32) {
        return new DoubleNumber(f32.floatValue(), 2, true);
    }


	@Override
	public Object getJavaObject(Float32 f32) {
		// getJavaAPIObject and toSQLObject delegate here, so all three views return the same Float
		// value.
		return f32.floatValue();
	}


	@Override
	public Object getJavaAPIObject(Float32 f32) {
		return getJavaObject(f32);
	}


	@Override
	public Class getValueClass(Float32 f32) {
		return float.class;
	}


	@Override
	public String getJavaTypeName() {
		return "float";
	}


	@Override
	public String getJavaClassName() {
		return "Float";
	}


	@Override
	public Object toSQLObject(Float32 f32) {
		return getJavaObject(f32);
	}

}
