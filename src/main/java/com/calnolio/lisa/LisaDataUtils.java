/*
 * Converts loosely typed values from scripts, JDBC, Excel cells and files into the typed Data
 * values and connection configs of ln.base_data. Each public to* method checks the runtime type of
 * its argument with an instanceof chain. For null or unsupported input it mostly returns the
 * target type's NIL constant. Narrow types are built from wider ones: Int8, Int16 and Int32 from
 * Int64, Float32 from Float64, Date from DateTime and Time from TimeOfDay. Date and time inputs go
 * through two class-keyed converter registries that are filled once in the static initializer.
 * Connection configs are copied field by field in private helpers, and the OLAP-style helpers also
 * filter on the URL prefix.
 */
package com.calnolio.lisa;

import com.calnolio.lisa.connections.excel.ExcelCell;
import com.calnolio.lisa.connections.excel.ExcelCellType;
import com.calnolio.lisa.datawrapper.DataUtil;
import com.calnolio.lisa.datawrapper.api.impl.JDBCScriptTableConnectionConfigImpl;
import com.calnolio.lisa.datawrapper.api.impl.SMTPScriptConnectionConfigImpl;
import com.calnolio.lisa.datawrapper.data.BinaryData;
import com.calnolio.lisa.datawrapper.data.DateData;
import com.calnolio.lisa.datawrapper.data.DateTimeData;
import com.calnolio.lisa.datawrapper.data.SMTPConnectionData;
import com.calnolio.lisa.datawrapper.data.TimeData;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;
import com.calnolio.lisa.util.FormattedNumber;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Blob;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.connection.ExcelConnectionConfig;
import ln.base_data.connection.FileSystemConnectionConfig;
import ln.base_data.connection.JDBCConnectionConfig;
import ln.base_data.connection.MDXConnectionConfig;
import ln.base_data.connection.MSAnalysisServicesConnectionConfig;
import ln.base_data.connection.OLAPConnectionConfig;
import ln.base_data.connection.SMTPConnectionConfig;
import ln.base_data.num.Float32;
import ln.base_data.num.Float64;
import ln.base_data.num.Int16;
import ln.base_data.num.Int32;
import ln.base_data.num.Int64;
import ln.base_data.num.Int8;
import ln.base_data.num.URIPort;
import ln.base_data.other.Binary;
import ln.base_data.other.Bool;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.Text;
import ln.base_data.text.URIHost;
import ln.base_data.text.VarChar;
import ln.base_data.time.point.TimeOfDay;
import ln.base_data.uri.FileURI;
import ln.base_data.uri.URIPath;
import ln.base_encode.DecodingException;
import ln.base_util.StringUtil;
import ln.source.api.DateTime;
import ln.source.api.Time;

import calnolio.plaf.jre.service.data.converter.ApiDateTimeToDateTimeSimpleConverter;
import calnolio.plaf.jre.service.data.converter.ApiDateTimeToTimeOfDaySimpleConverter;
import calnolio.plaf.jre.service.data.converter.ApiDateToDateTimeSimpleConverter;
import calnolio.plaf.jre.service.data.converter.ApiTimeToTimeOfDaySimpleConverter;
import calnolio.plaf.jre.service.data.converter.DateDataToDateTimeSimpleConverter;
import calnolio.plaf.jre.service.data.converter.DateTimeDataToDateTimeSimpleConverter;
import calnolio.plaf.jre.service.data.converter.DateTimeDataToTimeOfDaySimpleConverter;
import calnolio.plaf.jre.service.data.converter.DateToDateTimeSimpleConverter;
import calnolio.plaf.jre.service.data.converter.ExcelCellToDateTimeSimpleConverter;
import calnolio.plaf.jre.service.data.converter.ExcelCellToTimeOfDaySimpleConverter;
import calnolio.plaf.jre.service.data.converter.SimpleConverter;
import calnolio.plaf.jre.service.data.converter.StringToDateTimeSimpleConverter;
import calnolio.plaf.jre.service.data.converter.StringToTimeOfDaySimpleConverter;
import calnolio.plaf.jre.service.data.converter.TimeDataToTimeOfDaySimpleConverter;
import calnolio.plaf.jre.service.data.converter.UtilDateToDateTimeSimpleConverter;
import calnolio.plaf.jre.service.data.converter.UtilDateToTimeOfDaySimpleConverter;

