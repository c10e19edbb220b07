/*
 * Wraps a Time, with an empty time standing for no value through the shared NULL. TYPE converts
 * objects with ValueConverter.toTime, and XML through the "time" attribute, turning any empty
 * result into NULL. The display and SQL forms turn an empty time into null, and the SQL form
 * otherwise uses the time's string form. Values equal, hash and compare through the wrapped Time.
 */
package com.calnolio.lisa.datawrapper.legacy;

import com.calnolio.lisa.datawrapper.data.ParameterDataType;

import ln.source.api.Time;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class TimeData extends ObjectData
{
	public static class Type extends ObjectData.Type
	{
		public Type(LNElement element)
		{
		}

		private Type()
		{
		}

		public String getName()
		{
			return "TIME";
		}

		public String getJavaTypeName()
		{
			return "Time";
		}

		public Data nullValue()
		{
			return NULL;
		}

		public Data fromJavaObject(Object object)
		{
			Time time = com.calnolio.lisa.datawrapper.ValueConverter.toTime(object);
			// Any empty result, whatever the input was, returns the shared NULL instead of a new
			// wrapper.
			if (time.isEmpty())
				return NULL;
			return new TimeData(time);
		}

		public Data fromXMLElement(@NotNull LNElement element)
		{
			return fromJavaObject(XMLUtil.getString(element, "time"));
		}

		public boolean equals(Object o)
		{
			return o instanceof Type;
		}

		/**
		 * A constant hash matches equals, which treats every Type instance as equal.
		 */
		public int hashCode()
		{
			return -43;
		}

		public ParameterDataType getParameterDataType() {
			return ParameterDataType.TIME;
		}
	}

	public static final Type TYPE = new Type();
	public static final TimeData NULL = new TimeData(Time.NULL);

	@NotNull
	private final Time time;

	public TimeData(@NotNull Time time)
	{
		this.time = time;
	}

	@NotNull
	public Time getJavaObject()
	{
		return time;
	}

	public DataType getDataType()
	{
		return TYPE;
	}

	public Object toDisplayableObject()
	{
		return time.isEmpty() ? null : time;
	}

	public Object toSQLObject()
	{
		// Sends the time's string form to SQL, or null when the time is empty.
		return time.isEmpty() ? null : toString();
	}

	public String toString()
	{
		return time.toString();
	}

	public LNElement getXMLElement(String tag, boolean diffMode)
	{
		LNElement element = new LNElement(tag);
		// Diff mode writes an empty attribute in place of the time.
		element.setAttribute("time", diffMode ? "" : time.toString());

		return element;
	}

	public int compareTo(Data o)
	{
		TimeData td = (TimeData) o;
		// Throws ClassCastException when given any other kind of Data.
		return time.compareTo(td.time);
	}

	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		TimeData timeData = (TimeData) o;

		return time.equals(timeData.time);
	}

	public int hashCode()
	{
		return time.hashCode();
	}

}
