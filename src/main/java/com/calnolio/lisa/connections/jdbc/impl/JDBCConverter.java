package com.calnolio.lisa.connections.jdbc.impl;

import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;
import com.calnolio.lisa.datawrapper.DataUtil;
import com.calnolio.lisa.datawrapper.data.Data;
import com.calnolio.lisa.datawrapper.data.DataType;
import com.calnolio.lisa.datawrapper.data.DataTypes;
import com.calnolio.lisa.jdbc.JDBCTypes;

import java.sql.SQLException;
import java.sql.Types;

import ln.base_data.JDBCTypeFactory;
import ln.base_data.constraints.VarCharDataConstraint;
import ln.base_data.num.Decimal2;
import ln.base_data.num.DecimalUtil;
import ln.base_data.num.Float32;
import ln.base_data.num.Float64;
import ln.base_data.num.Int16;
import ln.base_data.num.Int32;
import ln.base_data.num.Int64;
import ln.base_data.other.Binary;
import ln.base_data.other.Bool;
import ln.base_data.other.Unknown;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.TextBlock;
import ln.base_data.text.VarChar;
import ln.base_data.time.period.Time;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.DateTime;
import ln.base_log.Logger;
import ln.base_util.StringUtil;

/**
 * The <tt>JDBCConverter</tt> handles the conversion of data-types and commands
 * between a JDBC-Data-Source and the internal format.
 */
public abstract class JDBCConverter {


    private final String identifierPrefix;
    private final String identifierPostfix;

    private final String stringPrefix;
    private final String stringPostfix;

    /** Indicates that last statement has been processed and that only comments are allowed after the semicolon. */
    private boolean afterSemicolon = false;


    /**
     * Constructor that uses the same quote as prefix and postfix, for identifiers and for strings.
     *
     * @param config          configuration, its settings take precedence over the given quotes
     * @param identifierQuote identifier quote, static setting
     * @param stringQuote     string quote, static setting
     */
    protected JDBCConverter(
            JDBCConnectionConfig config,
            String identifierQuote,
            String stringQuote) {
        this(config, identifierQuote, identifierQuote, stringQuote, stringQuote);
    }

    /**
     * Constructor with separate prefix and postfix quotes for identifiers and strings.
     *
     * @param config            configuration, its settings take precedence over the given quotes
     * @param identifierPrefix  prefix identifier quote, static setting
     * @param identifierPostfix postfix identifier quote, static setting
     * @param stringPrefix      prefix string quote, static setting
     * @param stringPostfix     postfix string quote, static setting
     */
    protected JDBCConverter(
            JDBCConnectionConfig config,
            String identifierPrefix,
            String identifierPostfix,
            String stringPrefix,
            String stringPostfix) {

        // static setting overwritten with configuration
        this.identifierPrefix = config.getIdentifierPrefix(identifierPrefix);
        this.identifierPostfix = config.getIdentifierPostfix(identifierPostfix);

        // static setting overwritten with configuration
        this.stringPrefix = config.getStringPrefix(stringPrefix);
        this.stringPostfix = config.getStringPostfix(stringPostfix);


    }

    /*
     * Special Data conversion
     */

    /**
     * Converts the given data into an object suitable for the JDBC statement.
     * Subclasses may override this to provide a special version.
     *
     * @param data any datatype.
     * @return an object that can be used with {@link java.sql.PreparedStatement#setObject(int, Object)}
     * @throws java.sql.SQLException if an error occurs during setting the data
     */
    public Object toSQLObject(Data data) throws SQLException {
        return data.toSQLObject();
    }

    /**
     * Converts the given data into an object suitable for the JDBC statement.
     * Subclasses may override this to provide a special version.
     *
     * @param data any datatype.
     * @return an object that can be used with {@link java.sql.PreparedStatement#setObject(int, Object)}
     * @throws java.sql.SQLException if an error occurs during setting the data
     */
    public Object toSQLObject(ln.base_data.Data data) throws SQLException {
        return DataUtil.toSQLObject(data);
    }