import org.eclipse.collections.impl.factory.Maps;
import org.jetbrains.annotations.Nullable;

public class LisaDataUtils {

    /**
     * Registry keyed by source class. toDateTime uses the first entry whose key is the value's
     * class or a supertype of it, so subclasses of a registered key match too. It is written only
     * in the static block below and only read after that, so supporting a new source type means
     * adding a put there.
     */
    private static final Map<Class<?>, SimpleConverter<ln.base_data.time.point.DateTime>> datetimeConverters = Maps.mutable.empty();
    /**
     * Used the same way by toTimeOfDay. It has no key for the API date type or DateData;
     * toTimeOfDay gives those ZERO after the lookup misses.
     */
    private static final Map<Class<?>, SimpleConverter<TimeOfDay>> timeOfDayConverters = Maps.mutable.empty();

    static {
        // Runs once at class load, so both registries are complete before any date or time
        // conversion can run.
        datetimeConverters.put(Date.class, new UtilDateToDateTimeSimpleConverter());
        datetimeConverters.put(ln.source.api.Date.class, new ApiDateToDateTimeSimpleConverter());
        datetimeConverters.put(DateTime.class, new ApiDateTimeToDateTimeSimpleConverter());
        datetimeConverters.put(DateData.class, new DateDataToDateTimeSimpleConverter());
        datetimeConverters.put(DateTimeData.class, new DateTimeDataToDateTimeSimpleConverter());
        datetimeConverters.put(ln.base_data.time.point.Date.class, new DateToDateTimeSimpleConverter());
        datetimeConverters.put(ExcelCell.class, new ExcelCellToDateTimeSimpleConverter());
        datetimeConverters.put(String.class, new StringToDateTimeSimpleConverter());
        timeOfDayConverters.put(Date.class, new UtilDateToTimeOfDaySimpleConverter());
        timeOfDayConverters.put(DateTime.class, new ApiDateTimeToTimeOfDaySimpleConverter());
        timeOfDayConverters.put(DateTimeData.class, new DateTimeDataToTimeOfDaySimpleConverter());
        timeOfDayConverters.put(Time.class, new ApiTimeToTimeOfDaySimpleConverter());
        timeOfDayConverters.put(TimeData.class, new TimeDataToTimeOfDaySimpleConverter());
        timeOfDayConverters.put(ExcelCell.class, new ExcelCellToTimeOfDaySimpleConverter());
        timeOfDayConverters.put(String.class, new StringToTimeOfDaySimpleConverter());
    }

    /**
     * Only a non-empty String becomes a config. It is first converted by DataUtil into the FileURI
     * user-defined type and then wrapped. An empty string, null and every other type give NIL.
     */
    public static FileSystemConnectionConfig toFileSystemConnectionConfig(Object fileURI) {
        return (fileURI instanceof String && !((String) fileURI).isEmpty())
            ? FileSystemConnectionConfig.valueOf(DataUtil.convertValue(UserDefinedDataType.valueOf(FileURI.TYPE), fileURI))
            : FileSystemConnectionConfig.NIL;
    }

    public static JDBCConnectionConfig toJDBCConnectionConfig(@Nullable Object jdbcDatabaseConfig) {
        // Accepts either a JDBCDatabaseConfig directly or a script table connection that holds
        // one. Both go through the same private builder; null and other types give NIL.
        if (jdbcDatabaseConfig instanceof JDBCDatabaseConfig) {
            return convertJDBCDatabaseConfig((JDBCDatabaseConfig) jdbcDatabaseConfig);
        } else  if (jdbcDatabaseConfig instanceof JDBCScriptTableConnectionConfigImpl) {
            return convertJDBCDatabaseConfig(((JDBCScriptTableConnectionConfigImpl) jdbcDatabaseConfig).getJDBCDatabaseConfig());
        }

        return JDBCConnectionConfig.NIL;
    }

