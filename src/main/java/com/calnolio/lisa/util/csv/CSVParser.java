package com.calnolio.lisa.util.csv;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A parser for statements in the comma separated values format. Supports escaped fields and escaped value
 * delimiters.
 */
public final class CSVParser {
    private int previousChar = 0;
    private int currentChar = 0;
    private int nextChar = 0;
    private final int END_OF_INPUT = -1;
    public final static char DEFAULT_COLUMN_DELIMITER = ',';
    public final static char DEFAULT_COLUMN_VALUE_DELIMITER = '"';
    public final static char DEFAULT_ESCAPE_CHARACTER = '"';
    private final char columnSeparator;
    private final char valueDelimiter;
    private final char escapeCharacter;
    private final boolean quotingEnabled;
    private final boolean escapedQuotesEnabled;
    private final Reader reader;

    /**
     * Parses a String input buffer for a list of <code>String</code> column values.  This method can be used if data is already available
     * in a String format.
     *
     * @param buf When buf is null, an empty list is returned.
     * @return List with <code>String</code> entries.
     */
    public static List<String> getColumnValueEntries(final String buf, final String columnSeparator,
                                                     final String columnValueDelimiter, final String escapeCharacter, final boolean quotingEnabled, final boolean escapedQuotesEnabled) throws CSVParserException {
        // A null buffer gives an empty list. An empty buffer gives one empty column, because
        // parsing reaches end of input at once.
        if (buf == null) return Collections.emptyList();
        // The BOM is stripped here so it does not end up at the start of the first column value.
        final String bufToParse = stripByteOrderMark(buf);

        // getBytes and the InputStreamReader built from this stream both use the platform default
        // charset, so the text decodes back the same way.
        return parseLine(new ByteArrayInputStream(bufToParse.getBytes()), columnSeparator, columnValueDelimiter, escapeCharacter, quotingEnabled, escapedQuotesEnabled);
    }

    /**
     * @param columnSeparator Must be exactly one char, otherwise an exception is thrown.
     */
    private static char parseSeparator(final String columnSeparator) throws CSVParserException {
        // The length is checked after special-character replacement, so an escaped form that
        // resolves to one char is accepted.
        if (columnSeparator.length() != 1) {
            throw new CSVParserException("Column separator must be exactly one character. Got <" + columnSeparator + ">");
        }
        return columnSeparator.charAt(0);
    }

    private static List<String> parseLine(ByteArrayInputStream byteArrayInputStream, String columnSeparator, String columnValueDelimiter, String escape,
                                          boolean quotingEnabled, boolean escapedQuotesEnabled) throws CSVParserException {

        try {
            CSVParser parser = new CSVParser(columnSeparator, columnValueDelimiter, escape, quotingEnabled, escapedQuotesEnabled, byteArrayInputStream);
            final List<String> result = parser.nextColumnValues();

            // Check whether there are still more values. If so, the input buffer has
            // contained a CSV header or more than one line, which is not allowed for processing with Data2CSVColumn.
            if (parser.hasMoreValues()) {
                throw new CSVParserException("Parser saw values in next line - should not happen if called via Data2CSVColumn.processCSVLine");
            }

            return result;
        } catch (IOException e) {
            throw new CSVParserException(e.getMessage());
        }
    }

    private final static char byteOrderMark = 0xFEFF;

    /**
     * Strips the byte order mark (UTF-8-BOM).
     * It does not hurt if the byte order mark does not exist.
     *
     * @return Input String, where the byte order mark has been removed.
     */
    private static String stripByteOrderMark(final String s) {
        // Only a single leading U+FEFF is removed. Later occurrences are kept as data.
        if (s.length() > 0 && s.charAt(0) == byteOrderMark)
            return s.substring(1);
        return s;
    }

    public CSVParser(char columnSeparator, char columnValueDelimiter, char escape, final boolean quotingEnabled, final boolean escapedQuotesEnabled, final InputStream input) throws IOException {
        this(columnSeparator, columnValueDelimiter, escape, quotingEnabled, escapedQuotesEnabled, new InputStreamReader(input));
    }

    public CSVParser(String columnSeparator, String columnValueDelimiter, String escapeCharacter, final boolean quotingEnabled, final boolean escapedQuotesEnabled, InputStream reader) throws IOException, CSVParserException {
        this(parseSeparator(ConverterUtil.replaceSpecialCharacters(columnSeparator)),
                parseSeparator(ConverterUtil.replaceSpecialCharacters(columnValueDelimiter)),
                parseSeparator(ConverterUtil.replaceSpecialCharacters(escapeCharacter)),
                quotingEnabled,
                escapedQuotesEnabled,
                new InputStreamReader(reader));
    }

    public CSVParser(String columnSeparator, String columnValueDelimiter, String escapeCharacter, final boolean quotingEnabled, final boolean escapedQuotesEnabled, Reader reader) throws IOException, CSVParserException {
        this(parseSeparator(ConverterUtil.replaceSpecialCharacters(columnSeparator)),
                parseSeparator(ConverterUtil.replaceSpecialCharacters(columnValueDelimiter)),
                parseSeparator(ConverterUtil.replaceSpecialCharacters(escapeCharacter)),
                quotingEnabled,
                escapedQuotesEnabled,
                reader);
    }

