/*
 * Converts loosely typed values (Java dates, LISA time and data wrappers, Excel cells, strings,
 * numbers, booleans) into the primitives, strings, date and time types, connection configs and
 * byte arrays that the LISA data wrappers need. Each public static method tests the runtime type
 * in a fixed instanceof order, and the first match wins. Unmatched input gets a default value such
 * as 0, false, "", a NULL constant or null, so most bad input gives a default rather than an
 * exception. The numeric converters share private parse helpers. toDay builds on toDate, and
 * toDayTime builds on toDateTime. The class keeps no state.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.connections.excel.ExcelCell;
import com.calnolio.lisa.datawrapper.api.impl.ExcelScriptConnectionConfigImpl;
import com.calnolio.lisa.datawrapper.api.impl.JDBCScriptTableConnectionConfigImpl;
import com.calnolio.lisa.datawrapper.api.impl.SMTPScriptConnectionConfigImpl;
import com.calnolio.lisa.datawrapper.data.BinaryData;
import com.calnolio.lisa.datawrapper.data.DateData;
import com.calnolio.lisa.datawrapper.data.DateTimeData;
import com.calnolio.lisa.datawrapper.data.SMTPConnectionData;
import com.calnolio.lisa.datawrapper.data.TimeData;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;
import com.calnolio.lisa.time.Day;
import com.calnolio.lisa.time.WrongDateException;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

import ln.base_data.Data;
import ln.base_data.InvalidDataException;
import ln.base_data.text.Text;
import ln.base_data.text.VarChar;
import ln.base_data.time.financial.PostingPeriod;
import ln.base_data.time.point.TimeOfDay;
import ln.base_locale.BaseLocaleManager;
import ln.base_util.DateUtil;
import ln.base_util.StringUtil;
import ln.source.api.DateTime;
import ln.source.api.ExcelConnectionConfig;
import ln.source.api.JDBCConnectionConfig;
import ln.source.api.SMTPConnectionConfig;
import ln.source.api.Time;

/**
 * Converts object values in the different kinds of LISA internal data wrapper.
 * 
 */
public class ValueConverter {

    /**
     * The constructor is private, so the class is used only through its static methods.
     */
    private ValueConverter() {
    };

    /**
     * A String is passed to the config constructor. Any other value, null included, gives a
     * default-constructed config.
     */
    public static ExcelConnectionConfig toExcelConnectionConfig(Object object) {
        if (object instanceof String) {
            return new ExcelScriptConnectionConfigImpl((String) object);
        }
        return new ExcelScriptConnectionConfigImpl();
    }

    /**
     * Either accepted type yields a new JDBCScriptTableConnectionConfigImpl built from the
     * argument, never the argument itself. Null and unmatched types get one built around a fresh
     * default JDBCDatabaseConfig, so the result is never null.
     */
    public static JDBCConnectionConfig toJDBCConnectionConfig(Object object) {
        if (object instanceof JDBCDatabaseConfig) {
            return new JDBCScriptTableConnectionConfigImpl((JDBCDatabaseConfig) object);

        } else if (object instanceof JDBCScriptTableConnectionConfigImpl) {
            return new JDBCScriptTableConnectionConfigImpl((JDBCScriptTableConnectionConfigImpl) object);
        }
        return new JDBCScriptTableConnectionConfigImpl(new JDBCDatabaseConfig());
    }

    /**
     * Follows the same pattern as toJDBCConnectionConfig. An SMTPConnectionData or an existing
     * config is wrapped in a new instance, and anything else gets a new default
     * SMTPConnectionData.
     */
    public static SMTPConnectionConfig toSMTPConnectionConfig(Object object) {
        if (object instanceof SMTPConnectionData) {
            return new SMTPScriptConnectionConfigImpl((SMTPConnectionData) object);

        } else if (object instanceof SMTPScriptConnectionConfigImpl) {
            return new SMTPScriptConnectionConfigImpl((SMTPScriptConnectionConfigImpl) object);
        }
        return new SMTPScriptConnectionConfigImpl(new SMTPConnectionData());
    }