    /**
     * Takes the information from the JDBC ResultSetMetaData and maps them to an appropriate {@link DataType}.
     * Unsupported types are logged and mapped to {@link DataTypes#UNKNOWN}.
     *
     * @param dataSourceTypeName the name of the data source type
     * @param sqlType            the generic SQL data type, from ResultSetMetaData
     * @param displaySize        return display size, from ResultSetMetaData
     * @param precision          return precision / size
     * @param scale              return scale / digits
     * @return an appropriate DataType
     */
    public DataType convertJDBCTypeToDataType(String dataSourceTypeName, int sqlType, int displaySize, int precision, int scale) {

        switch (sqlType) {

            case Types.BIT:
            case Types.BOOLEAN:
                return DataTypes.BOOLEAN;


            case Types.TINYINT:
            case Types.SMALLINT:
                return DataTypes.SHORT;

            case Types.INTEGER:
                return DataTypes.INT;

            case Types.BIGINT:
                return DataTypes.LONG;

            case Types.REAL:
                return DataTypes.FLOAT;

            case Types.FLOAT:
            case Types.DOUBLE:
                return DataTypes.DOUBLE;

            case Types.DECIMAL:
            case Types.NUMERIC:
                // Only precision 1 to 18 with scale up to 18 becomes DECIMAL; zero, negative or
                // larger values fall back to DOUBLE, e.g. NUMERIC(38,10) maps to DOUBLE.
                if ((precision >= 1) && (scale <= 18) && (precision <= 18)) {
                    // The second DECIMAL argument is the scale clamped to the precision, e.g.
                    // precision 5 and scale 8 gives DECIMAL(5,5).
                    int newPrecision = Math.min(precision, scale); // scale must not exceed precision
                    return DataTypes.DECIMAL(precision, newPrecision);
                } else {
                    return DataTypes.DOUBLE;
                }

            case Types.DATE:
                return DataTypes.DATE;

            case Types.TIME:
                // TIME columns map to an unlimited VARCHAR here, unlike the core-type mapping,
                // which uses Time.
                return DataTypes.VARCHAR_UNLIMITED;

            case Types.TIMESTAMP:
                return DataTypes.DATETIME;

            case Types.CHAR:
            case Types.NCHAR:
                if (precision > 0) {
                    return DataTypes.CHAR(precision);
                } else {
                    return DataTypes.VARCHAR_UNLIMITED;
                }


            case Types.LONGNVARCHAR:
            case Types.NVARCHAR:
            case Types.LONGVARCHAR:
            case Types.VARCHAR:
                if (precision > 0) {
                    return DataTypes.VARCHAR(precision);
                } else {
                    /**
                     * For a character type, the column size is the maximum number of characters in the column.
                     * for a non-character type, the column size is the total number of digits for numeric
                     * types and the total number of characters in character form for non-numeric types.
                     */
                    return DataTypes.VARCHAR_UNLIMITED;
                }


            case Types.ARRAY:
            case Types.CLOB:
            case Types.NCLOB:
            case Types.STRUCT:
            case Types.DATALINK:
            case Types.DISTINCT:
            case Types.ROWID:
            case Types.NULL:
                // unsupported types are logged and treated as UNKNOWN
                break;

            default:
                break;
        }
        // Reached for every type that has no return above, including BLOB, which only the
        // core-type mapping supports.
        Logger.fatal(TextBlock.safeValueOf(
                "Unknown DataType [" +
                        "dataSourceTypeName: " + dataSourceTypeName +
                        ", sqlType: " + sqlType + " (" + JDBCTypes.getTypeName(sqlType) + ")" +
                        ", precision: " + precision +
                        ", scale: " + scale + "]"));

        return DataTypes.UNKNOWN;
    }


    /**
     * Tells whether more detailed information about columns (the local type name) needs to be queried.
     *
     * @return true if the more detailed query for column information is needed
     */
    public boolean needsLocalTypeName() {
        return false;
    }

