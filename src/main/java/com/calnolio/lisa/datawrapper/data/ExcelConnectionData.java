/*
 * Wraps a possibly null text string as Data of type EXCEL_CONNECTION. The text is returned
 * unchanged as the Java object, the display value and the toString result. XML writes it into a
 * "value" attribute unless omitValue is set, and the Type reads it back from that attribute with
 * null as the default.
 */
package com.calnolio.lisa.datawrapper.data;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class ExcelConnectionData extends ObjectData {

	public static final Type TYPE = new Type();

	private String text;

	public ExcelConnectionData(String text) {
		this.text = text;
	}

	@Override
	public Object getJavaObject() {
		return text;
	}

	@Override
	public DataType getDataType() {
		return TYPE;
	}

	@Override
	public Object toDisplayableObject() {
		return text;
	}

	@Override
	public LNElement getXMLElement(String elementName, boolean omitValue) {
		LNElement element = new LNElement(elementName);
		if (!omitValue) {
			element.setAttribute("value", XMLUtil.toString(text));
		}
		return element;
	}

	@Override
	public String toString() {
		return text;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null || getClass() != other.getClass())
			return false;
		ExcelConnectionData otherData = (ExcelConnectionData)other;
		// Two null texts are equal; otherwise String.equals decides, so case matters here even
		// though compareTo ignores it.
		if (text != null ? !text.equals(otherData.text) : otherData.text != null)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		return text != null ? text.hashCode() : 0;
	}

	@Override
	public int compareTo(Data other) {
		// Compares with the other value's toString, ignoring case. A null text on either side
		// sorts before any non-null text.
		String otherText = other.toString();
		if (text == null)
			return otherText == null ? 0 : -1;
		if (otherText == null)
			return 1;
		return String.CASE_INSENSITIVE_ORDER.compare(text, otherText);
	}

	public static class Type extends ObjectData.Type {

		private Type() {
		}

		public Type(LNElement xmlElement) {
		}

		@Override
		public Data nullValue() {
			// Returns a fresh instance with null text on each call, and all such instances are
			// equal under equals.
			return new ExcelConnectionData(null);
		}

		@Override
		public Data fromJavaObject(Object javaObject) {
			// Any object is stored by its toString, and null stays null.
			return new ExcelConnectionData(javaObject == null ? null : javaObject.toString());
		}

		@Override
		public Data fromXMLElement(@NotNull LNElement xmlElement) {
			return new ExcelConnectionData(XMLUtil.getString(xmlElement, "value", null));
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
		public boolean equals(Object other) {
			return other instanceof ExcelConnectionData.Type;
		}

		@Override
		public int hashCode() {
			// The fixed hash matches equals, under which all Type instances are equal.
			return -1714;
		}
	}
}
