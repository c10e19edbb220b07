/*
 * Converts loosely typed values, such as boxed numbers, strings, Excel cells, date and time
 * classes, byte arrays and connection data, into the primitives, strings, date-time objects and
 * connection configs that script code uses. Each public method tests the argument's runtime type
 * in a fixed order. Except toString, each answers null or an unrecognised type with a neutral
 * result such as 0, false, null, a default config or a NULL constant. Excel cells are unwrapped
 * through their typed getters, and the numeric converters recurse on the result. toDay builds on
 * toDate and toDayTime on toDateTime, so each pair shares its accepted types and string layouts.
 */
package com.calnolio.lisa.datawrapper.legacy;

import com.calnolio.lisa.connections.excel.ExcelCell;
import com.calnolio.lisa.datawrapper.api.impl.ExcelScriptConnectionConfigImpl;
import com.calnolio.lisa.datawrapper.api.impl.JDBCScriptTableConnectionConfigImpl;
import com.calnolio.lisa.datawrapper.api.impl.SMTPScriptConnectionConfigImpl;
import com.calnolio.lisa.datawrapper.data.SMTPConnectionData;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;
import com.calnolio.lisa.time.Day;
import com.calnolio.lisa.time.WrongDateException;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

import ln.base_data.time.point.TimeOfDay;
import ln.base_util.DateUtil;
import ln.base_util.StringUtil;
import ln.source.api.DateTime;
import ln.source.api.ExcelConnectionConfig;
import ln.source.api.JDBCConnectionConfig;
import ln.source.api.SMTPConnectionConfig;
import ln.source.api.Time;

public class ValueConverter {

    /**
     * The class holds no state, and the private constructor keeps it from being instantiated, so
     * every call goes through the static methods.
     */
    private ValueConverter() {
    }

    /**
     * A String is handed to the config constructor that takes one; any other value, null included,
     * yields a config from the no-argument constructor.
     */
    public static ExcelConnectionConfig toExcelConnectionConfig(Object val) {
        if (val instanceof String)
            return new ExcelScriptConnectionConfigImpl((String) val);
        else {
            return new ExcelScriptConnectionConfigImpl();
        }
    }

    /**
     * Three cases are checked in order: a JDBCDatabaseConfig is wrapped, an existing
     * JDBCScriptTableConnectionConfigImpl is passed to the constructor that takes one, and
     * anything else, null included, is wrapped around a newly built JDBCDatabaseConfig.
     */
    public static JDBCConnectionConfig toJDBCConnectionConfig(Object val) {
        if (val instanceof JDBCDatabaseConfig)
            return new JDBCScriptTableConnectionConfigImpl((JDBCDatabaseConfig) val);
        else {
            if (val instanceof JDBCScriptTableConnectionConfigImpl)
                return new JDBCScriptTableConnectionConfigImpl((JDBCScriptTableConnectionConfigImpl) val);
            return new JDBCScriptTableConnectionConfigImpl(new JDBCDatabaseConfig());
        }
    }

    /**
     * Same shape as toJDBCConnectionConfig: SMTPConnectionData is wrapped, an existing
     * SMTPScriptConnectionConfigImpl goes to the constructor taking its own type, and everything
     * else, null included, gets a new SMTPConnectionData.
     */
    public static SMTPConnectionConfig toSMTPConnectionConfig(Object val) {
        if (val instanceof SMTPConnectionData)
            return new SMTPScriptConnectionConfigImpl((SMTPConnectionData) val);
        else {
            if (val instanceof SMTPScriptConnectionConfigImpl)
                return new SMTPScriptConnectionConfigImpl((SMTPScriptConnectionConfigImpl) val);
            return new SMTPScriptConnectionConfigImpl(new SMTPConnectionData());
        }
    }

