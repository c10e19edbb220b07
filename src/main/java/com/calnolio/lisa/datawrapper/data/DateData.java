/*
 * Wraps a date as Data of type DATE. The constructor normalizes two-digit years, and the nested
 * Type builds instances from Java objects or XML and supplies the shared empty value. An empty
 * date becomes null for both display and SQL. Any other date converts to a java.sql.Date at
 * midnight through LisaTimeUtil. XML output writes the date string into a "date" attribute, which
 * fromXMLElement reads back through fromJavaObject.
 */
package com.calnolio.lisa.datawrapper.data;

import com.calnolio.lisa.datawrapper.ValueConverter;
import com.calnolio.lisa.time.LisaTimeUtil;

import ln.source.api.Date;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class DateData extends ObjectData {

	public static final DateData.Type TYPE = new DateData.Type();
	public static final DateData NULL = new DateData(Date.NULL);

	@NotNull
	private Date date;

	public DateData(@NotNull Date date) {
		// Years 0..99 are shifted into 2000..2099, so year 24 becomes 2024. Empty dates, negative
		// years and years of 100 or more are kept unchanged.
		if (date.isEmpty() || date.getYear() < 0 || date.getYear() >= 100) {
			this.date = date;
		}else{
			this.date = new Date(2000 + date.getYear(), date.getMonth(), date.getDay());
		}
	}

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
		if (date.isEmpty()) {
			return null;
		}else{
			return date;
		}
	}

	@Override
	public java.sql.Date toSQLObject() {
		if (date.isEmpty()) {
			return null;
		}else{
			return new java.sql.Date(LisaTimeUtil.getTimeInMillis(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0));
		}
	}

	@Override
	public String toString() {
		return date.toString();
	}

	@Override
	public LNElement getXMLElement(String elementName, boolean omitValue) {
		LNElement xmlElement = new LNElement(elementName);
		xmlElement.setAttribute("date", omitValue ? "" : date.toString());
		return xmlElement;
	}

	@Override
	public int compareTo(Data other) {
		// Throws ClassCastException when other is not a DateData.
		DateData otherDateData = (DateData)other;
		return date.compareTo(otherDateData.date);
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null || getClass() != other.getClass())
			return false;
		DateData otherDateData = (DateData)other;
		return date.equals(otherDateData.date);
	}

	@Override
	public int hashCode() {
		return date.hashCode();
	}

	public static class Type extends ObjectData.Type {

		public Type(LNElement xmlElement) {
		}

		private Type() {
		}

		@Override
		public String getName() {
			return "DATE";
		}

		@Override
		public Data nullValue() {
			return DateData.NULL;
		}

		@Override
		public Data fromJavaObject(Object javaObject) {
			Date value = ValueConverter.toDate(javaObject);
			// An empty converted date maps to the shared NULL instance instead of a new wrapper.
			if (value.isEmpty()) {
				return DateData.NULL;
			} else {
				return new DateData(value);
			}
		}

		@Override
		public Data fromXMLElement(@NotNull LNElement xmlElement) {
			return fromJavaObject(XMLUtil.getString(xmlElement, "date"));
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof DateData.Type;
		}

		@Override
		public int hashCode() {
			// The constant hash is consistent with equals, which treats every Type instance as
			// equal.
			return -38;
		}

		@Override
		public ParameterDataType getParameterDataType() {
			return ParameterDataType.DATE;
		}
	}
}