    /**
     * Takes the information from the JDBC ResultSetMetaData and maps them to an appropriate
     * {@link ln.base_data.DataType}, wrapped in a {@link UserDefinedDataType}.
     *
     * @param dataSourceTypeName the name of the data source type
     * @param sqlType            the generic SQL data type, from ResultSetMetaData
     * @param displaySize        return display size, from ResultSetMetaData
     * @param precision          return precision / size
     * @param scale              return scale / digits
     * @return an appropriate DataType
     */
    public UserDefinedDataType convertJDBCTypeToCoreDataType(String dataSourceTypeName, int sqlType, int displaySize, int precision, int scale) {

        switch (sqlType) {

            case Types.BIT:
            case Types.BOOLEAN:
                return UserDefinedDataType.valueOf(Bool.TYPE);


            case Types.TINYINT:
            case Types.SMALLINT:
                return UserDefinedDataType.valueOf(Int16.TYPE);

            case Types.INTEGER:
                return UserDefinedDataType.valueOf(Int32.TYPE);

            case Types.BIGINT:
                return UserDefinedDataType.valueOf(Int64.TYPE);

            case Types.REAL:
                return UserDefinedDataType.valueOf(Float32.TYPE);

            case Types.FLOAT:
            case Types.DOUBLE:
                return UserDefinedDataType.valueOf(Float64.TYPE);

            case Types.DECIMAL:
            case Types.NUMERIC:
                if ((precision >= 1) && (scale <= 18) && (precision <= 18)) {
                    int newPrecision = Math.min(precision, scale); // scale must not exceed precision
                    // After clamping, a scale of exactly 2 maps to Decimal2; every other scale
                    // goes through DecimalUtil, e.g. NUMERIC(10,4) gives the type for scale 4.
                    if (newPrecision == 2) {
                        return UserDefinedDataType.valueOf(Decimal2.TYPE);
                    } else {
                        return UserDefinedDataType.valueOf(DecimalUtil.getDecimalType(newPrecision));
                    }
                } else {
                    return UserDefinedDataType.valueOf(Float64.TYPE);
                }

            case Types.DATE:
                return UserDefinedDataType.valueOf(Date.TYPE);

            case Types.TIME:
                return UserDefinedDataType.valueOf(Time.TYPE);

            case Types.TIMESTAMP:
                return UserDefinedDataType.valueOf(DateTime.TYPE);

            case Types.CHAR:
            case Types.NCHAR:
                if (precision > 0) {
                    // The second constraint argument is true for CHAR and false for VARCHAR; the
                    // length is taken from precision.
                    return UserDefinedDataType.valueOf(VarChar.TYPE, new VarCharDataConstraint(precision, true));
                } else {
                    return UserDefinedDataType.valueOf(VarChar.TYPE);
                }


            case Types.LONGNVARCHAR:
            case Types.NVARCHAR:
            case Types.LONGVARCHAR:
            case Types.VARCHAR:
                if (precision > 0) {
                    return UserDefinedDataType.valueOf(VarChar.TYPE, new VarCharDataConstraint(precision, false));
                } else {
                    return UserDefinedDataType.valueOf(VarChar.TYPE);
                }


            case Types.BLOB:
                return UserDefinedDataType.valueOf(Binary.TYPE);


            case Types.ARRAY:
            case Types.CLOB:
            case Types.NCLOB:
            case Types.STRUCT:
            case Types.DATALINK:
            case Types.DISTINCT:
            case Types.ROWID:
            case Types.NULL:
                // unsupported types are treated as Unknown
                break;

            default:
                break;
        }

        // Unlike convertJDBCTypeToDataType, unsupported types are not logged here.
        return UserDefinedDataType.valueOf(Unknown.TYPE);
    }