    /**
     * previousChar starts at 0, so a delimiter at the very start of the input counts as opening a
     * quoted column.
     */
    public CSVParser(char columnSeparator, char columnValueDelimiter, char escapeCharacter, final boolean quotingEnabled, final boolean escapedQuotesEnabled, Reader reader) throws IOException {
        this.columnSeparator = columnSeparator;
        this.valueDelimiter = columnValueDelimiter;
        this.escapeCharacter = escapeCharacter;
        this.quotingEnabled = quotingEnabled;
        this.escapedQuotesEnabled = escapedQuotesEnabled;
        this.reader = reader;
        // Fill the look-ahead; an empty input marks the parser as finished.
        advance();
        // For empty input, currentChar becomes END_OF_INPUT, so isAtEnd is true before any read
        // and readColumns returns an empty list.
        if (nextChar == END_OF_INPUT) currentChar = END_OF_INPUT;
    }

    public CSVParser(InputStream input) throws IOException {
        this(DEFAULT_COLUMN_DELIMITER, DEFAULT_COLUMN_VALUE_DELIMITER, DEFAULT_ESCAPE_CHARACTER, true, true, input);
    }

    public CSVParser(Reader reader) throws IOException {
        this(DEFAULT_COLUMN_DELIMITER, DEFAULT_COLUMN_VALUE_DELIMITER, DEFAULT_ESCAPE_CHARACTER, true, true, reader);
    }

    /**
     * This is true only if a current char and a look-ahead char both remain after the last record.
     */
    public boolean hasMoreValues() {
        return !isAtEnd() && nextChar != END_OF_INPUT;
    }

    /**
     * This shifts a three-char window (previous, current, next). Quote detection depends on
     * previousChar, and escape and end detection depend on nextChar.
     */
    private int advance() throws IOException {
        previousChar = currentChar;
        currentChar = nextChar;
        nextChar = reader.read();
        return currentChar;
    }

    private boolean isAtEnd() {
        return currentChar == END_OF_INPUT;
    }

    public List<String> nextColumnValues() throws IOException, CSVParserException {

        final List<String> columnValues = new ArrayList<>();

        readColumns(columnValues);


        return columnValues;
    }

    /**
     * Each call consumes exactly one record, including its line terminator. CRLF, lone CR and lone
     * LF all end a record.
     */
    private void readColumns(final List<String> columnValues) throws IOException, CSVParserException {
        StringBuilder curValBuilder = new StringBuilder();

        while (true) {
            if (isAtEnd()) {
                return;
            }
            advance();
            // Trailing input without a newline still yields its last column.
            if (currentChar == END_OF_INPUT) {
                // end of input - add the last column value
                columnValues.add(curValBuilder.toString());
                return;
            }

            if (currentChar == '\n') {
                // end of line - add the last column value
                columnValues.add(curValBuilder.toString());
                return;
            } else if (currentChar == '\r' && nextChar == '\n') {
                // CR/LF combination: skip the LF
                advance();
                columnValues.add(curValBuilder.toString());
                return;
            } else if (currentChar == '\r') {
                // end of line, get value and stop
                columnValues.add(curValBuilder.toString());
                return;
            } else if (currentChar == columnSeparator) {
                // add column always if a column separator is in the buffer
                columnValues.add(curValBuilder.toString());
                curValBuilder = new StringBuilder();
                continue;
            } else if (quotingEnabled && currentChar == valueDelimiter &&
                    (previousChar == columnSeparator || previousChar == 0 || previousChar == '\n' || previousChar == '\r')) {

                // A value delimiter opens a quoted column, but only if
                // (1) in the beginning or
                // (2) if previous sign is the separating char or
                // (3) if previous sign is a CR or LF sign
                advance();

                // readQuotedColumn returns while currentChar is still the closing delimiter. The
                // next advance then reads the separator or line end.
                final String curVal = readQuotedColumn(curValBuilder);
                curValBuilder = new StringBuilder(curVal);

            } else {
                curValBuilder.append((char) currentChar);
            }
        }
    }

    /**
     * Reads a quoted column, starting after the opening value delimiter.
     *
     * @return the unescaped column value.
     */
    private String readQuotedColumn(StringBuilder sb) throws CSVParserException, IOException {
        // A delimiter after unquoted text in the same column is rejected. For example, a"b fails.
        if (sb.length() > 0) {
            throw new CSVParserException("Found " + valueDelimiter + " inside a column.");
        }
        // When the delimiter and escape char are the same, only a doubled delimiter is unescaped,
        // so "a""b" gives a"b. When they differ, the escape char also protects itself and the
        // separator.
        boolean addEscapedValueDelimiter = valueDelimiter != escapeCharacter;

        // end of column entry always before a separator or CR or LF
        for (; !isAtEnd(); advance()) {
            if (escapedQuotesEnabled && currentChar == escapeCharacter &&
                    (nextChar == valueDelimiter ||
                            ((nextChar == escapeCharacter || nextChar == columnSeparator) &&
                                    addEscapedValueDelimiter)
                    )
            ) {

                // DE-escape the escaped char
                sb.append((char) nextChar);
                // skip the escape character; the loop step skips the escaped one
                advance();

                continue;
            } else if (currentChar == valueDelimiter && (nextChar == '\n' || nextChar == '\r' || nextChar == END_OF_INPUT || nextChar == columnSeparator)) {
                return sb.toString();
            }
            // copy standard char
            sb.append((char) currentChar);
        }

        // Reaching end of input inside quotes means the closing delimiter is missing.
        throw new CSVParserException("A " + escapeCharacter + " escaped column reached the end of input.");
    }

}
