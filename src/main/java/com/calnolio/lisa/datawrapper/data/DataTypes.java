/*
 * Holds the standard DataType constants and the factory methods that build string, decimal and
 * formula-decimal types, and turns a type string into a UserDefinedDataType. The constants and the
 * StringData factories all come from each Data class's own TYPE field or its Type.get method. The
 * string-based factories (VARCHAR, CHAR, FILE, DIRECTORY, TEXTLINE, TEXTBLOCK) differ only in the
 * ParameterDataType they pass with the length. fromString works separately from the constants: it
 * maps a text name onto the ln.base_data types and falls back to an unrestricted VarChar for
 * anything it does not recognise or cannot parse.
 */
package com.calnolio.lisa.datawrapper.data;

import ln.base_data.collection.ReadableTable;
import ln.base_data.connection.ExcelConnectionConfig;
import ln.base_data.connection.JDBCConnectionConfig;
import ln.base_data.connection.MDXConnectionConfig;
import ln.base_data.connection.MSAnalysisServicesConnectionConfig;
import ln.base_data.connection.OLAPConnectionConfig;
import ln.base_data.constraints.DataConstraint;
import ln.base_data.constraints.VarCharDataConstraint;
import ln.base_data.num.DecimalUtil;
import ln.base_data.num.Float32;
import ln.base_data.num.Float64;
import ln.base_data.num.Int16;
import ln.base_data.num.Int32;
import ln.base_data.num.Int64;
import ln.base_data.num.Int8;
import ln.base_data.other.Bool;
import ln.base_data.other.Unknown;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.Password;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.text.VarChar;
import ln.base_data.time.period.Time;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.DateTime;
import ln.base_data.uri.DirectoryURI;
import ln.base_data.uri.FileURI;
import ln.base_util.StringUtil;

/**
 * Mapping between the (String-based) data types, the Java types and the Data
 * subclasses.
 */
public final class DataTypes {
    /** Standard DataType for Boolean values */
    public static final BooleanData.Type BOOLEAN = BooleanData.TYPE;
    /** Standard DataType for Byte values */
    public static final ByteData.Type BYTE = ByteData.TYPE;
    /** Standard DataType for Binary values */
    public static final BinaryData.Type BINARY = BinaryData.TYPE;
    /** Standard DataType for Short values */
    public static final ShortData.Type SHORT = ShortData.TYPE;
    /** Standard DataType for Int values */
    public static final IntData.Type INT = IntData.TYPE;
    /** Standard DataType for Long values */
    public static final LongData.Type LONG = LongData.TYPE;
    /** The same type as LONG, except for semantics */
    public static final OIDData.Type OID = OIDData.TYPE;
    /** Standard DataType for Float values */
    public static final FloatData.Type FLOAT = FloatData.TYPE;
    /** Standard DataType for Double values */
    public static final DoubleData.Type DOUBLE = DoubleData.TYPE;
    /** Standard DataType for JDBC connection parameters */
    public static final JDBCConnectionData.Type JDBC_CONNECTION = JDBCConnectionData.Type.get(ParameterDataType.JDBC_CONNECTION);
    /** Standard DataType for OLAP connection parameters */
    public static final JDBCConnectionData.Type OLAP_CONNECTION = JDBCConnectionData.Type.get(ParameterDataType.OLAP_CONNECTION);
    /** Standard DataType for Excel connection parameters */
    public static final ExcelConnectionData.Type EXCEL_CONNECTION = ExcelConnectionData.TYPE;
    /** Standard DataType for VARCHAR */
    public static final StringData.Type VARCHAR_UNLIMITED = StringData.Type.get(1000000, ParameterDataType.VARCHAR);
    /** Standard DataType for Password */
    public static final StringData.Type PASSWORD = StringData.Type.get(100, ParameterDataType.PASSWORD);
    /** Standard DataType for Time values */
    public static final TimeData.Type TIME = TimeData.TYPE;
    /** Standard DataType for Date values */
    public static final DateData.Type DATE = DateData.TYPE;
    /** Standard DataType for DateTime values */
    public static final DateTimeData.Type DATETIME = DateTimeData.TYPE;
    /** Standard DataType for Unknown values */
    public static final UnknownData.Type UNKNOWN = UnknownData.TYPE;

    /**
     * Passes both arguments unchanged to DecimalData.Type.get; no range check is made here.
     */
    public static DecimalData.Type DECIMAL(int length, int digitsAfterDecimalPoint) {
        return DecimalData.Type.get(length, digitsAfterDecimalPoint);
    }

    /**
     * Same shape as DECIMAL, but builds the formula variant through FormulaDecimalData.Type.get.
     */
    public static FormulaDecimalData.Type FORMULA_DECIMAL(int length, int digitsAfterDecimalPoint) {
        return FormulaDecimalData.Type.get(length, digitsAfterDecimalPoint);
    }

