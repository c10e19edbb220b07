/*
 * Converts values to MonetaryItem from a long and maps a MonetaryItem back to that long, boxed to
 * Long for the Java, API and SQL views and shown as a FormattedNumber.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;
import com.calnolio.lisa.util.FormattedNumber;

import ln.base_data.num.MonetaryItem;

/**
 * Converter for LISA Monetary Item.
 */
public class MonetaryItemObjectConverter implements DataUtil.DataValueConverter<MonetaryItem> {

    @Override
    public MonetaryItem convert(Object obj) {
        // The input is read through toInt64IgnoreDecimalPoint, not the toInt64ConsiderDecimalPoint
        // helper that Int64Converter uses, and the resulting long is wrapped by
        // MonetaryItem.valueOf.
        return MonetaryItem.valueOf(LisaDataUtils.toInt64IgnoreDecimalPoint(obj).longValue());
    }

    @Override
    public Object toDisplayableObject(MonetaryItem data) {
        return new FormattedNumber(data.longValue(), 0, true);
    }


    @Override
    public Object getJavaObject(MonetaryItem data) {
        return data.longValue();
    }


    @Override
    public Object getJavaAPIObject(MonetaryItem data) {
        return getJavaObject(data);
    }


    @Override
    public Class getValueClass(MonetaryItem data) {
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
    public Object toSQLObject(MonetaryItem data) {
        return getJavaObject(data);
    }
}
