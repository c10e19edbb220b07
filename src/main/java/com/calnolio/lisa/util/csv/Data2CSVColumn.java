/*
 * Turns one Data cell into text according to its runtime type: text, decimals with fixed places,
 * other numerics, dates, timestamps and times, falling back to encode(). Enclosure either wraps
 * every cell or, when enclosureAfterValue is set, only text cells. With escapeValues, text is
 * escaped inside the value. Dates and times go through the shared DateFormat and TimeFormat
 * constants, and CSVWriter.addRow calls translate once per selected cell.
 */
package com.calnolio.lisa.util.csv;

import com.calnolio.lisa.datawrapper.DataUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;

import ln.base_data.Data;
import ln.base_data.num.DecimalData;
import ln.base_data.num.NumericData;
import ln.base_data.text.UnicodeData;
import ln.base_data.time.TimeData;
import ln.base_data.time.TimeStampData;
import ln.base_data.time.point.Date;
import ln.source.api.DateTime;
import ln.source.api.Time;

/**
 * Translates a {@link Data} cell into text using the provided
 * formatting information.
 *
 */
public class Data2CSVColumn
{
    private final String lineFeed;
    private final String carriageReturn;
    private final String decimalSeparator;
    private final String groupingSeparator;
    private final DateFormat dateFormat;
    private final TimeFormat timeFormat;
    /**
     * When true, only UnicodeData values are wrapped in the enclosure; when false (and enclose is
     * true), every value, numbers included, is wrapped.
     */
    private final boolean enclosureAfterValue;
    private final String enclosure;
    private final boolean enclose;
    private final String escape;
    private final boolean useGrouping;
    /**
     * When true, values whose isNIL() is true become an empty string with no enclosure.
     */
    private final boolean skipNulls;
    /**
     * Enables escaping inside text values only; other types are never escaped.
     */
    private final boolean escapeValues;


    /**
     * Creates a data-to-text translator for CSV file creation.
     */
    public
    Data2CSVColumn(final String lineFeed, final String carriageReturn, final String decimalSeparator,
                   final String groupingSeparator, final DateFormat dateFormat, final TimeFormat timeFormat,
                   final boolean enclosureAfterValue, final String enclosure, final boolean enclose,
                   final String escape, final boolean escapeValues)
    {
        // Same as the full constructor with skipNulls false.
        this(lineFeed, carriageReturn, decimalSeparator, groupingSeparator, dateFormat,
             timeFormat, enclosureAfterValue, enclosure, enclose, escape, escapeValues, false);
    }


    /**
     * Creates a data-to-text translator for CSV file creation.
     */
    public
    Data2CSVColumn(final String lineFeed, final String carriageReturn, final String decimalSeparator,
                   final String groupingSeparator, final DateFormat dateFormat, final TimeFormat timeFormat,
                   final boolean enclosureAfterValue, final String enclosure, final boolean enclose,
                   final String escape, final boolean escapeValues, final boolean skipNulls)
    {
        this.lineFeed = lineFeed;
        this.carriageReturn = carriageReturn;
        this.decimalSeparator = decimalSeparator;
        // A null or empty grouping separator turns grouping off; otherwise only its first
        // character is used.
        this.useGrouping = (groupingSeparator != null) && !groupingSeparator.isEmpty();
        this.groupingSeparator = groupingSeparator;
        this.dateFormat = dateFormat;
        this.timeFormat = timeFormat;
        this.enclosureAfterValue = enclosureAfterValue;
        this.enclosure = enclosure;
        this.enclose = enclose;
        this.escape = escape;
        this.skipNulls = skipNulls;
        this.escapeValues = escapeValues;
    }



    public
    String translate(final Data data)
    {
        // Without skipNulls, NIL values still go through the type branches; a NULL date becomes ""
        // but is still enclosed.
        if (skipNulls && data.isNIL()) {
            return "";
        }

        final StringBuilder sb = new StringBuilder();

        // For example, with enclosure " and enclosureAfterValue false, 12.5 becomes "12.5"; with
        // it true, 12.5 stays 12.5 while text abc becomes "abc".
        if (enclose && !enclosureAfterValue) {
            sb.append(enclosure);
        }

        if (data instanceof UnicodeData) {
            if (enclose && enclosureAfterValue) {
                sb.append(enclosure);
            }
            sb.append(formatText((UnicodeData) data));
            if (enclose && enclosureAfterValue) {
                sb.append(enclosure);
            }
        }

        else if (data instanceof DecimalData) {
            sb.append(formatDecimal((DecimalData) data));
        }

        else if (data instanceof NumericData) {
            sb.append(formatNumeric((NumericData) data));
        }

        else if (data instanceof Date) {
            sb.append(formatDate((Date) data));
        }

        else if (data instanceof TimeStampData) {
            sb.append(formatTimeStamp((TimeStampData) data));
        }

        else if (data instanceof TimeData) {
            sb.append(formatTime((TimeData) data));
        }

        else {
            sb.append(data.encode());
        }

        if (enclose && !enclosureAfterValue) {
            sb.append(enclosure);
        }

        return sb.toString();
    }