    public static boolean toBoolean(Object val) {
        if (val == null)
            return false;
        else {
            if (val instanceof Boolean)
                return ((Boolean) val).booleanValue();
            else {
                // A number is true only when its byteValue is exactly 1, so 1 and 1.5 are true
                // while 0, 2 and -1 are false.
                if (val instanceof Number) {
                    final Number num = (Number) val;
                    return num.byteValue() == 1;
                } else {
                    // Boolean.parseBoolean accepts "true" in any letter case; every other text,
                    // including "1" and "yes", gives false.
                    if (val instanceof String)
                        return Boolean.parseBoolean((String) val);
                    else {
                        // The cell's boolean value is fed back through toBoolean, so whatever type
                        // getBooleanValue returns is handled by the branches above.
                        if (val instanceof ExcelCell)
                            return ValueConverter.toBoolean(((ExcelCell) val).getBooleanValue());
                        else {
                            return false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Boolean, Number, String and ExcelCell are recognised, checked in that order; true and false
     * become 1 and 0, while null and any other type give 0.
     */
    public static byte toByte(Object val) {
        if (val == null)
            return 0;
        else {
            if (val instanceof Boolean)
                return booleanToByte(((Boolean) val));
            else {
                if (val instanceof Number) {
                    final Number num = (Number) val;
                    // Going through doubleValue truncates toward zero, so 3.9 becomes 3 and -3.9
                    // becomes -3 before the narrowing to byte.
                    return (byte) num.doubleValue();
                } else {
                    if (val instanceof String)
                        return parseByte(((String) val));
                    else {
                        // The result of getNumericValue re-enters toByte, which takes the Number
                        // branch when the cell yields a number.
                        if (val instanceof ExcelCell)
                            return ValueConverter.toByte(((ExcelCell) val).getNumericValue());
                        else {
                            return 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors toByte with short as the target; the boolean case reuses booleanToByte and widens
     * its 0 or 1 to short.
     */
    public static short toShort(Object val) {
        if (val == null)
            return 0;
        else {
            if (val instanceof Boolean)
                return booleanToByte((Boolean) val);
            else {
                if (val instanceof Number) {
                    final Number num = (Number) val;
                    return (short) num.doubleValue();
                } else {
                    if (val instanceof String)
                        return parseShort(((String) val));
                    else {
                        if (val instanceof ExcelCell)
                            return ValueConverter.toShort(((ExcelCell) val).getNumericValue());
                        else {
                            return 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike toByte and toShort, the Number branch calls intValue rather than casting doubleValue;
     * for a Double both truncate toward zero, so 7.8 gives 7.
     */
    public static int toInt(Object val) {
        if (val == null)
            return 0;
        else {
            if (val instanceof Boolean)
                return booleanToByte(((Boolean) val));
            else {
                if (val instanceof Number) {
                    final Number num = (Number) val;
                    return num.intValue();
                } else {
                    // parseInt rejects decimals, so "7.8" yields 0 here, while
                    // toLongIgnoreDecimalPoint gives 7 for the same string.
                    if (val instanceof String)
                        return parseInt(((String) val));
                    else {
                        if (val instanceof ExcelCell)
                            return ValueConverter.toInt(((ExcelCell) val).getNumericValue());
                        else {
                            return 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Numbers go through longValue and strings through parseLong, whose double fallback truncates
     * fractional text; booleans give 1 or 0, and null or unrecognised values give 0.
     */
    public static long toLongIgnoreDecimalPoint(Object val) {
        if (val == null)
            return 0l;
        else {
            if (val instanceof Boolean)
                return booleanToByte((Boolean) val);
            else {
                if (val instanceof Number) {
                    final Number num = (Number) val;
                    return num.longValue();
                } else {
                    if (val instanceof String)
                        return parseLong(((String) val));
                    else {
                        if (val instanceof ExcelCell)
                            return ValueConverter.toLongIgnoreDecimalPoint(((ExcelCell) val).getNumericValue());
                        else {
                            return 0l;
                        }
                    }
                }
            }
        }
    }

    public static long toLongConsiderDecimalPoint(Object val) {
        // Numbers go through double, so a Long above 2^53 loses precision. Every other type goes
        // to toLongIgnoreDecimalPoint, where a String like "1.5" fails Long.parseLong and is then
        // read as a double and truncated to 1.
        if (val instanceof Number) {
            final Number num = (Number) val;
            return (long) num.doubleValue();
        }
        return ValueConverter.toLongIgnoreDecimalPoint(val);
    }

    public static float toFloat(Object val) {
        if (val == null)
            return 0f;
        else {
            if (val instanceof Boolean)
                return booleanToByte((Boolean) val);
            else {
                if (val instanceof Number) {
                    final Number num = (Number) val;
                    return num.floatValue();
                } else {
                    if (val instanceof String)
                        return parseFloat(((String) val));
                    else {
                        if (val instanceof ExcelCell)
                            return ValueConverter.toFloat(((ExcelCell) val).getNumericValue());
                        else {
                            return 0f;
                        }
                    }
                }
            }
        }
    }

    /**
     * Booleans map to 1.0 and 0.0, numbers keep their double value, strings use parseDouble, and
     * cells recurse on their numeric value; null and other types give 0.0.
     */
    public static double toDouble(Object val) {
        if (val == null)
            return 0d;
        else {
            if (val instanceof Boolean)
                return booleanToByte((Boolean) val);
            else {
                if (val instanceof Number) {
                    final Number num = (Number) val;
                    return num.doubleValue();
                } else {
                    if (val instanceof String)
                        return parseDouble(((String) val));
                    else {
                        if (val instanceof ExcelCell)
                            return ValueConverter.toDouble(((ExcelCell) val).getNumericValue());
                        else {
                            return 0d;
                        }
                    }
                }
            }
        }
    }

    /**
     * The ExcelCell test comes before the null test, and a cell answers with its own string value
     * rather than its toString.
     */
    public static String toString(Object val) {
        if (val instanceof ExcelCell) {
            final ExcelCell cell = (ExcelCell) val;
            return cell.getStringValue();
        } else {
            if (val == null)
                return "";
            else {
                if (val instanceof Number) {
                    // A fresh formatter is built per call because DecimalFormat is not
                    // thread-safe. Grouping is off and English symbols make '.' the separator, so
                    // 1234.5 becomes "1234.5". All fraction digits are kept, so 1.23456 stays "1.23456".
                    final DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance();
                    format.setGroupingUsed(false);
                    format.setMaximumFractionDigits(340);
                    format.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.ENGLISH));
                    return format.format(val);
                } else {
                    if (val instanceof byte[]) {
                        // split value by its ASCII representation
                        final byte[] obj = (byte[]) val;
                        final StringBuilder b = new StringBuilder();
                        for (final byte a : obj) {
                            // Each byte becomes one char without any charset: 0 to 127 map to the
                            // same ASCII char, while a negative byte is sign-extended, so (byte)
                            // -1 becomes U+FFFF.
                            b.append((char) a);
                        }

                        return b.toString();
                    }
                    else {
                        // Any other non-null value, Boolean and the date and time types included,
                        // uses its own toString.
                        return val.toString();
                    }
                }
            }
        }
    }


    /**
     * A java.util.Date is read field by field through DateUtil, and a Time is returned as the same
     * instance. The DateTime-like types are reduced to a Time, either through their own toTime or
     * by copying hours, minutes and seconds. Null and unknown types give Time.NULL.
     */
    public static Time toTime(Object val){
        if(val instanceof java.util.Date) {
            final Date obj = (Date) val;
            final int hours = DateUtil.getHours(obj);
            final int minutes = DateUtil.getMinutes(obj);
            final int seconds = DateUtil.getSeconds(obj);
            return new Time(hours, minutes, seconds);

        }



        if(val instanceof Time) {
            return (Time) val;
        }
        else if(val instanceof DateTime) {
            final DateTime obj = (DateTime) val;
            return obj.toTime();
        }

        else if(val instanceof TimeOfDay) {
            final TimeOfDay obj = (TimeOfDay) val;
            return new Time(obj.getHours(), obj.getMinutes(), obj.getSeconds());
        }

        else if(val instanceof ln.base_data.time.point.DateTime) {
            final ln.base_data.time.point.DateTime obj = (ln.base_data.time.point.DateTime) val;
            return new Time(obj.getHours(), obj.getMinutes(), obj.getSeconds());
        }
        else if(val instanceof TimeData) {
            final TimeData obj = (TimeData) val;
            return obj.getJavaObject();
        }
        else if(val instanceof DateTimeData) {
            final DateTimeData obj = (DateTimeData) val;
            return obj.getJavaObject().toTime();
        }
        else if(val instanceof ExcelCell) {
            final ExcelCell obj = (ExcelCell) val;
            return obj.getNumericValueAsTime();
        }
        else if(val instanceof String) {
            final String obj =  val.toString();
            if(obj.isEmpty()){
                return Time.NULL;
            }
            try {
                // A fixed "HH:mm:ss" layout is read by position, and separators are not checked.
                // Input shorter than 8 characters and IllegalArgumentException, which includes
                // NumberFormatException, are mapped to Time.NULL.
                final int hour = Integer.parseInt(obj.substring(0, 2));
                final int minute = Integer.parseInt(obj.substring(3, 5));
                final int second = Integer.parseInt(obj.substring(6, 8));
                // Example: "09:30:15.250" gives 9, 30 and 15, because characters after position 8
                // are never read.
                return new Time(hour, minute, second);
            } catch (final IllegalArgumentException | IndexOutOfBoundsException e) {
                return Time.NULL;
            }
        }
        else {
            return Time.NULL;
        }
    }

    /**
     * Checks run in this order: java.util.Date first, then an api Date returned as the same
     * instance, then the wrapper and date-time types reduced to their date, and ExcelCell through
     * getNumericValueAsDate. Null and other types give Date.NULL.
     */
    public static ln.source.api.Date toDate(Object val){
        if(val instanceof java.util.Date) {
            final Date obj = (java.util.Date) val;
            final int year = DateUtil.getYear(obj);
            final int month  = DateUtil.getMonthOfYear(obj);
            final int day = DateUtil.getDayOfMonth(obj);
            return new ln.source.api.Date(year, month, day);
        }

        if(val instanceof ln.source.api.Date) {
            return (ln.source.api.Date) val;
        }


        else if(val instanceof DateData) {
            final DateData obj = (DateData) val;
            return obj.getJavaObject();
        }

        else if(val instanceof DateTimeData) {
            final DateTimeData obj = (DateTimeData) val;
            return obj.getJavaObject().toDate();
        }
        else if(val instanceof DateTime) {
            final DateTime obj = (DateTime) val;
            return obj.toDate();
        }
        else if(val instanceof Day) {
            final Day obj = (Day) val;
            return new ln.source.api.Date(obj.getYear(), obj.getMonthOfYear(), obj.getDayOfMonth());
        }

        else if(val instanceof ln.base_data.time.point.DateTime) {
            final ln.base_data.time.point.DateTime obj = (ln.base_data.time.point.DateTime) val;
            return new ln.source.api.Date(obj.getYear(), obj.getMonth(), obj.getDay());
        }

        else if(val instanceof ExcelCell) {
            final ExcelCell obj = (ExcelCell) val;
            return obj.getNumericValueAsDate();
        }
        else if(val instanceof String) {
            final String obj =  val.toString();
            if(obj.isEmpty()){
                return ln.source.api.Date.NULL;
            }
            try {
                // A fixed "yyyy-MM-dd" layout is read by position and needs at least 10
                // characters. Shorter input and IllegalArgumentException are mapped to Date.NULL.
                final int year =  Integer.parseInt(obj.substring(0,4));
                final int month =  Integer.parseInt(obj.substring(5,7));
                final int day =  Integer.parseInt(obj.substring(8,10));
                // Characters after index 10 are ignored, so a string that also carries a time
                // after the date still yields its date part. A month or day without a leading zero
                // shifts the fields, fails parsing and gives Date.NULL.
                return new ln.source.api.Date(year,month,day);
            } catch (final IllegalArgumentException | IndexOutOfBoundsException e) {
                return ln.source.api.Date.NULL;
            }
        }

        return ln.source.api.Date.NULL;
    }


    /**
     * A Day passes through unchanged; every other value goes through toDate first, so the same
     * types and string layout are accepted.
     */
    public static Day toDay(Object val){
        try {

            if (val instanceof Day) {
                return (Day) val;
            } else {
                final ln.source.api.Date obj = toDate(val);
                // The comparison is by reference, so this matches the shared NULL instance that
                // toDate returns for empty, malformed or unrecognised input.
                if(obj == ln.source.api.Date.NULL){
                    return null;
                }else {
                    // A WrongDateException from Day.getDay on the converted year, month and day
                    // gives null, so callers must handle null as well as a Day.
                    try {
                        return Day.getDay(obj.getYear(), obj.getMonth(), obj.getDay());
                    }catch (WrongDateException e){
                        return null;
                    }
                }
            }

        } catch (final WrongDateException e) {
            throw e;
        }
    }


    /**
     * Every branch fills all six fields: date-only inputs get zero hour, minute and second, a
     * java.util.Date is split through DateUtil, and an existing api DateTime is returned as the
     * same instance.
     */
    public static DateTime toDateTime(Object val){

        if (val instanceof java.util.Date) {
            final Date obj = (java.util.Date) val;
            final int year = DateUtil.getYear(obj);
            final int month  = DateUtil.getMonthOfYear(obj);
            final int day = DateUtil.getDayOfMonth(obj);
            final int hour = DateUtil.getHours(obj);
            final int minute = DateUtil.getMinutes(obj);
            final int second = DateUtil.getSeconds(obj);
            return new DateTime(year, month, day, hour, minute, second);
        }
        else if(val instanceof DateTime) {
            return (DateTime) val;
        }

        else if(val instanceof ln.source.api.Date) {
            final ln.source.api.Date obj = (ln.source.api.Date) val;
            return new DateTime(obj.getYear(), obj.getMonth(), obj.getDay(), 0, 0, 0);
        }
        else if(val instanceof Time) {
            final Time obj = (Time) val;
            return new DateTime(0, 0, 0, obj.getHour(), obj.getMinute(), obj.getSecond());
        }
        else if(val instanceof TimeOfDay) {
            final TimeOfDay obj = (TimeOfDay) val;
            return new DateTime(2001, 1, 1, obj.getHours(), obj.getMinutes(), obj.getSeconds());
        }

        else if (val instanceof ln.base_data.time.point.DateTime) {
            final ln.base_data.time.point.DateTime obj = (ln.base_data.time.point.DateTime) val;
            return new DateTime(obj.getYear(), obj.getMonth(), obj.getDay(), obj.getHours(), obj.getMinutes(), obj.getSeconds());
        }
        else if (val instanceof Day) {
            final Day obj = (Day) val;
            return new DateTime(obj.getYear(), obj.getMonthOfYear(), obj.getDayOfMonth(), 0, 0, 0);
        }
        else if(val instanceof DateTimeData) {
            final DateTimeData obj = (DateTimeData) val;
            return obj.getJavaObject();
        }

        else if(val instanceof DateData) {
            final DateData obj = (DateData) val;
            final ln.source.api.Date date = obj.getJavaObject();
            return new DateTime(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
        }
        else if(val instanceof TimeData) {
            final TimeData obj = (TimeData) val;
            final Time time = obj.getJavaObject();
            return new DateTime(0, 0, 0, time.getHour(), time.getMinute(), time.getSecond());
        }

        else if(val instanceof ExcelCell) {
            final ExcelCell obj = (ExcelCell) val;
            return obj.getNumericValueAsDateTime();
        }

        else if(val instanceof String) {
            final String obj =  val.toString();
            // The length check keeps every substring below in range, which is why only
            // IllegalArgumentException is caught here.
            if(obj.isEmpty()||(obj.length()<19)){
                return DateTime.NULL;
            }
            try {
                // The layout is yyyy-MM-dd HH:mm:ss read by position, and the separators at
                // positions 4, 7, 10, 13 and 16 are not checked, so a 'T' between date and time
                // also works. Anything from position 19 on, such as fractional seconds, is
                // dropped.
                final int year =  Integer.parseInt(obj.substring(0,4));
                final int month =  Integer.parseInt(obj.substring(5,7));
                final int day =  Integer.parseInt(obj.substring(8,10));
                final int hour =  Integer.parseInt(obj.substring(11,13));
                final int minute =  Integer.parseInt(obj.substring(14,16));
                final int second =  Integer.parseInt(obj.substring(17,19));
                return new DateTime(year,month,day,hour,minute,second);
            } catch (final IllegalArgumentException e) {
                return DateTime.NULL;
            }
        }
        else {
            return DateTime.NULL;
        }
    }

    /**
     * A base_data DateTime passes through unchanged. Everything else goes through toDateTime and
     * is rebuilt from a Day plus a TimeOfDay, and null is returned when toDateTime yields
     * DateTime.NULL.
     */
    public static  ln.base_data.time.point.DateTime toDayTime(Object val) {

        if (val instanceof ln.base_data.time.point.DateTime) {
            return (ln.base_data.time.point.DateTime) val;
        }
        final DateTime obj = toDateTime(val);
        // Like toDay, a WrongDateException from the Day.getDay call below, for example on the
        // zero date parts produced from a Time, gives null.
        if(obj == DateTime.NULL){
            return null;
        }else {
            final DateTime dateTime = obj;
            final Day day;
            try {
                day = Day.getDay(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay());
            } catch (final WrongDateException e) {
                return null;
            }
            // The date is rebuilt from the fields of the Day rather than from dateTime, so the
            // result carries exactly what Day.getDay accepted.
            final TimeOfDay timeOfDay = TimeOfDay.valueOf(dateTime.getHour(),dateTime.getMinute(),dateTime.getSecond());
            return ln.base_data.time.point.DateTime.valueOf(ln.base_data.time.point.Date.valueOf(day.getYear(),day.getMonthOfYear(),day.getDayOfMonth())
                    ,timeOfDay);
        }

    }

    /**
     * Shared by every numeric converter, so true maps to 1 and false to 0 in each target type.
     */
    private static byte booleanToByte(boolean val) {
        return val ? (byte) 1 : (byte) 0;
    }

    /**
     * A string that cannot be parsed gives 0, the same result as the text "0".
     */
    private static byte parseByte(String val) {
        try {
            val = StringUtil.remove(val, " ");
            return Byte.parseByte(val);
        } catch (final NumberFormatException e) {
            return 0;
        }
    }

    private static short parseShort(String val) {
        try {
            val = StringUtil.remove(val, " ");
            return Short.parseShort(val);
        } catch (final NumberFormatException e) {
            return 0;
        }
    }

    private static int parseInt(String val) {
        try {
            val = StringUtil.remove(val, " ");
            return Integer.parseInt(val);
        } catch (final NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Only this parser tries a second time: if Long.parseLong fails, the string as returned by
     * StringUtil.remove is read as a double and truncated, so "1e3" gives 1000 and "-2.7" gives
     * -2. Text that neither parser accepts gives 0.
     */
    private static long parseLong(String val) {
        try {
            val = StringUtil.remove(val, " ");
            return Long.parseLong(val);
        } catch (final NumberFormatException e) {
            try {
                return (long) Double.parseDouble(val);
            } catch (final NumberFormatException e2) {
                return 0l;
            }
        }
    }

    /**
     * Float.parseFloat and Double.parseDouble accept decimal and exponent text such as "2.5e1",
     * which gives 25; text they reject gives 0.
     */
    private static float parseFloat(String val) {
        try {
            val = StringUtil.remove(val, " ");
            return Float.parseFloat(val);
        } catch (final NumberFormatException e) {
            return 0f;
        }
    }

    private static double parseDouble(String val) {
        try {
            val = StringUtil.remove(val, " ");
            return Double.parseDouble(val);
        } catch (final NumberFormatException e) {
            return 0d;
        }
    }

    /**
     * A byte array is returned as the same instance, BinaryData yields the result of its getBytes,
     * and null or any other type gives null.
     */
    public static byte[] toByteArray(Object val) {
        // if val is BinaryData --> return BinaryData.getBytes();
        if (val instanceof byte[]) {
            return (byte[]) val;
        }
        else {
            if (val instanceof BinaryData) {
                final BinaryData obj = (BinaryData) val;
                return obj.getBytes();
            }
            else {
                return null;
            }
        }
    }

}
