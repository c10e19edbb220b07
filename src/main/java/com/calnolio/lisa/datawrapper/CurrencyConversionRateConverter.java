/*
 * Converts any value to a CurrencyConversionRate by way of Float64, and maps a rate back to a
 * boxed double for the Java, API and SQL views, with a DoubleNumber for display.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;
import com.calnolio.lisa.util.DoubleNumber;

import ln.base_data.Data;
import ln.base_data.num.CurrencyConversionRate;
import ln.base_data.num.Float64;

/**
 * Converts a value to a CurrencyConversionRate
 */
class CurrencyConversionRateConverter implements DataUtil.DataValueConverter<CurrencyConversionRate> {


    @Override
    public CurrencyConversionRate convert(Object obj) {
        // any object is converted to double first before creating a CurrencyConversionRate object
        Float64 f64 = LisaDataUtils.toFloat64(obj);

		return CurrencyConversionRate.TYPE.convert((Data) f64);
	}


    @Override
    public Object toDisplayableObject(CurrencyConversionRate cc) {
        // Display passes 5 and false to DoubleNumber, where Float64Converter passes 2 and true.
        return new DoubleNumber(cc.doubleValue(), 5, false);
    }


    @Override
    public Object getJavaObject(CurrencyConversionRate cc) {
        // getJavaAPIObject and toSQLObject delegate here, so all three views return the same
        // Double value.
        return cc.doubleValue();
    }


    @Override
    public Object getJavaAPIObject(CurrencyConversionRate cc) {
        return getJavaObject(cc);
    }


    @Override
    public Class getValueClass(CurrencyConversionRate cc) {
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
    public Object toSQLObject(CurrencyConversionRate cc) {
        return getJavaObject(cc);
    }

}
