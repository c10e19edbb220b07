package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;
import com.calnolio.lisa.util.FormattedNumber;

import java.math.BigDecimal;

import ln.base_data.Data;
import ln.base_data.num.DecimalData;
import ln.base_util.FormatUtil;

/**
 * A data converter converting to a DecimalData. Details of this conversion depend on the concrete implementation of DecimalData
 */
abstract class DecimalDataConverter<T extends DecimalData<T>> implements DataUtil.DataValueConverter<T> {

	/** Smallest decimal value that can be stored in a DecimalData (18 digits)*/
	private static final BigDecimal minBound = new BigDecimal(-999999999999999999L);
	/** Largest decimal value that can be stored in a DecimalData (18 digits)*/
	private static final BigDecimal maxBound = new BigDecimal( 999999999999999999L);

	/** The actual decimal type to convert to */
	private final DecimalData.DecimalDataType<T> type;

	/**
	 * @param type the decimal data type to convert to
	 */
	DecimalDataConverter(DecimalData.DecimalDataType<T> type) {
		// The type fixes both the decimal places used for BigDecimal scaling and the NIL returned
		// on overflow.
		this.type = type;
	}


	/**
	 * Tries to convert a given object into a DecimalData. Numbers are converted as is, BigDecimals are scaled to the
	 * decimal places of the type.
	 */
	@Override
	public T convert(Object obj) {
        // Data values are left to the type's own conversion, which handles rounding and NIL.
        if (obj instanceof Data) return type.convert((Data)obj);

        if (obj instanceof Long) {
            // fast track for long raw values
            long raw = (Long)obj;
            // Longs are taken as already-scaled raw values; anything beyond 18 digits becomes NIL
            // rather than wrapping.
            if (raw >= minBound.longValue() && raw <= maxBound.longValue()) return valueOf(raw);
            // raw values beyond 18 digits yield NIL
            else return type.NIL();
        }

        // These types always fit within 18 digits, so no bound check is needed.
        if (obj instanceof Integer || obj instanceof Short || obj instanceof Byte) {
            // fast track for raw values as Integer, Short and Byte
            return valueOf(((Number)obj).longValue());
        }

        if (obj instanceof BigDecimal) {
            // the numeric value is multiplied by 10^places and converted afterwards
            BigDecimal dec = ((BigDecimal)obj).movePointRight(type.getDecimalPlaces());
            // Checked after scaling: with 2 places, 1e17 becomes 1e19 and falls through to the
            // Float64 route.
            if (dec.compareTo(minBound) < 0 || dec.compareTo(maxBound) > 0)
                // if raw is really big, convert it like regular Float64 to DecimalData (to round it)
                return type.convert((Data) LisaDataUtils.toFloat64(obj));

            // longValue drops any digits left after the shift, e.g. 1.234 with 2 places gives 123.
            return valueOf(dec.longValue());
        }

        // else convert it via Float64
		return type.convert( (Data) LisaDataUtils.toFloat64(obj) );
	}

    /**
     * Create a DecimalData instance from the internal data value
     * @param value The decimal value to be considered as the data's internal value
     * @return A DecimalData instance holding the provided value
     */
    protected abstract T valueOf(long value);


	@Override
	public Object toDisplayableObject(T data) {
        // The internal long is shown with the type's decimal places, e.g. 12345 with 2 places
        // displays as 123.45.
        return new FormattedNumber(data.internalValue(), data.getDecimalPlaces(), true);
	}


	@Override
	public Object getJavaObject(T data) {
		// Returns the scaled raw long, not the decimal value; callers must divide by 10^places
		// themselves.
		return data.internalValue();
	}


	@Override
	public Object getJavaAPIObject(T data) {
		return getJavaObject(data);
	}


	@Override
	public Class getValueClass(T data) {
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
	public Object toSQLObject(T data) {
		long l = data.internalValue();
		// The sign is handled apart so the padding below works on digits only.
		boolean negative = l < 0;
		// temporary use the absolute value while converting
		String val = "" + Math.abs(l);
		int len = val.length();
		int places = data.getDecimalPlaces();
		String newString;
		// Values with no more digits than places need a leading "0.", e.g. raw 5 with 2 places
		// gives "0.05".
		if (len <= places) {
			// add leading zeros
			newString = negative ? "-0." : "0.";
			newString += FormatUtil.fillLeadingZero(val, places);
		} else {
			// only add the point before the last 'decimal places'
			newString = negative ? "-" : "";
			// Otherwise the point goes before the last places digits: raw -12345 with 2 places
			// gives "-123.45".
			newString += val.substring(0, len - places) + "." + val.substring(len - places);
		}

		return new BigDecimal(newString);
	}

}