    public static SMTPConnectionConfig toSMTPConnectionConfig(@Nullable Object config) {
        // An existing SMTPConnectionConfig is returned as the same object. SMTP data, whether bare
        // or held by a script connection, is rebuilt field by field.
        if (config instanceof SMTPConnectionConfig) {
            return (SMTPConnectionConfig) config;
        } else  if (config instanceof SMTPConnectionData) {
            return convertSMTPConnectionData((SMTPConnectionData) config);
        } else if (config instanceof SMTPScriptConnectionConfigImpl) {
            return convertSMTPConnectionData(((SMTPScriptConnectionConfigImpl) config).getSMTPConnectionData());
        }

        return SMTPConnectionConfig.NIL;
    }

    public static OLAPConnectionConfig toOLAPConnectionConfig(@Nullable Object jdbcDatabaseConfig) {
        // The same two input shapes as the JDBC case. The helper gives NIL unless the URL has one
        // of its accepted prefixes.
        if (jdbcDatabaseConfig instanceof JDBCDatabaseConfig) {
            return convertOLAPDatabaseConfig((JDBCDatabaseConfig) jdbcDatabaseConfig);
        } else  if (jdbcDatabaseConfig instanceof JDBCScriptTableConnectionConfigImpl) {
            return convertOLAPDatabaseConfig(((JDBCScriptTableConnectionConfigImpl) jdbcDatabaseConfig).getJDBCDatabaseConfig());
        }

        return OLAPConnectionConfig.NIL;
    }

    public static MDXConnectionConfig toMDXConnectionConfig(@Nullable Object jdbcDatabaseConfig) {
        // Same dispatch as the OLAP case. The MDX helper accepts a narrower set of URL prefixes.
        if (jdbcDatabaseConfig instanceof JDBCDatabaseConfig) {
            return convertMDXDatabaseConfig((JDBCDatabaseConfig) jdbcDatabaseConfig);
        } else  if (jdbcDatabaseConfig instanceof JDBCScriptTableConnectionConfigImpl) {
            return convertMDXDatabaseConfig(((JDBCScriptTableConnectionConfigImpl) jdbcDatabaseConfig).getJDBCDatabaseConfig());
        }

        return MDXConnectionConfig.NIL;
    }

    public static MSAnalysisServicesConnectionConfig toMSAnalysisServicesConnectionConfig(@Nullable Object jdbcDatabaseConfig) {
        // Same dispatch again. The helper accepts only one URL prefix.
        if (jdbcDatabaseConfig instanceof JDBCDatabaseConfig) {
            return convertMSAnalysisServicesDatabaseConfig((JDBCDatabaseConfig) jdbcDatabaseConfig);
        } else  if (jdbcDatabaseConfig instanceof JDBCScriptTableConnectionConfigImpl) {
            return convertMSAnalysisServicesDatabaseConfig(((JDBCScriptTableConnectionConfigImpl) jdbcDatabaseConfig).getJDBCDatabaseConfig());
        }

        return MSAnalysisServicesConnectionConfig.NIL;
    }

    public static ExcelConnectionConfig toExcelConnectionConfig(@Nullable Object fileName) {
        // Unlike the file-system case, any String is wrapped without checks, including an empty
        // one.
        if (fileName instanceof String) {
            return ExcelConnectionConfig.valueOf(VarChar.valueOf((String) fileName));
        } else {
            return ExcelConnectionConfig.NIL;
        }
    }

    /**
     * A Data value uses Bool's own conversion. A String that cannot be decoded gives NIL rather
     * than an exception. A Number is FALSE only when it is 0.
     */
    public static Bool toBool(@Nullable Object value) {
        // Boolean maps directly and ExcelCell goes through getBooleanValue; null and other types
        // give NIL. Because of the double comparison, -0.0 equals 0 and gives FALSE, while NaN is
        // not equal to 0 and gives TRUE.
        if (value instanceof Data) {
            return Bool.TYPE.convert((Data) value);
        } else if (value instanceof Boolean) {
            return Bool.valueOf((Boolean) value);
        } else if (value instanceof Number) {
            if (((Number) value).doubleValue() == 0) {
                return Bool.FALSE;
            } else {
                return Bool.TRUE;
            }
        } else if (value instanceof String) {
            try {
                return Bool.TYPE.decode((String) value);
            } catch (DecodingException e) {
                return Bool.NIL;
            }
        } else if (value instanceof ExcelCell) {
            return Bool.valueOf(((ExcelCell) value).getBooleanValue());
        } else {
            return Bool.NIL;
        }
    }

