/*
 * Wraps a date with a time of day as an immutable Data value that is ordered and hashed by that
 * value. A date part of all zeros stands for a time of day alone: the constructor leaves it as it
 * is, and the SQL conversion turns it into java.sql.Time instead of a Timestamp. The nested Type
 * is the stateless DATETIME type, converting objects and XML text through ValueConverter and
 * mapping empty results to the shared NULL value.
 */
package com.calnolio.lisa.datawrapper.legacy;

import com.calnolio.lisa.datawrapper.data.ParameterDataType;
import com.calnolio.lisa.time.LisaTimeUtil;

import java.sql.Time;
import java.sql.Timestamp;

import ln.source.api.DateTime;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class DateTimeData extends ObjectData {

	//////////////////////////////////////////////////////////////////////////////////
	// Constants
	//////////////////////////////////////////////////////////////////////////////////

	public static final Type TYPE = new Type();
	/**
	 * Shared empty value, handed out by Type.nullValue and by Type.fromJavaObject for empty input.
	 */
	public static final DateTimeData NULL = new DateTimeData(DateTime.NULL);

	//////////////////////////////////////////////////////////////////////////////////
	// Fields
	//////////////////////////////////////////////////////////////////////////////////

	@NotNull
	private final DateTime dateTime;

	//////////////////////////////////////////////////////////////////////////////////
	// Constructor
	//////////////////////////////////////////////////////////////////////////////////

	public DateTimeData(@NotNull DateTime dateTime) {
		// As in DateData, years 0 to 99 are moved into the 2000s while the time of day is kept:
		// year 23 becomes 2023. An all-zero date (a pure time of day) is kept as it is.
		if (!dateTime.isEmpty() && dateTime.getYear() >= 0 && dateTime.getYear() < 100
				&& !(dateTime.getYear() == 0 && dateTime.getMonth() == 0 && dateTime.getDay() == 0)) {
			this.dateTime = new DateTime(2000 + dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(), dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond());
		} else {
			this.dateTime = dateTime;
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	// Getters
	//////////////////////////////////////////////////////////////////////////////////

	@Override
	@NotNull
	public DateTime getJavaObject() {
		return dateTime;
	}

	@Override
	public DataType getDataType() {
		return TYPE;
	}

	@Override
	public Object toDisplayableObject() {
		// Empty values show as null, matching toSQLObject.
		if (dateTime.isEmpty()) {
			return null;
		}
		return dateTime;
	}

	@Override
	public Object toSQLObject() {
		// An empty value becomes SQL null.
		if (dateTime.isEmpty()) {
			return null;
		}

		// A pure time of day is anchored on the day 1900-1-1 before becoming java.sql.Time: 0-0-0
		// 14:30:05 yields a Time for 14:30:05.
		if (dateTime.getYear() == 0 && dateTime.getMonth() == 0 && dateTime.getDay() == 0) {
			return new Time(LisaTimeUtil.getTimeInMillis(1900, 1, 1, dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond()));
		}
		// Any other value keeps its full date and time and becomes a Timestamp.
		return new Timestamp(LisaTimeUtil.getTimeInMillis(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(), dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond()));
	}

	@Override
	public String toString() {
		return dateTime.toString();
	}

	@Override
	public LNElement getXMLElement(String nodeName, boolean includeData) {
		LNElement element = new LNElement(nodeName);
		element.setAttribute("dateTime", (includeData ? "" : dateTime.toString()));
		return element;
	}

	//////////////////////////////////////////////////////////////////////////////////
	// Inherited methods
	//////////////////////////////////////////////////////////////////////////////////

	@Override
	public int compareTo(Data o) {
		// Comparison works only against another DateTimeData; other Data types fail the cast.
		DateTimeData that = (DateTimeData)o;
		return dateTime.compareTo(that.dateTime);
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

		DateTimeData that = (DateTimeData)o;

		return dateTime.equals(that.dateTime);
	}

	@Override
	public int hashCode() {
		return dateTime.hashCode();
	}

	//////////////////////////////////////////////////////////////////////////////////
	// Value classes
	//////////////////////////////////////////////////////////////////////////////////

	public static class Type extends ObjectData.Type {

		private Type() {
		}

		/**
		 * Ignores the XML; it gives DataType.createDataTypeFrom a constructor taking one
		 * LNElement.
		 */
		public Type(LNElement dataTypeXML) {
		}

		@Override
		public String getName() {
			return "DATETIME";
		}

		@Override
		public String getJavaTypeName() {
			return "DateTime";
		}

		@Override
		public Data nullValue() {
			return DateTimeData.NULL;
		}

		@Override
		public Data fromJavaObject(Object objValue) {
			// ValueConverter does the parsing; an empty result is replaced by the shared NULL
			// constant.
			DateTime dateTime = com.calnolio.lisa.datawrapper.ValueConverter.toDateTime(objValue);
			if (dateTime.isEmpty()) {
				return DateTimeData.NULL;
			}
			return new DateTimeData(dateTime);
		}

		@Override
		public Data fromXMLElement(@NotNull LNElement xml) {
			// Reads back the dateTime attribute name used by getXMLElement.
			return fromJavaObject(XMLUtil.getString(xml, "dateTime"));
		}

		@Override
		public boolean equals(Object o) {
			// Every Type instance counts as equal, so a constant hash code stays consistent with
			// equals.
			return o instanceof Type;
		}

		@Override
		public int hashCode() {
			return -39;
		}

		@Override
		public ParameterDataType getParameterDataType() {
			return ParameterDataType.DATE_TIME;
		}
	}
}
