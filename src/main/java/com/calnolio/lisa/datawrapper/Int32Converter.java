/*
 * Converts values to Int32 and maps them to a Java int; the type names and the NIL-to-null SQL
 * handling come from IntegerBasedConverter.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;
import com.calnolio.lisa.util.FormattedNumber;

import ln.base_data.num.Int32;

class Int32Converter extends IntegerBasedConverter<Int32> {


	@Override
	public Int32 convert(Object obj) {
		return LisaDataUtils.toInt32(obj);
	}


    @Override
    public Object toDisplayableObject(Int32 i32) {
        // A NIL value is shown as Int32.NIL instead of being formatted.
        return i32.isNIL() ? Int32.NIL : new FormattedNumber(i32.intValue(), 0, true);
    }


	@Override
	public Integer getJavaObject(Int32 i32) {
		return i32.intValue();
	}
}