    /**
     * Scans left to right, checking the escape string first so existing escapes are doubled. With
     * escape \ and enclosure " while enclosing, a"b\c becomes a\"b\\c; if escape equals the
     * enclosure, the first branch fires and " becomes "". Line breaks are escaped only when not
     * enclosing.
     */
    private
    String formatText(UnicodeData data)
    {
        final String value = (String) DataUtil.getJavaObject(data);

        if (escapeValues) {
            final StringBuilder result = new StringBuilder();
            for (int i = 0; i < value.length(); ) {
                if (value.startsWith(escape, i)) { // escaping escape string
                    result.append(escape);
                    result.append(escape);
                    i += escape.length();
                }
                else if (enclose && value.startsWith(enclosure, i)) {
                    result.append(escape);
                    result.append(enclosure);
                    i += enclosure.length();
                }
                else if (!enclose && value.startsWith(lineFeed, i)) {
                    result.append(escape);
                    result.append(lineFeed);
                    i += lineFeed.length();
                }
                else if (!enclose && value.startsWith(carriageReturn, i)) {
                    result.append(escape);
                    result.append(carriageReturn);
                    i += carriageReturn.length();
                }
                else {
                    result.append(value.charAt(i));
                    i++;
                }
            }
            return result.toString();
        }
        else {
            return value;
        }
    }


    private
    String formatNumeric(NumericData number)
    {
        // Symbols and the format are rebuilt on each call from the default locale, then the
        // decimal separator is overridden with the first character of decimalSeparator.
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(decimalSeparator.charAt(0));
        if (useGrouping) {
            symbols.setGroupingSeparator(groupingSeparator.charAt(0));
        }
        final DecimalFormat form = new DecimalFormat();
        form.setDecimalFormatSymbols(symbols);
        // Raises the limit from DecimalFormat's default of 3 fraction digits so values are not
        // rounded. For example, 1234567.891 with decimal "," and grouping "." gives 1.234.567,891.
        form.setMaximumFractionDigits(0x28);  // 40
        form.setGroupingUsed(useGrouping);
        return form.format(DataUtil.getJavaObject((Data) number));
    }


    private
    String formatDecimal(DecimalData data)
    {
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(decimalSeparator.charAt(0));
        if (useGrouping) {
            symbols.setGroupingSeparator(groupingSeparator.charAt(0));
        }
        // Equal minimum and maximum fraction digits pad or round to exactly this many places using
        // DecimalFormat's default HALF_EVEN rounding. For example, 3.1 with 2 places and "," gives
        // 3,10.
        final int decimalPlaces = data.getDecimalPlaces();
        final DecimalFormat form = new DecimalFormat();
        form.setGroupingUsed(useGrouping);
        form.setDecimalFormatSymbols(symbols);
        form.setMinimumFractionDigits(decimalPlaces);
        form.setMaximumFractionDigits(decimalPlaces);
        return form.format(data.doubleValue());
    }


    private
    String formatDate(Date date)
    {
        final ln.source.api.Date d = (ln.source.api.Date) DataUtil.getJavaObject((Data) date);
        // Identity check against the NULL sentinel yields an empty cell.
        if (d == ln.source.api.Date.NULL) {
            return "";
        }
        final Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, so month 3 is set as index 2. The time of day keeps the
        // current time, which the date patterns do not print.
        cal.set(d.getYear(), d.getMonth() - 1, d.getDay());
        return this.dateFormat.transformDate(cal);
    }


    private
    String formatTimeStamp(TimeStampData timeStamp)
    {
        final DateTime d = (DateTime) DataUtil.getJavaObject((Data) timeStamp);
        if (d == DateTime.NULL) {
            return "";
        }
        // Year to second are set; the milliseconds keep the current value, which the time patterns
        // never print.
        final Calendar cal = Calendar.getInstance();
        cal.set(d.getYear(), d.getMonth() - 1, d.getDay(), d.getHour(), d.getMinute(), d.getSecond());
        final StringBuilder sb = new StringBuilder();
        sb.append(this.dateFormat.transformDate(cal));
        // A single space always separates the date part from the time part.
        sb.append(" ");
        sb.append(this.timeFormat.formatCalendar(cal));
        return sb.toString();
    }


    private
    String formatTime(final TimeData timeStamp)
    {
        final Time time = (Time) DataUtil.getJavaObject((Data) timeStamp);
        if (time == Time.NULL) {
            return "";
        }
        final Calendar cal = Calendar.getInstance();
        // Only hour, minute and second are set, with HOUR_OF_DAY taking 0 to 23; the date stays
        // today but only the time is printed.
        cal.set(Calendar.HOUR_OF_DAY, time.getHour());
        cal.set(Calendar.MINUTE, time.getMinute());
        cal.set(Calendar.SECOND, time.getSecond());
        return this.timeFormat.formatCalendar(cal);
    }

}