    /**
     * Standard DataType for VARCHARs up to a certain length.
     *
     * @return the StringData type with the given padLength
     */
    public static StringData.Type VARCHAR(int padLength) {
        // The length and ParameterDataType.VARCHAR go to StringData.Type.get; VARCHAR_UNLIMITED is
        // the same call with 1000000 as the length.
        return StringData.Type.get(padLength, ParameterDataType.VARCHAR);
    }

    /**
     * Creates a DataType for CHARs with fixed size.
     *
     * @param length the fixed length of the CHAR
     * @return the StringData type for a CHAR of the given length
     */
    public static StringData.Type CHAR(int length) {
        // Uses the same StringData type family as VARCHAR; only the ParameterDataType passed with
        // the length is CHAR instead.
        return StringData.Type.get(length, ParameterDataType.CHAR);
    }

    /**
     * FILE, DIRECTORY, TEXTLINE and TEXTBLOCK all reuse StringData.Type.get and differ only in the
     * ParameterDataType they pass.
     */
    public static StringData.Type FILE(int padLength) {
        return StringData.Type.get(padLength, ParameterDataType.FILE);
    }

    public static StringData.Type DIRECTORY(int padLength) {
        return StringData.Type.get(padLength, ParameterDataType.DIRECTORY);
    }

    public static StringData.Type TEXTLINE(int padLength) {
        return StringData.Type.get(padLength, ParameterDataType.TEXTLINE);
    }
    
    public static StringData.Type TEXTBLOCK(int padLength) {
        return StringData.Type.get(padLength, ParameterDataType.TEXTBLOCK);
    }