    public static Int8 toInt8(@Nullable Object value) {
        // A Byte keeps its exact value. Anything else is read as a long by
        // toInt64ConsiderDecimalPoint and then narrowed by Int8's own convert, so that convert
        // decides what happens to values outside the byte range. toInt16 and toInt32 follow the
        // same pattern with Short and Integer.
        return (value instanceof Byte) ? Int8.valueOf((Byte) value) : Int8.TYPE.convert(LisaDataUtils.toInt64ConsiderDecimalPoint(value));
    }

    public static Int16 toInt16(@Nullable Object value) {
        return (value instanceof Short) ? Int16.valueOf((Short) value) : Int16.TYPE.convert(LisaDataUtils.toInt64ConsiderDecimalPoint(value));
    }

    public static Int32 toInt32(@Nullable Object value) {
        return (value instanceof Integer) ? Int32.valueOf((Integer) value) : Int32.TYPE.convert(LisaDataUtils.toInt64ConsiderDecimalPoint(value));
    }

    public static Int64 toInt64IgnoreDecimalPoint(@Nullable Object numberValue) {
        // Number is checked before Data. longValue truncates toward zero, so 3.9 gives 3 and -3.9
        // gives -3.
        if (numberValue instanceof Number) {
            return Int64.valueOf(((Number) numberValue).longValue());
        } else if (numberValue instanceof Data) {
            return Int64.TYPE.convert((Data) numberValue);
        } else if (numberValue instanceof Boolean) {
            // true gives 1 and false gives 0, the same mapping toFloat64 uses.
            if ((Boolean) numberValue) {
                return Int64.valueOf(1L);
            } else {
                return Int64.ZERO;
            }
        } else if (numberValue instanceof String) {
            try {
                // All spaces are removed before parsing, so "1 000" gives 1000. Only plain integer
                // text parses: "1.5" or "1,000" throw NumberFormatException and give NIL.
                return Int64.valueOf(Long.parseLong(StringUtil.remove((String) numberValue, " ")));
            } catch (NumberFormatException e) {
                return Int64.NIL;
            }
        } else if (numberValue instanceof ExcelCell) {
            // A numeric cell is cast to long, so 2.7 becomes 2. Any other cell is converted from
            // its string value through VarChar. A null string or a NIL result becomes ZERO, so a
            // blank or non-numeric cell reads as 0, whereas a bad plain String gives NIL.
            if (((ExcelCell) numberValue).getCellType() == ExcelCellType.NUMERIC) {
                return Int64.valueOf((long) ((ExcelCell) numberValue).getNumericValue());
            } else {
                String valueAsString = ((ExcelCell) numberValue).getStringValue();
                Int64 value = valueAsString == null ? Int64.ZERO : Int64.TYPE.convert(VarChar.valueOf(valueAsString));
                if (value.isNIL()) {
                    value = Int64.ZERO;
                }
                return value;
            }
        } else {
            return Int64.NIL;
        }
    }

    public static Int64 toInt64ConsiderDecimalPoint(@Nullable Object numberValue) {
        // With decimals above zero, the value is read as a double and cast, truncating 12.75 to
        // 12. Without decimals, longValue is used directly. Every other input falls through to
        // toInt64IgnoreDecimalPoint.
        if (numberValue instanceof FormattedNumber) {
            FormattedNumber formattedNumberValue = (FormattedNumber) numberValue;
            return formattedNumberValue.getDecimals() > 0 ? Int64.valueOf((long) formattedNumberValue.doubleValue()) : Int64.valueOf(formattedNumberValue.longValue());
        } else {
            return LisaDataUtils.toInt64IgnoreDecimalPoint(numberValue);
        }
    }

    public static Float32 toFloat32(@Nullable Object numberValue) {
        // Computed as a Float64 first and then narrowed by Float32's convert, so every input rule
        // of toFloat64 applies here too.
        return Float32.TYPE.convert(LisaDataUtils.toFloat64(numberValue));
    }

