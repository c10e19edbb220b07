/*
 * Provides a text field for relative dates, driven by one of two formatter kinds: a plain month
 * offset, or a month within a periodicity plus an offset. Each formatter turns typed text into a
 * RelativeDate, clamping out-of-range numbers instead of rejecting them, and shows a value through
 * its toEditFormat or toDisplayFormat. The static instances cover an unbounded and a -60..60 month
 * offset and each of the eight periodicity types, and they are shared by every field that uses
 * them. getMonthRangeOfType supplies the highest month number each periodicity allows. The
 * constructor sizes the field by formatter kind before installing it.
 */
package com.calnolio.lisa.widgets.field;

import com.calnolio.lisa.time.MonthOfRelativePeriodicityFactory;
import com.calnolio.lisa.time.MonthOfRelativeQuarter;
import com.calnolio.lisa.time.MonthOfRelativeSemester;
import com.calnolio.lisa.time.MonthOfRelativeTrimester;
import com.calnolio.lisa.time.MonthOfRelativeYear;
import com.calnolio.lisa.time.RelativeDate;
import com.calnolio.lisa.time.RelativeMonth;

import java.text.ParseException;
import java.util.StringTokenizer;

public class RelativeDateField extends LNFormattedTextField
{

	public static final RelativeFormatter RELATIVE_MONTH = new RelativeMonthFormatter();
	/**
	 * Clamps typed offsets to -60..60 instead of the unbounded default of -999..999.
	 */
	public static final RelativeFormatter RELATIVE_MONTH_60 = new RelativeMonthFormatter(-60, 60);
	public static final RelativeFormatter MONTH_OF_RELATIVE_FINACIAL_YEAR = new MonthOfRelativePeriodicityFormatter(MonthOfRelativePeriodicityFactory.TYPE_FINANCIAL_YEAR);
	public static final RelativeFormatter MONTH_OF_RELATIVE_CALENDAR_YEAR = new MonthOfRelativePeriodicityFormatter(MonthOfRelativePeriodicityFactory.TYPE_CALENDAR_YEAR);
	public static final RelativeFormatter MONTH_OF_RELATIVE_FINACIAL_SEMESTER = new MonthOfRelativePeriodicityFormatter(MonthOfRelativePeriodicityFactory.TYPE_FINANCIAL_SEMESTER);
	public static final RelativeFormatter MONTH_OF_RELATIVE_CALENDAR_SEMESTER = new MonthOfRelativePeriodicityFormatter(MonthOfRelativePeriodicityFactory.TYPE_CALENDAR_SEMESTER);
	public static final RelativeFormatter MONTH_OF_RELATIVE_FINACIAL_TRIMESTER = new MonthOfRelativePeriodicityFormatter(MonthOfRelativePeriodicityFactory.TYPE_FINANCIAL_TRIMESTER);
	public static final RelativeFormatter MONTH_OF_RELATIVE_CALENDAR_TRIMESTER = new MonthOfRelativePeriodicityFormatter(MonthOfRelativePeriodicityFactory.TYPE_CALENDAR_TRIMESTER);
	public static final RelativeFormatter MONTH_OF_RELATIVE_FINACIAL_QUARTER = new MonthOfRelativePeriodicityFormatter(MonthOfRelativePeriodicityFactory.TYPE_FINANCIAL_QUARTER);
	public static final RelativeFormatter MONTH_OF_RELATIVE_CALENDAR_QUARTER = new MonthOfRelativePeriodicityFormatter(MonthOfRelativePeriodicityFactory.TYPE_CALENDAR_QUARTER);

	/**
	 * Financial and calendar variants of a periodicity share one month range. Unknown types throw
	 * IllegalArgumentException, which escapes editStringToValue because only NumberFormatException
	 * is caught there.
	 */
	public static int getMonthRangeOfType(byte periodicityType)
	{
		int i = 0;
		switch(periodicityType)
		{
		case MonthOfRelativePeriodicityFactory.TYPE_FINANCIAL_YEAR:
		case MonthOfRelativePeriodicityFactory.TYPE_CALENDAR_YEAR:
			{
				i = MonthOfRelativeYear.MONTH_RANGE;
				break;
			}
			
		case MonthOfRelativePeriodicityFactory.TYPE_FINANCIAL_SEMESTER:
		case MonthOfRelativePeriodicityFactory.TYPE_CALENDAR_SEMESTER:
			{
				i = MonthOfRelativeSemester.MONTH_RANGE;
				break;
			}
			
		case MonthOfRelativePeriodicityFactory.TYPE_FINANCIAL_TRIMESTER:
		case MonthOfRelativePeriodicityFactory.TYPE_CALENDAR_TRIMESTER:
			{
				i = MonthOfRelativeTrimester.MONTH_RANGE;
				break;
			}
			
		case MonthOfRelativePeriodicityFactory.TYPE_FINANCIAL_QUARTER:
		case MonthOfRelativePeriodicityFactory.TYPE_CALENDAR_QUARTER:
			{
				i = MonthOfRelativeQuarter.MONTH_RANGE;
				break;
			}
			
		default:
			{
				throw new IllegalArgumentException("Unknown type: " + periodicityType);
				
			}
		}
		return i;
	}