    /**
     * Never throws for bad input: a null or blank string, an unknown name and an unparsable size
     * each give a type back instead of an exception.
     */
    public static UserDefinedDataType fromString(String dataTypeString) {
        String dataType = StringUtil.trimToNull(dataTypeString);
        if (dataType == null) {
            // A null, empty or whitespace-only string counts as no type at all and becomes Unknown
            // rather than VarChar.
            return UserDefinedDataType.valueOf(Unknown.TYPE, DataConstraint.unrestricted());
        }

        // Matching ignores case and all spaces, so "varchar ( 20 )" is compared as "VARCHAR(20)".
        // Exact names are tested before prefix forms, which is why a bare "VARCHAR" never reaches
        // the sized branch.
        dataType = StringUtil.remove(dataType.toUpperCase(), " ");
        // The catch below also covers NumberFormatException, because it is a subclass of
        // IllegalArgumentException.
        try {
            if (dataType.equals("BOOLEAN")) {
                return UserDefinedDataType.valueOf(Bool.TYPE, DataConstraint.unrestricted());
            } else if (dataType.equals("BYTE")) {
                return UserDefinedDataType.valueOf(Int8.TYPE, DataConstraint.unrestricted());
            } else if (dataType.equals("SHORT")) {
                return UserDefinedDataType.valueOf(Int16.TYPE, DataConstraint.unrestricted());
            } else if (dataType.equals("INT")) {
                return UserDefinedDataType.valueOf(Int32.TYPE, DataConstraint.unrestricted());
            } else if (dataType.equals("LONG")) {
                return UserDefinedDataType.valueOf(Int64.TYPE, DataConstraint.unrestricted());
            } else if (dataType.equals("OID")) {
                // OID gets the same Int64 type as LONG; the separate OID constant is not reflected
                // in the parsed result.
                return UserDefinedDataType.valueOf(Int64.TYPE, DataConstraint.unrestricted());
            } else if (dataType.equals("FLOAT")) {
                return UserDefinedDataType.valueOf(Float32.TYPE, DataConstraint.unrestricted());
            } else if (dataType.equals("DOUBLE")) {
                return UserDefinedDataType.valueOf(Float64.TYPE, DataConstraint.unrestricted());
            } else if (dataType.equals("TIME")) {
                return UserDefinedDataType.valueOf(Time.TYPE, DataConstraint.unrestricted());
            } else if (dataType.equals("DATE")) {
                return UserDefinedDataType.valueOf(Date.TYPE, DataConstraint.unrestricted());
            } else if (dataType.equals("DATETIME")) {
                return UserDefinedDataType.valueOf(DateTime.TYPE, DataConstraint.unrestricted());
            } else if (dataType.equals("JDBC_CONNECTION")) {
                return UserDefinedDataType.valueOf(JDBCConnectionConfig.TYPE, DataConstraint.unrestricted());
            } else if (dataType.equals("OLAP_CONNECTION")) {
                return UserDefinedDataType.valueOf(OLAPConnectionConfig.TYPE, DataConstraint.unrestricted());
            } else if (dataType.equals("MDX_CONNECTION")) {
                return UserDefinedDataType.valueOf(MDXConnectionConfig.TYPE, DataConstraint.unrestricted());
            } else if (dataType.equals("MS_ANALYSIS_SERVICES_CONNECTION")) {
                return UserDefinedDataType.valueOf(MSAnalysisServicesConnectionConfig.TYPE, DataConstraint.unrestricted());
            } else if (dataType.equals("EXCEL_CONNECTION")) {
                return UserDefinedDataType.valueOf(ExcelConnectionConfig.TYPE, DataConstraint.unrestricted());
            } else if (dataType.equals("SCRIPT_TABLE")) {
                return UserDefinedDataType.valueOf(ReadableTable.TYPE, DataConstraint.unrestricted());
            } else if (dataType.equals("VARCHAR")) {
                return UserDefinedDataType.valueOf(VarChar.TYPE, DataConstraint.unrestricted());
            } else if (dataType.startsWith(VARCHAR_UNLIMITED.getName() + "(") && dataType.endsWith(")")) {
                // Takes the text between the parentheses; the prefix is built from
                // VARCHAR_UNLIMITED's name, so renaming that type changes which strings match
                // here.
                String sizeString = dataType.substring((VARCHAR_UNLIMITED.getName() + "(").length(), dataType.length() - 1);
                // A star as the size means no length limit, giving the same result as a bare
                // VARCHAR.
                if (sizeString.equals("*")) {
                    return UserDefinedDataType.valueOf(VarChar.TYPE,
                            DataConstraint.unrestricted());
                } else {
                    // "VARCHAR(20)" yields size 20 with the second constraint argument false; CHAR
                    // below passes true for the same kind of constraint.
                    int size = Integer.parseInt(sizeString);
                    return UserDefinedDataType.valueOf(VarChar.TYPE,
                            new VarCharDataConstraint(size, false));
                }
            } else if (dataType.startsWith("CHAR(") && dataType.endsWith(")")) {
                // "CHAR(8)" becomes a VarChar with a VarCharDataConstraint of 8 and true;
                // "CHAR(x)" fails parseInt and ends in the VarChar fallback.
                int size = Integer.parseInt(dataType.substring("CHAR(".length(), dataType.length() - 1));
                return UserDefinedDataType.valueOf(VarChar.TYPE,
                        new VarCharDataConstraint(size, true));
            } else if (dataType.startsWith("DIRECTORY(") && dataType.endsWith(")")) {
                // For DIRECTORY, FILE, TEXTBLOCK and TEXTLINE the number inside the parentheses is
                // never read, so any content, even non-numeric, is accepted.
                return UserDefinedDataType.valueOf(DirectoryURI.TYPE, DataConstraint.unrestricted());
            } else if (dataType.startsWith("FILE(") && dataType.endsWith(")")) {
                return UserDefinedDataType.valueOf(FileURI.TYPE, DataConstraint.unrestricted());
            } else if (dataType.startsWith("TEXTBLOCK(") && dataType.endsWith(")")) {
                return UserDefinedDataType.valueOf(TextBlock.TYPE, DataConstraint.unrestricted());
            } else if (dataType.startsWith("TEXTLINE(") && dataType.endsWith(")")) {
                return UserDefinedDataType.valueOf(Text.TYPE, DataConstraint.unrestricted());
            } else if (dataType.equals("PASSWORD")) {
                return UserDefinedDataType.valueOf(Password.TYPE, DataConstraint.unrestricted());
            } else if (dataType.startsWith("DECIMAL(") && dataType.endsWith(")")) {
                // Only the part after the comma is used; the total length before it is ignored.
                String params = dataType.substring("DECIMAL(".length(), dataType.length() - 1);
                int comma = params.indexOf(',');
                int digitsAfterDecimalPoint = 0;
                // Without a comma, for example "DECIMAL(10)", the result is an Int64 built without
                // an explicit constraint argument.
                if (comma == -1) {
                    return UserDefinedDataType.valueOf(Int64.TYPE);
                }
                // A trailing comma such as "DECIMAL(10,)" leaves the scale at 0. "DECIMAL(10,2)"
                // gives params "10,2", comma 2, and scale 2 from parseInt("2").
                if (comma < params.length() - 1) {
                    digitsAfterDecimalPoint = Integer.parseInt(params.substring(comma + 1));
                }
                return UserDefinedDataType.valueOf(DecimalUtil.getDecimalType(digitsAfterDecimalPoint));
            } else {
                // Any name not matched above, for example "BLOB", is treated as an unrestricted
                // VarChar.
                return UserDefinedDataType.valueOf(VarChar.TYPE, DataConstraint.unrestricted());
            }
        } catch (IllegalArgumentException e) {
            // A non-numeric size lands here, so a malformed sized type degrades to an unrestricted
            // VarChar instead of failing.
            return UserDefinedDataType.valueOf(VarChar.TYPE, DataConstraint.unrestricted());
        }
    }

    /**
     * Throwing instead of only being private also stops instantiation through reflection.
     */
    private DataTypes() {
        throw new AssertionError("snh: Don't use");
    }
}
