/*
 * Base for converters whose Java value is an int: the value class and type names are fixed as
 * final, and subclasses supply conversion, display and the Integer value.
 */
package com.calnolio.lisa.datawrapper;

import ln.base_data.Data;

/**
 * Base class for all data value converter representing a Java int.
 */
abstract class IntegerBasedConverter<T extends Data> implements DataUtil.DataValueConverter<T> {

	@Override
	public final Class getValueClass(T data) {
		return int.class;
	}


	@Override
	public final String getJavaTypeName() {
		return "int";
	}

    @Override
    public abstract Integer getJavaObject(T data);


	@Override
	public Object getJavaAPIObject(T data) {
		return getJavaObject(data);
	}


	@Override
	public final String getJavaClassName() {
		return "Integer";
	}

    @Override
    public final Object toSQLObject(T data) {
        // NIL yields SQL null, so a subclass's getJavaObject is only consulted for non-NIL data.
        return data.isNIL() ? null : getJavaObject(data);
    }
}