	public RelativeDateField(RelativeFormatter formatter)
	{
		// Only RelativeMonthFormatter gets the relative-month width; every other formatter, null
		// included, gets the month-of-period width.
		super(formatter instanceof RelativeMonthFormatter ? WIDTH_RELATIVE_MONTH_FIELD : WIDTH_MONTH_OF_RELATIVE_YEAR_FIELD);
		setFormatter(formatter);
	}

	public RelativeDate getRelativeDateValue()
	{
		return (RelativeDate)getValue();
	}

	/**
	 * The value must be a RelativeDate; any other type throws ClassCastException.
	 */
	public void setValue(Object value)
	{
		setRelativeDateValue((RelativeDate)value);
	}

	public void setRelativeDateValue(RelativeDate value)
	{
		super.setValue(value);
	}

	public void setFormatter(Formatter formatter)
	{
		super.setFormatter(formatter);
	}

	public static class MonthOfRelativePeriodicityFormatter
		extends RelativeFormatter
	{

		/**
		 * One of the MonthOfRelativePeriodicityFactory type codes; it bounds the month number and
		 * tells create what to build.
		 */
		private byte periodicity;

		public MonthOfRelativePeriodicityFormatter(byte periodicity)
		{
			this.periodicity = periodicity;
		}

		Object editStringToValue(String text)
			throws ParseException
		{
			int month;
			int offset;
			String monthStr;
			String signStr;
			String offsetStr;
			// input is "<month>" or "<month><+|-><offset>"
			StringTokenizer st = new StringTokenizer(text, "+-", true);
			if(st.countTokens() == 1)
			{
				monthStr = st.nextToken();
				signStr = "+";
				offsetStr = "0";
			} else
			if(st.countTokens() == 3)
			{
				monthStr = st.nextToken();
				signStr = st.nextToken();
				offsetStr = st.nextToken();
			} else
			{
				throw new ParseException(text, 0);
			}
			try
			{
				month = Integer.parseInt(monthStr);
				// A '+' is dropped before parsing and a '-' is kept, so "4-2" gives month 4 and
				// offset -2. Both values are then clamped rather than rejected, so "0+5000"
				// becomes month 1 with offset 1000.
				offset = Integer.parseInt((signStr.equals("+") ? "" : signStr) + offsetStr);
				month = Math.max(1, month);
				month = Math.min(getMonthRangeOfType(periodicity), month);
				offset = Math.max(offset, -1000);
				offset = Math.min(offset, 1000);
				return MonthOfRelativePeriodicityFactory.create(periodicity, month, offset);
			}
			catch(NumberFormatException e)
			{
				throw new ParseException(text, 0);
			}
		}

		boolean isValid(char c)
		{
			// Only digits and the two signs may be typed.
			return c == '-' || c == '+' || Character.isDigit(c);
		}
	}

	public static class RelativeMonthFormatter
		extends RelativeFormatter
	{

		/**
		 * When false, editStringToValue uses the fixed -999..999 range and ignores minValue and
		 * maxValue.
		 */
		private boolean bounded;
		private int minValue;
		private int maxValue;

		public RelativeMonthFormatter()
		{
			bounded = false;
		}

		public RelativeMonthFormatter(int minValue, int maxValue)
		{
			bounded = true;
			this.minValue = minValue;
			this.maxValue = maxValue;
		}

		protected Object editStringToValue(String text)
			throws ParseException
		{
			try
			{
				// Values are clamped rather than rejected, so "-75" with RELATIVE_MONTH_60 becomes
				// -60. Text that is not an integer, such as "" or "-", becomes a ParseException.
				int value = Integer.parseInt(text);
				value = Math.max(value, bounded ? minValue : -999);
				value = Math.min(value, bounded ? maxValue : 999);
				return new RelativeMonth(value);
			}
			catch(NumberFormatException e)
			{
				throw new ParseException(text, 0);
			}
		}

		boolean isValid(char c)
		{
			return c == '-' || Character.isDigit(c);
		}
	}

	/**
	 * Both display paths show null as empty text and require any other value to be a RelativeDate;
	 * subclasses supply the parsing and the allowed characters.
	 */
	public static abstract class RelativeFormatter extends Formatter
	{
		protected String valueToEditString(Object value)
		{
			return value == null ? "" : ((RelativeDate)value).toEditFormat();
		}

		protected String valueToDisplayString(Object value)
		{
			return value == null ? "" : ((RelativeDate)value).toDisplayFormat();
		}
	}

}