    public static boolean toBoolean(Object object) {
        if (object == null) {
            return false;
        }

        if (object instanceof Boolean) {
            return (Boolean) object;
        }
        // Only a byteValue of exactly 1 counts as true. For a Double, byteValue truncates, so 1.9
        // gives true while 2 and 0.5 give false.
        if (object instanceof Number) {
            if (((Number) object).byteValue() == 1) {
                return true;
            }
            return false;
        }

        if (object instanceof String) {
            String string = (String) object;
            // Boolean.valueOf is true only for "true" in any letter case, so "1", "yes" or " true"
            // with a space give false.
            return Boolean.valueOf(string);
        }

        if (object instanceof ExcelCell) {
            ExcelCell val = (ExcelCell) object;

            // The cell's boolean value goes back through this same chain, so a null result from
            // the cell ends as false.
            return toBoolean(val.getBooleanValue());
        }

        return false;
    }

    public static byte toByte(Object object) {
        if (object == null) {
            return 0;
        }

        if (object instanceof Boolean) {
            return booleanToByte(((Boolean) object).booleanValue());
        }
        // The value goes double, then int, then byte, so the fraction is dropped first and the
        // result then wraps: 300.7 gives 300 and then 44.
        if (object instanceof Number) {
            return (byte) (int) ((Number) object).doubleValue();
        }

        if (object instanceof String) {
            return parseByte(((String) object));
        }

        if (object instanceof ExcelCell) {
            ExcelCell val = (ExcelCell) object;

            // The cell's numeric value is converted recursively, so it gets the same truncation
            // and wrapping as any Number.
            return toByte(val.getNumericValue());
        }

        return 0;
    }

    public static short toShort(Object object) {
        if (object == null) {
            return 0;
        }

        if (object instanceof Boolean) {
            return booleanToByte(((Boolean) object).booleanValue());
        }
        // This case truncates and then wraps to 16 bits, for example 70000 gives 4464.
        if (object instanceof Number) {
            return (short) (int) ((Number) object).doubleValue();
        }

        if (object instanceof String) {
            return parseShort(((String) object));
        }

        if (object instanceof ExcelCell) {
            ExcelCell val = (ExcelCell) object;

            return toShort(val.getNumericValue());
        }

        return 0;
    }

    public static int toInt(Object object) {
        if (object == null) {
            return 0;
        }

        if (object instanceof Boolean) {
            return booleanToByte(((Boolean) object).booleanValue());
        }
        if (object instanceof Number) {
            // intValue truncates a Double toward zero, so 2.9 gives 2 and -2.9 gives -2.
            return ((Number) object).intValue();
        }

        if (object instanceof String) {
            // For text, only whole numbers survive, since parseInt gives 0 for "2.5" rather than
            // 2.
            return parseInt(((String) object));
        }

        if (object instanceof ExcelCell) {
            ExcelCell val = (ExcelCell) object;

            return toInt(val.getNumericValue());
        }

        return 0;
    }

    /**
     * Unlike toInt, text with a fraction still yields its integer part, because parseLong falls
     * back to parsing a double.
     */
    public static long toLongIgnoreDecimalPoint(Object object) {
        if (object == null) {
            return 0;
        }

        if (object instanceof Boolean) {
            return booleanToByte(((Boolean) object).booleanValue());
        }
        if (object instanceof Number) {
            // longValue is taken directly, so a Long keeps its full 64-bit precision here.
            return ((Number) object).longValue();
        }

        if (object instanceof String) {
            return parseLong(((String) object));
        }

        if (object instanceof ExcelCell) {
            ExcelCell val = (ExcelCell) object;

            return toLongIgnoreDecimalPoint(val.getNumericValue());
        }

        return 0;
    }