    public static Float64 toFloat64(@Nullable Object numberValue) {
        // Data is checked before Number here, the reverse of the order in
        // toInt64IgnoreDecimalPoint.
        if (numberValue instanceof Data) {
            return Float64.TYPE.convert((Data) numberValue);
        } else if (numberValue instanceof Boolean) {
            if ((Boolean) numberValue) {
                return Float64.valueOf(1.0);
            } else {
                return Float64.valueOf(0.0);
            }
        } else if (numberValue instanceof Number) {
            return Float64.valueOf(((Number) numberValue).doubleValue());
        } else if (numberValue instanceof String) {
            try {
                // Spaces are removed first. Double.parseDouble accepts only dot decimal notation;
                // if it fails, the default-locale NumberFormat is tried, which also accepts
                // grouping separators and parses the longest valid prefix. With an English default
                // locale, "1,234.5" fails the first parse and gives 1234.5 from the second, and
                // "12abc" gives 12. Only text with no parsable prefix gives NIL.
                return Float64.valueOf(Double.parseDouble(StringUtil.remove((String) numberValue, " ")));
            } catch (NumberFormatException e) {
                try {
                    return Float64.valueOf(NumberFormat.getNumberInstance().parse(StringUtil.remove((String) numberValue, " ")).doubleValue());
                } catch (ParseException e2) {
                    return Float64.NIL;
                }
            }
        } else if (numberValue instanceof ExcelCell) {
            // The cell type is not checked; the numeric value is read from any cell.
            return Float64.valueOf(((ExcelCell) numberValue).getNumericValue());
        } else {
            return Float64.NIL;
        }
    }