    /**
     * Transforms the given statement into a version suitable for the connection:
     * comments are removed, identifiers and string literals are re-quoted with the configured quotes
     * and the JDBC escape literals {d }, {t } and {ts } are passed through.
     * Unless allowed, code after a semicolon is rejected.
     *
     * @param statement SQL command to be transformed
     * @return SQL prepared statement
     * @throws java.sql.SQLException if a quote, literal or comment block is not closed,
     *                               or code follows a semicolon
     */
    public String enhanceStatement(String statement)
            throws SQLException {
        StringBuilder result = new StringBuilder();
        // Reset per call because the flag is instance state; the converter is therefore not usable
        // by two threads at once.
        afterSemicolon = false;
        boolean inIdentifier = false;
        boolean inString = false;
        boolean inDateLiteral = false;
        boolean inTimeLiteral = false;
        boolean inDateTimeLiteral = false;
        boolean inBlockComment = false;
        boolean inLineComment = false;
        boolean escaped = false;
        StringBuilder identifierBuilder = new StringBuilder();
        StringBuilder stringBuilder = new StringBuilder();
        // The scan is a single pass with mutually exclusive states; at most one of the in-flags is
        // set at a time, and the first matching branch below wins, so the order of the else-if
        // chain decides precedence.
        for (int i = 0; i < statement.length(); ++i) {
            char ch = statement.charAt(i);
            // The semicolon rule is checked before the state machine advances, so a quote, comment
            // or literal opener directly after a semicolon is still judged against the rule;
            // whitespace characters are skipped so trailing whitespace is allowed.
            if (isCodeAfterSemicolonForbidden() && !inIdentifier && !inString && !inBlockComment && !inLineComment && !Character.isWhitespace(ch)) {
                checkSemicolonRule(statement, ch, i);
            }
            if (inBlockComment) {
                // Text inside a block comment is dropped; the skip moves the index onto the last
                // character of the terminator so the loop increment steps past it.
                if (isThere(statement, i, "*/")) {
                    inBlockComment = false;
                    i += "*/".length() - 1;
                }
            } else if (inLineComment) {
                if (ch == '\n') {
                    inLineComment = false;
                    // The line comment is dropped but its newline is kept, so following code stays
                    // on its own line.
                    result.append('\n');
                }
            } else if (inIdentifier) {
                if (escaped) {
                    escaped = false;
                    char escapedChar = statement.charAt(i);
                    // Inside an identifier only backslash and double quote lose their escaping
                    // backslash; any other escaped character keeps it, e.g. \n stays as the two
                    // characters backslash and n.
                    if (isThere(statement, i, "\\") || isThere(statement, i, "\"")) {
                        identifierBuilder.append(escapedChar);
                    } else {
                        identifierBuilder.append("\\");
                        identifierBuilder.append(escapedChar);
                    }
                } else if (isThere(statement, i, "\\")) {
                    escaped = true;
                } else if (isThere(statement, i, "\"")) {
                    inIdentifier = false;
                    // The collected identifier is re-emitted with the configured quotes; an empty
                    // identifier such as "" makes quoteIdentifier throw.
                    result.append(quoteIdentifier(identifierBuilder.toString(), true)); // add identifier quote
                    identifierBuilder.setLength(0);
                    identifierBuilder.trimToSize();
                    i += "\"".length() - 1;
                } else {
                    identifierBuilder.append(ch);
                }
			/*
			 * date time
			 */
            } else if (inDateLiteral) {
                // Escape literal bodies are copied unchanged up to the first closing brace; no
                // nesting or escaping is recognised inside them.
                if (isThere(statement, i, "}")) {
                    inDateLiteral = false;
                    result.append("}");
                    i += "}".length() - 1;
                } else {
                    result.append(ch);
                }
            } else if (inTimeLiteral) {
                if (isThere(statement, i, "}")) {
                    inTimeLiteral = false;
                    result.append("}");
                    i += "}".length() - 1;
                } else {
                    result.append(ch);
                }
            } else if (inDateTimeLiteral) {
                if (isThere(statement, i, "}")) {
                    inDateTimeLiteral = false;
                    result.append("}");
                    i += "}".length() - 1;
                } else {
                    result.append(ch);
                }
			/*
			 * strings
			 */
            } else if (inString) {
                if (escaped) {
                    escaped = false;
                    char escapedChar = statement.charAt(i);
                    // Same escape handling as identifiers, with the single quote as the delimiter
                    // that loses its backslash.
                    if (isThere(statement, i, "\\") || isThere(statement, i, "'")) {
                        stringBuilder.append(escapedChar);
                    } else {
                        stringBuilder.append("\\");
                        stringBuilder.append(escapedChar);
                    }
                } else if (isThere(statement, i, "\\")) {
                    escaped = true;
                } else if (isThere(statement, i, "'")) {
                    inString = false;
                    // The literal is re-quoted with the configured string quotes; an empty literal
                    // '' yields just prefix and postfix.
                    result.append(quoteStringLiteral(stringBuilder.toString()));
                    stringBuilder.setLength(0);
                    stringBuilder.trimToSize();
                    i += "'".length() - 1;
                } else {
                    stringBuilder.append(ch);
                }
			/*
			 * default
			 */
            } else if (isThere(statement, i, "/*")) {
                inBlockComment = true;
                i += "/*".length() - 1;
            } else if (isThere(statement, i, "//")) {
                inLineComment = true;
                i += "//".length() - 1;
            } else if (isThere(statement, i, "{d ")) {
                inDateLiteral = true;
                result.append("{d ");
                i += "{d ".length() - 1;
            } else if (isThere(statement, i, "{t ")) {
                inTimeLiteral = true;
                result.append("{t ");
                i += "{t ".length() - 1;
            } else if (isThere(statement, i, "{ts ")) {
                inDateTimeLiteral = true;
                result.append("{ts ");
                i += "{ts ".length() - 1;
            } else if (isThere(statement, i, "'")) {
                inString = true;
                i += "'".length() - 1;
            } else if (isThere(statement, i, "\"")) {
                inIdentifier = true;
                i += "\"".length() - 1;
            } else {
                result.append(ch);
            }
        }
        // End of input inside any open construct is an error; an unterminated line comment is not,
        // since it ends with the statement.
        if (inIdentifier) {
            throw new SQLException(statement + ": closing identifier quote \" missing!");
        }
        if (inDateLiteral) {
            throw new SQLException(statement + ": closing date literal } missing!");
        }
        if (inTimeLiteral) {
            throw new SQLException(statement + ": closing time literal } missing!");
        }
        if (inDateTimeLiteral) {
            throw new SQLException(statement + ": closing dateTime literal } missing!");
        }
        if (inString) {
            throw new SQLException(statement + ": closing string literal ' missing!");
        }
        if (inBlockComment) {
            throw new SQLException(statement + ": closing comment block literal */ missing!");
        }

        return result.toString();
    }