    /**
     * Differs from toLongIgnoreDecimalPoint only for Number input, which goes through
     * doubleValue(), so a long above 2^53 may lose precision. A string with a fraction gives its
     * integer part, so "1.5" gives 1.
     */
    public static long toLongConsiderDecimalPoint(Object object) {
        if (object instanceof Number) {
            return (long) ((Number) object).doubleValue();
        }

        // Everything that is not a Number, null included, takes the same path as in
        // toLongIgnoreDecimalPoint.
        return toLongIgnoreDecimalPoint(object);
    }

    public static float toFloat(Object object) {
        if (object == null) {
            return 0;
        }

        if (object instanceof Boolean) {
            return booleanToByte(((Boolean) object).booleanValue());
        }
        if (object instanceof Number) {
            // A double outside float range becomes infinity, and fine fractions round to float
            // precision.
            return ((Number) object).floatValue();
        }

        if (object instanceof String) {
            return parseFloat(((String) object));
        }

        if (object instanceof ExcelCell) {
            ExcelCell val = (ExcelCell) object;

            return toFloat(val.getNumericValue());
        }

        return 0;
    }

    public static double toDouble(Object object) {
        if (object == null) {
            return 0;
        }

        if (object instanceof Boolean) {
            return booleanToByte(((Boolean) object).booleanValue());
        }
        if (object instanceof Number) {
            return ((Number) object).doubleValue();
        }

        if (object instanceof String) {
            // Unparseable text gives 0.0, so "1,5" written with a decimal comma yields 0.0 rather
            // than 1.5.
            return parseDouble(((String) object));
        }

        if (object instanceof ExcelCell) {
            ExcelCell val = (ExcelCell) object;

            return toDouble(val.getNumericValue());
        }

        return 0;
    }

    public static String toString(Object object) {
        // An ExcelCell supplies its own text form and skips the number formatting below, which
        // would otherwise never see it.
        if (object instanceof ExcelCell) {
            return ((ExcelCell) object).getStringValue();
        }

        if (object == null) {
            // Null becomes an empty string, so callers can concatenate without a null check.
            return "";
        }

        if (object instanceof Number) {
            // format numbers without grouping and with English decimal symbols
            DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
            // A new DecimalFormat is set up on every call, so no formatter is shared between
            // threads.
            df.setGroupingUsed(false);
            df.setMaximumFractionDigits(340);
            // Forces '.' as the decimal separator whatever the default locale is. All fraction
            // digits are kept, e.g. 1.23456 gives "1.23456", and grouping is off, so 1234567 gives "1234567".
            DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.ENGLISH);
            df.setDecimalFormatSymbols(dfs);
            return df.format(object);
        }

        if (object instanceof byte[]) {
            // Each byte is cast straight to a char with no charset. ASCII bytes come out as
            // expected, but a negative byte such as -23 sign-extends to char 0xFFE9.
            byte[] bytes = (byte[]) object;
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                char c = (char) b;
                sb.append(c);
            }

