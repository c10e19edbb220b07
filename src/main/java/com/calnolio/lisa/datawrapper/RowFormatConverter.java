/*
 * Converts values to RowFormat and maps a format to its int ID, resolving display values through
 * Resources.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.util.Resources;
import com.calnolio.lisa.util.resources.RowFormatResource;

import ln.base_data.other.RowFormat;

/**
 * Converts a value to RowFormat
 */
class RowFormatConverter extends IntegerBasedConverter<RowFormat> {


	@Override
	public RowFormat convert(Object obj) {
		if (obj instanceof RowFormat) return (RowFormat)obj;
		// Any Number is truncated with intValue, so 2.7 gives format ID 2.
		if (obj instanceof Number) return RowFormat.valueOf(((Number)obj).intValue());
		if (obj instanceof RowFormatResource) return RowFormat.valueOf(((RowFormatResource)obj).getRowFormatID());
		// Null and unmatched types fall through to NIL.
		return RowFormat.NIL;
	}


    @Override
    public Object toDisplayableObject(RowFormat rf) {
        // NIL is shown as null, not as a resource.
        if (rf.isNIL()) return null;
        return Resources.getInstance().getRowFormatResource(rf.getRowFormatID());
    }


	@Override
	public Integer getJavaObject(RowFormat rf) {
		return rf.getRowFormatID();
	}


	@Override
	public boolean preventConversionInPipeline() {
		return true;
	}
}
