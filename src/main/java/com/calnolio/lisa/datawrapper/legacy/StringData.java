/*
 * Wraps a string together with a type that fixes its parameter data type and its maximum length.
 * Types are read from XML attributes or fetched through a static cache keyed by length and
 * parameter data type, and each type lazily keeps one empty value that serves as its null. Values
 * are made through valueOf, which maps a null string to that empty value. Every value built here
 * is normalized against its type: CHAR values are padded, all values are cut to the length, and
 * FILE and DIRECTORY values lose certain characters. Values are written to and read from an XML
 * "string" attribute.
 */
package com.calnolio.lisa.datawrapper.legacy;

import com.calnolio.lisa.datawrapper.data.ParameterDataType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import ln.base_util.FormatUtil;
import ln.base_util.StringUtil;
import ln.base_util.Util;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class StringData extends ObjectData {

	public static class Type extends ObjectData.Type {

		public static final int MAX_LENGTH_VARCHAR       = 1000000;
		public static final int MAX_LENGTH_TEXT_LINE     = 5000;
		public static final int MAX_LENGTH_CHAR          = 1000;
		public static final int MAX_LENGTH_PASSWORD      = 100;

		/**
		 * Shared by every call to get. Entries are only ever added, never removed, so each
		 * distinct length and type pair keeps one instance.
		 */
		private static final Map<String, StringData.Type> cache = new HashMap<String, StringData.Type>();

		/**
		 * Returns the (cached) StringDataType with the specified length and format
		 * @param length The maximum length of string objects based on this type
		 * @param pdt The {@link ParameterDataType} having the format
		 * @return The StringDataType instance
		 */
		public static StringData.Type get(int length, ParameterDataType pdt) {
			// The check comes before the cache lookup, so a non-string type such as SYMBOL throws
			// and is never cached.
			checkParameterDataType(pdt);
			// Joins the length and the type's string form with a comma, for example 80 and VARCHAR
			// give "80,VARCHAR".
			String key = length + "," + pdt;
			StringData.Type dt = cache.get(key);
			// A length below 1 throws inside init, so a bad length never reaches the cache.
			if (dt == null) {
				dt = new StringData.Type(length, pdt);
				cache.put(key, dt);
			}
			return dt;
		}

		private int length;
		/**
		 * This is the ceiling taken from getMaxLengthFor. Only isUnlimited reads it, and equals
		 * and hashCode ignore it.
		 */
		private int maxLength;

		private ParameterDataType parameterDataType;


		/**
		 * Being transient, it is left out of serialization, and nullValue rebuilds it on first
		 * use.
		 */
		private transient StringData cachedNull;



		/**
		 * Create a StringDataType from the attributes of the given XML element;
		 * the parameter data type defaults to VARCHAR.
		 */
		public Type(LNElement xmlElement) {
			// A missing attribute falls back to VARCHAR. A name outside the string types passes
			// valueOf but then throws in getMaxLengthFor, which init calls.
			ParameterDataType pdt = ParameterDataType.valueOf(XMLUtil.getString(xmlElement, "parameterDataType", ParameterDataType.VARCHAR.toString()));
			int length = XMLUtil.getInteger(xmlElement, "length");
			init(length, pdt);
		}

		private Type(int length, ParameterDataType pdt) {
			init(length, pdt);
		}



		/**
		 * Writes the same two attributes that the XML constructor reads, so a type can make the
		 * round trip through XML.
		 */
		public LNElement getXMLElement(String tag) {
			LNElement element = super.getXMLElement(tag);
			element.setAttribute("parameterDataType", parameterDataType.toString());               
			element.setAttribute("length", String.valueOf(length));                        
			return element;
		}



		/**
		 * The null value is an empty string that still goes through normalize, so for a CHAR type
		 * it comes back padded to the length.
		 */
		public StringData nullValue() {
			if (cachedNull == null)
				cachedNull = new StringData(this, "");
			return cachedNull;
		}

		public String getJavaTypeName() {
			return "String";
		}

		public Data fromJavaObject(Object object) {
			// When ValueConverter yields null, valueOf returns this type's shared nullValue.
			return StringData.valueOf(this, com.calnolio.lisa.datawrapper.ValueConverter.toString(object));
		}

		public Data fromXMLElement(@NotNull LNElement element) {
			// Reads the "string" attribute that StringData.getXMLElement writes.
			return fromJavaObject(XMLUtil.getString(element, "string"));
		}

		public boolean isChar() {
			return parameterDataType == ParameterDataType.CHAR;
		}

		public boolean isPassword() {
			return parameterDataType == ParameterDataType.PASSWORD;
		}

		public int getLength() {
			return length;
		}

		public boolean isUnlimited() {
			// For example, VARCHAR with length 1000000 is unlimited and prints as "VARCHAR (*)".
			return length == maxLength;
		}

		/**
		 * Bypasses the cache, so each call returns a new instance, though it is still equal to a
		 * cached one with the same fields.
		 */
		public StringData.Type createCopy(int newLength) {
			return new StringData.Type(newLength, parameterDataType);
		}

		public String getName() {
			return parameterDataType.name();
		}

		/**
		 * TEXTLINE with length 80 gives "TEXTLINE (80)", while PASSWORD gives just "PASSWORD"
		 * whatever its length.
		 */
		public String toString() {
			String name = getName();
			String suffix = "";
			if (!isPassword()) {
				Serializable length = isUnlimited() ? "*" : this.length;
				suffix = " (" + length + ")";
			}
			return name + suffix;
		}


		public ParameterDataType getParameterDataType() {
			return parameterDataType;
		}

		/**
		 * Identity rests on length and parameter data type only; maxLength is derived from the
		 * type and cachedNull is excluded.
		 */
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			StringData.Type type = (StringData.Type) o;

			if (length != type.length) return false;
			if (parameterDataType != type.parameterDataType) return false;

			return true;
		}

		public int hashCode() {
			int result = length;
			result = 31 * result + parameterDataType.ordinal();
			return result;
		}


		private void init(int length, ParameterDataType pdt) {
			this.length = length;
			this.parameterDataType = pdt;
			// The length is not compared with the ceiling, so a length above it is accepted and
			// isUnlimited then returns false.
			if (length < 1)
				throw new IllegalArgumentException("length: " + length);
			this.maxLength = getMaxLengthFor(pdt);
		}

		private static void checkParameterDataType(ParameterDataType pdt) {
			// Accepts exactly the types that getMaxLengthFor handles; any other value drops out of
			// the switch and throws.
			switch (pdt) {
			case DIRECTORY:
			case FILE:
			case VARCHAR:
			case TEXTBLOCK:
			case CHAR:
			case TEXTLINE:
			case PASSWORD:
				return;
			}
			throw new IllegalArgumentException("ParameterDaterType : " + pdt + " not allowed!");
		}

		public static int getMaxLengthFor(ParameterDataType pdt) {
			switch (pdt) {
			case DIRECTORY:
			case FILE:
			case CHAR:
				return MAX_LENGTH_CHAR;
			case VARCHAR:
			case TEXTBLOCK:
				return MAX_LENGTH_VARCHAR;
			case TEXTLINE:
				return MAX_LENGTH_TEXT_LINE;
			case PASSWORD:
				return MAX_LENGTH_PASSWORD;
			}
			throw new IllegalArgumentException("snh: illegal parameterDataType: " + pdt + "!");
		}

	}

	/**
	 * A null string maps to the type's shared empty value, so values made here never hold null.
	 */
	public static StringData valueOf(StringData.Type type, String value) {
		if (value == null)
			return type.nullValue();
		return new StringData(type, value);
	}

	private StringData.Type dataType;
	private String value;


	StringData(StringData.Type dataType, String value) {
		this.dataType = dataType;
		// normalize reads dataType, so dataType has to be assigned first.
		this.value = normalize(value);
	}


	public String getJavaObject() {
		return value;
	}

	public DataType getDataType() {
		return dataType;
	}


	public String toString() {
		return value;
	}

	public LNElement getXMLElement(String tag, boolean diffMode) {
		LNElement linkElement = new LNElement(tag);
		if (!diffMode) {
			// In diff mode the element carries only its tag, with no value.
			linkElement.setAttribute("string", XMLUtil.toString(value));
		}

		return linkElement;
	}


	public Object toDisplayableObject() {
		// Each character other than a line terminator becomes '*', so "abc" shows as "***".
		if (dataType.isPassword()) {
			return StringUtil.isEmpty(value)
					? value
							: value.replaceAll(".", "*");
		}
		return value;
	}

	public int compareTo(Data o) {
		// Throws ClassCastException when given any other kind of Data.
		StringData sd = (StringData) o;
		return Util.compare(value, sd.value);
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		StringData that = (StringData) o;

		// Equal text under different types is not equal, for example "x" as CHAR(1) and as
		// VARCHAR(1).
		if (!dataType.equals(that.dataType)) return false;
		if (value != null ? !value.equals(that.value) : that.value != null) return false;

		return true;
	}

	public int hashCode() {
		int result = dataType.hashCode();
		result = 31 * result + (value != null ? value.hashCode() : 0);
		return result;
	}


	// pads CHAR values, cuts to the type's length and cleans file and directory names
	private String normalize(String value) {
		int length = dataType.getLength();
		// Padding comes first, then truncation. With length 5, "abcdefg" becomes "abcde". Cleaning
		// runs last, so a FILE value can end up shorter than the length.
		if (dataType.isChar() && value.length() < length) {
			value = FormatUtil.left(value, length);
		}
		if (value.length() > length) {
			value = value.substring(0, length);
		}
		switch (dataType.getParameterDataType()) {
		case FILE:
			// Only FILE values are trimmed; DIRECTORY keeps any leading and trailing spaces.
			value = removeIllegalChars(value).trim();
			break;
		case DIRECTORY:
			value = removeIllegalChars(value);
			break;
		}
		return value;
	}

	private String removeIllegalChars(String value) {
		// After these characters are removed, backslashes become slashes, so "C:\tmp\a?.txt"
		// becomes "C:/tmp/a.txt".
		String illegalChars = "\"<>|?*\n\r\t'";
		for (int i = 0; i < illegalChars.length(); i++) {
			String s = new String(new char[]{illegalChars.charAt(i)});
			value = StringUtil.replace(value, s, "");
		}

		value = value.replace("\\", "/");
		return value;
	}

}