    private void checkSemicolonRule(String statement, char ch, int i) throws SQLException {
        // Once a semicolon was seen, only a comment start or whitespace may follow; anything else
        // throws.
        if (afterSemicolon) {
            if (isNotCommentStart(statement, i)) {
                throw new SQLException("Code after Semicolon is not allowed!");
            }
        } else {
            // Only the first semicolon outside quotes and comments arms the rule; it is still
            // copied to the result.
            if ((ch == ';')) {
                afterSemicolon = true;
            }
        }
    }

    private boolean isNotCommentStart(String statement, int i) {
        return !(isThere(statement, i, "//") || isThere(statement, i, "/*"));
    }

    /**
     * Subclasses return false to allow several statements in one call.
     */
    protected boolean isCodeAfterSemicolonForbidden() {
        return true;
    }

    public static boolean isThere(String text, int position, String searchString) {
        // Positions at or past the end give an empty substring and therefore false, so lookahead
        // near the end never throws.
        return text.substring(position).startsWith(searchString);
    }

    /**
     * Escapes the identifier quotes contained in the value and optionally surrounds it with them.
     *
     * @param value  value that needs quoting
     * @param quote whether the result needs to be quoted
     * @return properly quoted identifier, or null if the value is empty and not to be quoted
     * @throws java.sql.SQLException if the value is empty and needs to be quoted
     */
    String quoteIdentifier(String value, boolean quote) throws SQLException {
        if (null == value) {
            value = "";
        }
        // Quoting an empty or null identifier is an error, while the unquoted form returns null
        // for it.
        if (quote && value.isEmpty()) {
            throw new SQLException("no identifier to quote!");
        }
        if (!quote && value.isEmpty()) {
            return null;
        }
        String identifier = escapeIdentifier(value);
        if (quote) {
            return identifierPrefix + identifier + identifierPostfix;
        } else {
            return identifier;
        }
    }

    private String escapeIdentifier(String value) {
        // With equal quotes only one replacement runs, so a quote character is not escaped twice.
        if (identifierPrefix.equals(identifierPostfix)) {
            return StringUtil.replace(value, identifierPrefix, "\\" + identifierPrefix);
        } else {
            // Prefix is escaped first, then postfix; if the postfix occurs inside the escaped
            // prefix it gets escaped again.
            return StringUtil.replace(
                    StringUtil.replace(value, identifierPrefix, "\\" + identifierPrefix),
                    identifierPostfix, "\\" + identifierPostfix);
        }
    }

    /**
     * Quotes the given StringLiteral, all other characters are 1:1 copied,
     * white spaces are not trimmed.
     *
     * @param value literal to quote
     * @return properly quoted SQL string literal
     */
    private String quoteStringLiteral(String value) {
        if (value == null) {
            value = "";
        }
        return stringPrefix + escapeStringLiteral(value) + stringPostfix;
    }

    /**
     * Every occurrence of the configured string quotes in the value is preceded by a backslash,
     * e.g. with ' quotes, it's becomes it\'s.
     */
    String escapeStringLiteral(String value) {
        if (stringPrefix.equals(stringPostfix)) {
            return StringUtil.replace(value, stringPrefix, "\\" + stringPrefix);
        } else {
            return StringUtil.replace(
                    StringUtil.replace(value, stringPrefix, "\\" + stringPrefix), stringPostfix, "\\" + stringPostfix);
        }
    }

    protected abstract JDBCTypeFactory getJDBCTypeFactory();

}
