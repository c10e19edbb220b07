/*
 * Base type for the legacy Data values: each subclass names itself, maps to a ParameterDataType
 * and converts Java objects, XML and other Data into its own values.
 */
package com.calnolio.lisa.datawrapper.legacy;

import com.calnolio.lisa.datawrapper.data.ParameterDataType;

import java.io.Serializable;

import ln.base_reflection.ReflectionUtil;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DataType implements Serializable {

	public abstract String getName();

	@Override
	public String toString() {
		return getName();
	}

	public abstract ParameterDataType getParameterDataType();

	public abstract String getJavaTypeName();

	public abstract Data nullValue();

	public abstract Data fromJavaObject(@Nullable Object objValue);

	public LNElement getXMLElement(String nodeName) {
		LNElement element = new LNElement(nodeName);
		element.setAttribute("className", this.getClass().getName());
		return element;
	}

	public abstract Data fromXMLElement(@NotNull LNElement xml);

	/**
	 * Swaps the .data. package segment for .legacy. in the stored class name, then calls that
	 * class's constructor with the XML element, so each Type needs a constructor taking one
	 * LNElement.
	 */
	public static DataType createDataTypeFrom(LNElement xml) {
		return (DataType) ReflectionUtil.newInstanceForClassName(
			XMLUtil.getString(xml, "className")
				.replace(".data.", ".legacy."),
			new Object[]{xml});
	}

	/**
	 * Returns the input unchanged only when it carries this exact type instance; otherwise it
	 * converts through its Java object.
	 */
	public Data fromData(Data data) {
		if (data.getDataType() == this) {
			return data;
		} else {
			return fromJavaObject(data.getJavaObject());
		}
	}
}
