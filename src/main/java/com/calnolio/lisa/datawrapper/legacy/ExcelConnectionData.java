/*
 * Holds a connection reference as a plain, possibly null String inside ObjectData, with one shared
 * TYPE. The value is saved in the XML attribute "value", which is left out in writer contexts, and
 * read back by Type.fromXMLElement. Type.fromJavaObject stores any object's toString. compareTo
 * ignores case against the other Data's toString, while equals is case-sensitive.
 */
package com.calnolio.lisa.datawrapper.legacy;

import com.calnolio.lisa.datawrapper.data.ParameterDataType;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class ExcelConnectionData extends ObjectData {

	public static final Type TYPE = new Type();

	private String value;

	public ExcelConnectionData(String value) {
		this.value = value;
	}

	@Override
	public String getJavaObject() {
		return value;
	}

	@Override
	public DataType getDataType() {
		return TYPE;
	}

	@Override
	public Object toDisplayableObject() {
		return value;
	}

	@Override
	public LNElement getXMLElement(String tagName, boolean contextIsWriter) {
		LNElement retval = new LNElement(tagName);
		if (!contextIsWriter) {
			retval.setAttribute("value", XMLUtil.toString(value));
		}
		return retval;
	}

	@Override
	public String toString() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ExcelConnectionData that = (ExcelConnectionData) o;

		if (value != null ? !value.equals(that.value) : that.value != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return value != null ? value.hashCode() : 0;
	}

	@Override
	public int compareTo(Data o) {
		String other = o.toString();
		// Nulls sort first: null vs null is 0, null vs non-null is -1, and non-null vs null is 1.
		if (value == null || other == null) return value == null ? (other == null ? 0 : -1) : 1;
		// "Sheet" and "sheet" therefore compare as 0 even though equals returns false for them.
		return String.CASE_INSENSITIVE_ORDER.compare(value, other);
	}

	public static class Type extends ObjectData.Type {

		private Type() {}

		public Type(LNElement element) {}

		@Override
		public Data nullValue() {
			// Each call returns a new null-valued object; nothing is cached.
			return new ExcelConnectionData(null);
		}

		@Override
		public Data fromJavaObject(Object javaObject) {
			return new ExcelConnectionData(javaObject == null ? null : javaObject.toString());
		}

		@Override
		public Data fromXMLElement(@NotNull LNElement element) {
			return new ExcelConnectionData(XMLUtil.getString(element, "value", null));
		}

		@Override
		public String getJavaTypeName() {
			return "String";
		}

		@Override
		public String getName() {
			return ParameterDataType.EXCEL_CONNECTION.name();
		}

		@Override
		public ParameterDataType getParameterDataType() {
			return ParameterDataType.EXCEL_CONNECTION;
		}

		@Override
		public boolean equals(Object o) {
			// All Type instances are equal, matching the constant hashCode.
			return o instanceof Type;
		}

		@Override
		public int hashCode() {
			return -1714;
		}
	}
}
