/*
 * Wraps a date-time as Data of type DATETIME, following the same pattern as the date wrapper.
 * Construction normalizes two-digit years, the nested Type converts Java objects and XML into
 * instances, and empty values map to the shared NULL. For SQL, a value with an all-zero date part
 * becomes a java.sql.Time, and any other non-empty value becomes a java.sql.Timestamp, both
 * computed through LisaTimeUtil. XML round-trips through the "dateTime" attribute, which
 * fromXMLElement reads back through fromJavaObject.
 */
package com.calnolio.lisa.datawrapper.data;

import com.calnolio.lisa.datawrapper.ValueConverter;
import com.calnolio.lisa.time.LisaTimeUtil;

import java.sql.Time;
import java.sql.Timestamp;

import ln.source.api.DateTime;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class DateTimeData extends ObjectData {

	public static final DateTimeData.Type TYPE = new DateTimeData.Type();
	public static final DateTimeData NULL = new DateTimeData(DateTime.NULL);

	@NotNull
	private DateTime dateTime;

	public DateTimeData(@NotNull DateTime dateTime) {
		// Years 0..99 are moved into 2000..2099 (year 5 becomes 2005) and the time fields are
		// kept. A time-only value (year, month and day all zero) is kept as it is.
		if (dateTime.isEmpty() || dateTime.getYear() < 0 || dateTime.getYear() >= 100
				|| (dateTime.getYear() == 0 && dateTime.getMonth() == 0 && dateTime.getDay() == 0)) {
			this.dateTime = dateTime;
		}else{
			this.dateTime = new DateTime(2000 + dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(), dateTime.getHour(),
					dateTime.getMinute(), dateTime.getSecond());
		}
	}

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
		// Empty values display as null rather than as the empty DateTime.
		if (dateTime.isEmpty()) {
			return null;
		}else{
			return dateTime;
		}
	}

	@Override
	public Object toSQLObject() {
		if (dateTime.isEmpty()) {
			return null;
		}else{
			// A date part of all zeros marks a time of day only, which is sent as a java.sql.Time
			// anchored on 1 January 1900. The constructor keeps such time-only values unshifted.
			if (dateTime.getYear() == 0 && dateTime.getMonth() == 0 && dateTime.getDay() == 0) {
				return new Time(LisaTimeUtil.getTimeInMillis(1900, 1, 1, dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond()));
			}else{
				return new Timestamp(LisaTimeUtil.getTimeInMillis(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(),
						dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond()));
			}
		}
	}

	@Override
	public String toString() {
		return dateTime.toString();
	}

	@Override
	public LNElement getXMLElement(String elementName, boolean omitValue) {
		LNElement xmlElement = new LNElement(elementName);
		// With omitValue set, the attribute is still written, but with an empty string.
		xmlElement.setAttribute("dateTime", omitValue ? "" : dateTime.toString());
		return xmlElement;
	}

	@Override
	public int compareTo(Data other) {
		// Throws ClassCastException when other is not a DateTimeData; the ordering is whatever
		// DateTime.compareTo defines.
		DateTimeData otherDateTimeData = (DateTimeData)other;
		return dateTime.compareTo(otherDateTimeData.dateTime);

	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null || getClass() != other.getClass())
			return false;
		DateTimeData other1 = (DateTimeData)other;
		return dateTime.equals(other1.dateTime);
	}

	@Override
	public int hashCode() {
		return dateTime.hashCode();
	}

	public static class Type extends ObjectData.Type {

		/**
		 * The XML element is ignored because this type carries no parameters to read.
		 */
		public Type(LNElement xmlElement) {
		}

		private Type() {
		}

		@Override
		public String getName() {
			return "DATETIME";
		}

		@Override
		public Data nullValue() {
			return DateTimeData.NULL;
		}

		@Override
		public Data fromJavaObject(Object javaObject) {
			DateTime value = ValueConverter.toDateTime(javaObject);
			// Empty conversion results reuse the shared NULL, so they are identical to it as well
			// as equal.
			if (value.isEmpty()) {
				return DateTimeData.NULL;
			} else {
				return new DateTimeData(value);
			}
		}

		@Override
		public Data fromXMLElement(@NotNull LNElement xmlElement) {
			return fromJavaObject(XMLUtil.getString(xmlElement, "dateTime"));
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof DateTimeData.Type;
		}

		@Override
		public int hashCode() {
			// The fixed hash is consistent with equals, which treats every Type instance as equal.
			return -39;
		}

		@Override
		public ParameterDataType getParameterDataType() {
			return ParameterDataType.DATE_TIME;
		}
	}
}