    public static VarChar toVarChar(@Nullable Object value) {
        if (value instanceof Data) {
            return VarChar.TYPE.convert((Data) value);
        } else if (value == null) {
            return VarChar.NIL;
        } else if (value instanceof Number) {
            // Grouping is turned off, and English symbols make the decimal separator a dot
            // whatever the default locale is. At most 10 fraction digits are kept. For example,
            // 1234567.5 gives "1234567.5", 1.0/3 gives "0.3333333333" and 2.0 gives "2".
            DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance();
            decimalFormat.setGroupingUsed(false);
            decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.ENGLISH));
            decimalFormat.setMaximumFractionDigits(10);
            return VarChar.valueOf(decimalFormat.format(value));
        } else if (value instanceof byte[]) {
            // The bytes are decoded with the platform default charset.
            return VarChar.valueOf(new String((byte[]) value));
        } else {
            // Any remaining object is converted through its own toString.
            return VarChar.safeValueOf(value.toString());
        }
    }

    public static ln.base_data.time.point.Date toDate(@Nullable Object value) {
        // Derived from the full toDateTime conversion, so every registered source type is
        // accepted, and any input that gives NIL there also gives NIL here.
        return ln.base_data.time.point.Date.TYPE.convert(LisaDataUtils.toDateTime(value));
    }

    public static ln.base_data.time.period.Time toTime(@Nullable Object value) {
        // Derived through toTimeOfDay in the same way, including its ZERO fallback for date-only
        // values.
        return ln.base_data.time.period.Time.TYPE.convert(LisaDataUtils.toTimeOfDay(value));
    }

    public static ln.base_data.time.point.DateTime toDateTime(@Nullable Object dateTime) {
        if (dateTime != null) {
            for (Map.Entry<Class<?>, SimpleConverter<ln.base_data.time.point.DateTime>> entry : datetimeConverters.entrySet()) {
                // The isAssignableFrom test lets subclasses of a key match. The loop returns at
                // the first match in the map's iteration order. Null and unmatched types fall
                // through to NIL.
                if (entry.getKey().isAssignableFrom(dateTime.getClass())) {
                    return entry.getValue().convert(dateTime);
                }
            }
        }

        return ln.base_data.time.point.DateTime.NIL;
    }

    public static TimeOfDay toTimeOfDay(@Nullable Object timeOfDay) {
        if (timeOfDay != null) {
            for (Map.Entry<Class<?>, SimpleConverter<TimeOfDay>> entry : timeOfDayConverters.entrySet()) {
                if (entry.getKey().isAssignableFrom(timeOfDay.getClass())) {
                    return entry.getValue().convert(timeOfDay);
                }
            }
            // Date-only values have no time-of-day converter, so the lookup above always misses
            // for them. They get ZERO rather than NIL.
            if (timeOfDay instanceof ln.source.api.Date || timeOfDay instanceof DateData) {
                return TimeOfDay.ZERO;
            }
        }

        return TimeOfDay.NIL;
    }

    public static Binary toBinary(@Nullable Object binary) {
        // The encoded path is wrapped in a File, and the recursive call reaches the File branch
        // below, so the same existence and regular-file checks apply.
        if (binary instanceof FileURI) {
            URIPath path = ((FileURI) binary).getPath();
            return toBinary(new File(path.encode()));
        } else if (binary instanceof Data) {
            return Binary.TYPE.convert((Data) binary);
        } else if (binary instanceof Blob) {
            try {
                Blob blob = (Blob) binary;
                // JDBC Blob positions start at 1, so this reads from the first byte for the blob's
                // whole length. The length is cast to int before the call. An SQLException gives
                // NIL.
                return Binary.valueOf(blob.getBytes(1, (int) blob.length()));
            } catch (SQLException e) {
                return Binary.NIL;
            }
        } else if (binary instanceof String) {
            // The string is encoded with the platform default charset.
            return Binary.valueOf(((String) binary).getBytes());
        } else if (binary instanceof byte[]) {
            return Binary.valueOf((byte[]) binary);
        } else if (binary instanceof BinaryData) {
            return Binary.valueOf(((BinaryData) binary).getBytes());
        } else if (binary instanceof File || binary instanceof Path) {
            Path path = (binary instanceof File) ? ((File) binary).toPath() : (Path) binary;
            // The path must exist and be a regular file. Missing paths, directories and read
            // failures all give NIL.
            if (Files.exists(path) && Files.isRegularFile(path)) {
                try {
                    return Binary.valueOf(Files.readAllBytes(path));
                } catch (IOException e) {
                    return Binary.NIL;
                }
            } else {
                return Binary.NIL;
            }
        } else {
            return Binary.NIL;
        }
    }

    private static JDBCConnectionConfig convertJDBCDatabaseConfig(JDBCDatabaseConfig jdbcDatabaseConfig) {
        // Each optional string that is null becomes NIL. The URL also becomes NIL when Text
        // decoding fails. The driver class name goes straight to Name.valueOf without a null
        // check.
        Name jdbcDatabaseClassName = Name.valueOf(jdbcDatabaseConfig.getDriverJavaClassName());

        Text url;
        try {
            String urlString = jdbcDatabaseConfig.getUrl();
            url = urlString == null ? Text.NIL : Text.TYPE.decode(urlString);
        } catch (DecodingException e) {
            url = Text.NIL;
        }

        String userNameString = jdbcDatabaseConfig.getUserName();
        Name userName = userNameString == null ? Name.NIL : Name.valueOf(userNameString);
        String passwordString = jdbcDatabaseConfig.getPassword();
        Password password = passwordString == null ? Password.NIL : Password.valueOf(passwordString);
        String catalogNameString = jdbcDatabaseConfig.getCatalogName();
        Name catalogName = catalogNameString == null ? Name.NIL : Name.valueOf(catalogNameString);
        String schemaNameString = jdbcDatabaseConfig.getSchemaName();
        Name schemaName = schemaNameString == null ? Name.NIL : Name.valueOf(schemaNameString);
        // The argument order puts catalog and schema before user and password.
        return JDBCConnectionConfig.valueOf(jdbcDatabaseClassName, url, catalogName, schemaName, userName, password);
    }

    private static SMTPConnectionConfig convertSMTPConnectionData(SMTPConnectionData config) {
        // Host, port, user and password are passed through without null checks. The encryption
        // type is matched by constant name, so both enumerations must have the same names.
        return SMTPConnectionConfig.valueOf(
                URIHost.valueOf(config.getHost()),
                URIPort.valueOf(config.getPort()),
                Name.valueOf(config.getUser()),
                Password.valueOf(config.getPassword()),
                SMTPConnectionConfig.EncryptionType.valueOf(config.getEncryptionType().name())
        );
    }

    private static OLAPConnectionConfig convertOLAPDatabaseConfig(JDBCDatabaseConfig config) {
        String urlString = config.getUrl();
        // The URL prefix decides whether the driver fits an OLAP config, and four prefixes are
        // accepted. For example, a URL starting "jdbc:calnolio:as:" is accepted here and by the
        // analysis-services helper, but not by the MDX helper.
        if (urlString.startsWith("jdbc:calnolio:server:") || urlString.startsWith("jdbc:calnolio:as:")
                || urlString.startsWith("jdbc:calnolio:sapbw:") || urlString.startsWith("jdbc:calnolio:xmla:")) {
            Name jdbcDatabaseClassName = Name.valueOf(config.getDriverJavaClassName());

            Text url;
            try {
                url = Text.TYPE.decode(config.getUrl());
            } catch (DecodingException e) {
                url = Text.NIL;
            }

            String userNameString = config.getUserName();
            Name userName = userNameString == null ? Name.NIL : Name.valueOf(userNameString);
            String passwordString = config.getPassword();
            Password password = passwordString == null ? Password.NIL : Password.valueOf(passwordString);
            String catalogNameString = config.getCatalogName();
            Name catalogName = catalogNameString == null ? Name.NIL : Name.valueOf(catalogNameString);
            // The schema name is not carried over, because this config takes only a catalog.
            return OLAPConnectionConfig.valueOf(jdbcDatabaseClassName, url, catalogName, userName, password);
        } else {
            return OLAPConnectionConfig.NIL;
        }
    }

    private static MDXConnectionConfig convertMDXDatabaseConfig(JDBCDatabaseConfig config) {
        String urlString = config.getUrl();
        // Only two prefixes are accepted, a subset of those the OLAP helper allows.
        if (urlString.startsWith("jdbc:calnolio:sapbw:") || urlString.startsWith("jdbc:calnolio:xmla:")) {
            Name jdbcDatabaseClassName = Name.valueOf(config.getDriverJavaClassName());

            Text url;
            try {
                url = Text.TYPE.decode(config.getUrl());
            } catch (DecodingException e) {
                url = Text.NIL;
            }

            String userNameString = config.getUserName();
            Name userName = userNameString == null ? Name.NIL : Name.valueOf(userNameString);
            String passwordString = config.getPassword();
            Password password = passwordString == null ? Password.NIL : Password.valueOf(passwordString);
            String catalogNameString = config.getCatalogName();
            Name catalogName = catalogNameString == null ? Name.NIL : Name.valueOf(catalogNameString);
            return MDXConnectionConfig.valueOf(jdbcDatabaseClassName, url, catalogName, userName, password);
        } else {
            return MDXConnectionConfig.NIL;
        }
    }

    private static MSAnalysisServicesConnectionConfig convertMSAnalysisServicesDatabaseConfig(JDBCDatabaseConfig config) {
        String urlString = config.getUrl();
        // Only one prefix is accepted. That prefix is also one the OLAP helper allows.
        if (urlString.startsWith("jdbc:calnolio:as:")) {
            Name jdbcDatabaseClassName = Name.valueOf(config.getDriverJavaClassName());

            Text url;
            try {
                url = Text.TYPE.decode(config.getUrl());
            } catch (DecodingException e) {
                url = Text.NIL;
            }

            String userNameString = config.getUserName();
            Name userName = userNameString == null ? Name.NIL : Name.valueOf(userNameString);
            String passwordString = config.getPassword();
            Password password = passwordString == null ? Password.NIL : Password.valueOf(passwordString);
            String catalogNameString = config.getCatalogName();
            Name catalogName = catalogNameString == null ? Name.NIL : Name.valueOf(catalogNameString);
            return MSAnalysisServicesConnectionConfig.valueOf(jdbcDatabaseClassName, url, catalogName, userName, password);
        } else {
            return MSAnalysisServicesConnectionConfig.NIL;
        }
    }
}
