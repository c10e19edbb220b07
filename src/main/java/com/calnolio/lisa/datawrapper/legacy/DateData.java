/*
 * Wraps a date as an immutable Data value that compares, hashes and converts by that date. The
 * constructor moves years 0 to 99 into the 2000s; empty dates are kept and turn into null for
 * display and SQL. The nested Type is the stateless DATE type: it converts objects and XML text
 * through ValueConverter and returns the shared NULL value for empty input.
 */
package com.calnolio.lisa.datawrapper.legacy;

import com.calnolio.lisa.datawrapper.data.ParameterDataType;
import com.calnolio.lisa.time.LisaTimeUtil;

import ln.source.api.Date;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class DateData extends ObjectData {

	//////////////////////////////////////////////////////////////////////////////////
	// Constants
	//////////////////////////////////////////////////////////////////////////////////

	public static final Type TYPE = new Type();
	/**
	 * Shared empty value, returned by Type.nullValue and by Type.fromJavaObject on empty input.
	 */
	public static final DateData NULL = new DateData(Date.NULL);

	//////////////////////////////////////////////////////////////////////////////////
	// Fields
	//////////////////////////////////////////////////////////////////////////////////

	@NotNull
	private final Date date;

	//////////////////////////////////////////////////////////////////////////////////
	// Constructor
	//////////////////////////////////////////////////////////////////////////////////

	public DateData(@NotNull Date date) {
		// Two-digit years are read as 2000-based: year 7 becomes 2007 and year 0 becomes 2000;
		// empty dates and years of 100 or more are kept as given.
		if (!date.isEmpty() && date.getYear() >= 0 && date.getYear() < 100) {
			this.date = new Date(2000 + date.getYear(), date.getMonth(), date.getDay());
		} else {
			this.date = date;
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	// Getters
	//////////////////////////////////////////////////////////////////////////////////

	@Override
	@NotNull
	public Date getJavaObject() {
		return date;
	}

	@Override
	public DataType getDataType() {
		return TYPE;
	}

	@Override
	public Object toDisplayableObject() {
		// An empty date has no display form and shows as null, as it also does in toSQLObject.
		if (date.isEmpty()) {
			return null;
		}
		return date;
	}

	@Override
	public java.sql.Date toSQLObject() {
		if (date.isEmpty()) {
			return null;
		}
		// Builds midnight of the stored day through LisaTimeUtil.
		return new java.sql.Date(LisaTimeUtil.getTimeInMillis(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0));
	}

	@Override
	public String toString() {
		return date.toString();
	}

	@Override
	public LNElement getXMLElement(String nodeName, boolean includeData) {
		LNElement element = new LNElement(nodeName);
		element.setAttribute("date", (includeData ? "" : date.toString()));
		return element;
	}

	//////////////////////////////////////////////////////////////////////////////////
	// Inherited methods
	//////////////////////////////////////////////////////////////////////////////////

	@Override
	public int compareTo(Data o) {
		// Only another DateData can be compared; any other Data type fails this cast with
		// ClassCastException.
		DateData that = (DateData)o;
		return date.compareTo(that.date);
	}

	//////////////////////////////////////////////////////////////////////////////////
	// Methods
	//////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		DateData that = (DateData)o;

		return date.equals(that.date);
	}

	@Override
	public int hashCode() {
		return date.hashCode();
	}

	//////////////////////////////////////////////////////////////////////////////////
	// Value classes
	//////////////////////////////////////////////////////////////////////////////////

	public static class Type extends ObjectData.Type {

		private Type() {
		}

		/**
		 * Ignores the XML; it gives DataType.createDataTypeFrom the one-LNElement constructor it
		 * calls.
		 */
		public Type(LNElement dataTypeXML) {
		}

		@Override
		public String getName() {
			return "DATE";
		}

		@Override
		public String getJavaTypeName() {
			return "Date";
		}

		@Override
		public Data nullValue() {
			return DateData.NULL;
		}

		@Override
		public Data fromJavaObject(Object objValue) {
			// Empty results share the NULL constant rather than getting a new empty wrapper.
			Date date = com.calnolio.lisa.datawrapper.ValueConverter.toDate(objValue);
			if (date.isEmpty()) {
				return DateData.NULL;
			}
			return new DateData(date);
		}

		@Override
		public Data fromXMLElement(@NotNull LNElement xml) {
			// Reads the date attribute name that getXMLElement writes and parses its text like any
			// other object.
			return fromJavaObject(XMLUtil.getString(xml, "date"));
		}

		@Override
		public boolean equals(Object o) {
			// All Type instances are equal, and the fixed hash keeps hashCode consistent with
			// that.
			return o instanceof Type;
		}

		@Override
		public int hashCode() {
			return -38;
		}

		@Override
		public ParameterDataType getParameterDataType() {
			return ParameterDataType.DATE;
		}
	}
}