            return sb.toString();
        }
        // Any other type uses its own toString.
        return object.toString();
    }

    public static Time toTime(Object object) {
        // Only the hour, minute and second of the Date are kept, as read by DateUtil, and the day
        // part is dropped.
        if (object instanceof Date) {
            Date dt = (Date) object;

            int hour = DateUtil.getHours(dt);
            int minute = DateUtil.getMinutes(dt);
            int second = DateUtil.getSeconds(dt);

            return new Time(hour, minute, second);
        }
        if (object instanceof Time) {
            return (Time) object;
        }
        if (object instanceof DateTime) {
            return ((DateTime) object).toTime();
        }
        if (object instanceof TimeOfDay) {
            TimeOfDay tod = (TimeOfDay) object;
            return new Time(tod.getHours(), tod.getMinutes(), tod.getSeconds());
        }
        if (object instanceof ln.base_data.time.point.DateTime) {
            ln.base_data.time.point.DateTime ltDt = (ln.base_data.time.point.DateTime) object;
            return new Time(ltDt.getHours(), ltDt.getMinutes(), ltDt.getSeconds());
        }
        // A TimeData hands back its wrapped Time as is.
        if (object instanceof TimeData) {
            return ((TimeData) object).getJavaObject();
        }
        if (object instanceof DateTimeData) {
            DateTimeData dt = (DateTimeData) object;
            return dt.getJavaObject().toTime();
        }
        if (object instanceof ExcelCell) {
            return ((ExcelCell) object).getNumericValueAsTime();
        }
        if (object instanceof String) {
            String val = (String) object;
            // An empty string maps to Time.NULL without an attempt to parse it.
            if (val.isEmpty()) {
                return Time.NULL;
            }

            // assume a hh:mm:ss and parse it
            try {
                // Fields are cut at fixed positions 0-1, 3-4 and 6-7, and the separator characters
                // are never checked. So "09:30:15" and "09-30-15" both give 9, 30, 15, and
                // anything after position 7 is ignored.
                int hour = Integer.parseInt(val.substring(0, 2));
                int minute = Integer.parseInt(val.substring(3, 5));
                int second = Integer.parseInt(val.substring(6, 8));

                return new Time(hour, minute, second);
            } catch (IllegalArgumentException | IndexOutOfBoundsException e1) {
                return Time.NULL;
            }
        }

        return Time.NULL;
    }

    public static ln.source.api.Date toDate(Object object) {
        // Only the year, month and day of the Date are kept, so its time of day is dropped.
        if (object instanceof Date) {
            Date dt = (Date) object;

            int year = DateUtil.getYear(dt);
            int month = DateUtil.getMonthOfYear(dt);
            int day = DateUtil.getDayOfMonth(dt);

            return new ln.source.api.Date(year, month, day);
        }
        if (object instanceof ln.source.api.Date) {
            return (ln.source.api.Date) object;
        }
        if (object instanceof DateData) {
            return ((DateData) object).getJavaObject();
        }
        if (object instanceof DateTimeData) {
            DateTimeData dt = (DateTimeData) object;
            // The time part of a DateTimeData is dropped through toDate.
            return dt.getJavaObject().toDate();
        }
        if (object instanceof DateTime) {
            return ((DateTime) object).toDate();
        }
        if (object instanceof Day) {
            Day day = (Day) object;
            return new ln.source.api.Date(day.getYear(), day.getMonthOfYear(), day.getDayOfMonth());
        }
        if (object instanceof ln.base_data.time.point.DateTime) {
            ln.base_data.time.point.DateTime ltDt = (ln.base_data.time.point.DateTime) object;
            // The base_data DateTime exposes getMonth and getDay, while Day exposes getMonthOfYear
            // and getDayOfMonth, so each branch reads its own accessors.
            return new ln.source.api.Date(ltDt.getYear(), ltDt.getMonth(), ltDt.getDay());
        }

        if (object instanceof ExcelCell) {
            return ((ExcelCell) object).getNumericValueAsDate();
        }
        if (object instanceof String) {
            String val = (String) object;
            if (val.isEmpty()) {
                return ln.source.api.Date.NULL;
            }

            // assume a yyyy-MM-dd and parse it
            try {
                // Year, month and day are taken from positions 0-3, 5-6 and 8-9, and separators
                // are not checked. Text after position 9 is ignored, so a full date-time string
                // yields its date part.
                int year = Integer.parseInt(val.substring(0, 4));
                int month = Integer.parseInt(val.substring(5, 7));
                int day = Integer.parseInt(val.substring(8, 10));

                return new ln.source.api.Date(year, month, day);
            } catch (IllegalArgumentException | IndexOutOfBoundsException e1) {
                return ln.source.api.Date.NULL;
            }
        }

        return ln.source.api.Date.NULL;
    }

    public static Day toDay(Object object) {
        // A Day is returned unchanged and is not rebuilt.
        if (object instanceof Day) {
            return (Day) object;
        }

        ln.source.api.Date date;
        date = toDate(object);

        // This compares by reference, so only the Date.NULL constant itself, as returned for
        // empty, unparseable or unmatched input, maps to null here.
        if (date == ln.source.api.Date.NULL) {
            return null;
        }

        try {
            return Day.getDay(date.getYear(), date.getMonth(), date.getDay());
        } catch (WrongDateException e) {
            return null;
        }
    }

    public static DateTime toDateTime(Object object) {
        // All six fields are read from the Date through DateUtil, so the result keeps both the
        // date and the time of day.
        if (object instanceof Date) {
            Date dt = (Date) object;

            int year = DateUtil.getYear(dt);
            int month = DateUtil.getMonthOfYear(dt);
            int day = DateUtil.getDayOfMonth(dt);
            int hour = DateUtil.getHours(dt);
            int minute = DateUtil.getMinutes(dt);
            int second = DateUtil.getSeconds(dt);

            return new DateTime(year, month, day, hour, minute, second);
        }
        if (object instanceof DateTime) {
            return (DateTime) object;
        }
        if (object instanceof ln.source.api.Date) {
            ln.source.api.Date date = (ln.source.api.Date) object;
            // A date alone gets midnight, 0:00:00, as its time.
            return new DateTime(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
        }
        if (object instanceof Time) {
            Time time = (Time) object;
            // A Time alone keeps zero year, month and day, whereas TimeOfDay below gets the fixed
            // date written in the code. Later calls that check the date, such as toDayTime, handle
            // these two cases differently.
            return new DateTime(0, 0, 0, time.getHour(), time.getMinute(), time.getSecond());
        }
        if (object instanceof TimeOfDay) {
            TimeOfDay tod = (TimeOfDay) object;
            return new DateTime(2001, 1, 1, tod.getHours(), tod.getMinutes(), tod.getSeconds());
        }
        if (object instanceof ln.base_data.time.point.DateTime) {
            ln.base_data.time.point.DateTime ltDt = (ln.base_data.time.point.DateTime) object;
            return new DateTime(ltDt.getYear(), ltDt.getMonth(), ltDt.getDay(), ltDt.getHours(), ltDt.getMinutes(),
                    ltDt.getSeconds());
        }
        if (object instanceof Day) {
            Day day = (Day) object;
            return new DateTime(day.getYear(), day.getMonthOfYear(), day.getDayOfMonth(), 0, 0, 0);
        }
        if (object instanceof DateTimeData) {
            return ((DateTimeData) object).getJavaObject();
        }
        if (object instanceof DateData) {
            ln.source.api.Date date = ((DateData) object).getJavaObject();
            return new DateTime(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
        }
        if (object instanceof TimeData) {
            Time time = ((TimeData) object).getJavaObject();
            return new DateTime(0, 0, 0, time.getHour(), time.getMinute(), time.getSecond());
        }
        if (object instanceof ExcelCell) {
            return ((ExcelCell) object).getNumericValueAsDateTime();
        }
        if (object instanceof String) {
            String val = (String) object;
            // Requiring at least 19 characters makes every substring below in range. That is why
            // only IllegalArgumentException needs catching here, unlike in toTime and toDate.
            if (val.isEmpty() || val.length() < 19) {
                return DateTime.NULL;
            }

            // assume a yyyy-MM-dd hh:mm:ss and parse it
            try {
                // Fields come from fixed positions, yyyy-MM-dd hh:mm:ss, and the separators at 4,
                // 7, 10, 13 and 16 are not checked.
                int year = Integer.parseInt(val.substring(0, 4));
                int month = Integer.parseInt(val.substring(5, 7));
                int day = Integer.parseInt(val.substring(8, 10));
                int hour = Integer.parseInt(val.substring(11, 13));
                int minute = Integer.parseInt(val.substring(14, 16));
                int second = Integer.parseInt(val.substring(17, 19));

                return new DateTime(year, month, day, hour, minute, second);
            } catch (IllegalArgumentException e1) {
                return DateTime.NULL;
            }
        }

        return DateTime.NULL;
    }

    public static ln.base_data.time.point.DateTime toDayTime(Object object) {
        // A base_data DateTime is returned unchanged, and every other input goes through
        // toDateTime.
        if (object instanceof ln.base_data.time.point.DateTime) {
            return (ln.base_data.time.point.DateTime) object;
        }

        DateTime dateTime = toDateTime(object);
        // This uses equals rather than identity, unlike toDay, so any value equal to DateTime.NULL
        // maps to null.
        if (DateTime.NULL.equals(dateTime)) {
            return null;
        }

        DateTime dt = dateTime;
        // The date is built through Day first, so its year, month and day are checked by Day
        // before the point-in-time value is built; a date Day rejects, such as the zero date of
        // a Time, gives null, as in toDay.
        Day day;
        try {
            day = Day.getDay(dt.getYear(), dt.getMonth(), dt.getDay());
        } catch (WrongDateException e) {
            return null;
        }
        // The time of day is built only after the date has passed the Day check.
        TimeOfDay tod = TimeOfDay.valueOf(dt.getHour(), dt.getMinute(), dt.getSecond());

        return ln.base_data.time.point.DateTime.valueOf(
                ln.base_data.time.point.Date.valueOf(day.getYear(), day.getMonthOfYear(), day.getDayOfMonth()), tod);
    }

    public static String toPostingPeriodString(Object object) {
        // Data values are converted by the PostingPeriod type directly, with no text parsing.
        if (object instanceof Data) {
            PostingPeriod pp = PostingPeriod.TYPE.convert((Data) object);
            return pp.encode();
        }
        // Null gives an empty string rather than an encoded period.
        if (object == null) {
            return "";
        }
        try {
            // Other objects are parsed from their toString text using the data format context from
            // BaseLocaleManager.
            PostingPeriod pp = PostingPeriod.TYPE.parse(
                    Text.valueOf(object.toString()),
                    BaseLocaleManager.getDataFormatContext());
            return pp.encode();
        } catch (InvalidDataException e) {
            PostingPeriod pp = PostingPeriod.TYPE.convert((Data) VarChar.valueOf(object.toString()));
            return pp.encode();
        }
    }

    /**
     * This helper is shared by every numeric converter, so true is 1 and false is 0 in each
     * numeric type.
     */
    private static byte booleanToByte(boolean val) {
        return (byte) (val ? 1 : 0);
    }

    private static byte parseByte(String val) {
        try {
            // The text is first passed through StringUtil.remove with a single space. Anything
            // Byte.parseByte then rejects, such as "1.5" or "200" (above 127), gives 0.
            return Byte.parseByte(StringUtil.remove(val, " "));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static short parseShort(String val) {
        try {
            // "40000" exceeds the short range and gives 0 rather than wrapping, unlike a Number
            // passed to toShort.
            return Short.parseShort(StringUtil.remove(val, " "));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static int parseInt(String val) {
        try {
            // "3000000000" exceeds the int range and gives 0, and so does "2.5".
            return Integer.parseInt(StringUtil.remove(val, " "));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static long parseLong(String val) {
        try {
            // "12.5" is not a valid long, so it is read as a double and gives its integer part, 12.
            return Long.parseLong(StringUtil.remove(val, " "));
        } catch (NumberFormatException ex) {
            // parseDouble itself returns 0 on bad text, so this path never throws. Text beyond the
            // long range saturates in the cast, so "1e20" gives Long.MAX_VALUE.
            return (long) parseDouble(val);
        }
    }

    private static float parseFloat(String val) {
        try {
            // "1,5" written with a decimal comma is rejected and gives 0.
            return Float.parseFloat(StringUtil.remove(val, " "));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static double parseDouble(String val) {
        try {
            // Any text Double.parseDouble rejects gives 0.0, so a blank or empty string also gives
            // 0.0.
            return Double.parseDouble(StringUtil.remove(val, " "));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public static byte[] toByteArray(Object o) {
        // Unlike the other converters, null and unmatched types give null here, not an empty
        // array.
        if (o == null) {
            return null;
        }
        if (o instanceof byte[]) {
            // The same array is returned, not a copy, so changes made by the caller show in the
            // source value.
            return (byte[]) o;
        }
        if (o instanceof BinaryData) {
            return ((BinaryData) o).getBytes();
        }
        return null;
    }
}
