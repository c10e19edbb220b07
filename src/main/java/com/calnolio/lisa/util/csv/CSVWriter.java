/*
 * Writes data rows to a PrintWriter as delimited text. The constructor fixes the separators, the
 * column filter and a Data2CSVColumn translator. openToWrite must be called first: it attaches the
 * writer and may emit a byte order mark. addHeader can then write a name line and a type line, and
 * addRow formats each selected cell through the translator. Both filter columns by name. The
 * nested RFC4180CSVWriter is a separate writer that quotes cells and ends lines with CRLF, and its
 * toCSVColumn also quotes header names here.
 */
package com.calnolio.lisa.util.csv;

import com.calnolio.lisa.datawrapper.data.InputDataRow;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.List;
import java.util.stream.Collectors;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.modeling.table.ColumnDefinition;
import ln.base_data.modeling.table.TableDefinition;
import ln.base_locale.BaseLocaleManager;

import org.jetbrains.annotations.Nullable;

/**
 * A CSV Writer
 *
 */
public class CSVWriter {


    /**
     * One U+FEFF character, shared by every instance that asks for a byte order mark.
     */
    private final static char[] bom = {'\ufeff'};
    @Nullable
    private final char[] byteOrderMark;

    /**
     * Set only by openToWrite, so calling addHeader, addRow or closeDelegateWriter before that
     * fails with a NullPointerException.
     */
    private PrintWriter writer;

    /**
     * Returned only through getEncoding; the bytes produced depend on how the PrintWriter given to
     * openToWrite was built.
     */
    private final String encoding;
    private final String lineEnd;
    private final String columnSeparator;
    /**
     * Consulted only when includeAllColumns is false, because the && short-circuits; with
     * includeAllColumns true this list may be null.
     */
    private final List<String> selectedColumns;
    private final boolean includeAllColumns;
    private final Data2CSVColumn columnTranslator;


    public CSVWriter(final String encoding, final String lineSeperator, final String columnSeparator, final List<String> selectedColumns, final boolean includeAllColumns, final boolean addByteOrderMark, final Data2CSVColumn columnTranslator) {

        this.includeAllColumns = includeAllColumns;
        this.selectedColumns = selectedColumns;
        this.columnTranslator = columnTranslator;
        this.encoding = encoding;

        // Only separators longer than one character are rejected here; an empty separator passes
        // but makes addHeader throw IllegalArgumentException from toCSVColumn.
        if (columnSeparator.length() > 1) {
            throw new IllegalStateException("We support only one character column seperators.");
        }
        this.columnSeparator = columnSeparator;
        this.lineEnd = lineSeperator;

        if (addByteOrderMark) {
            byteOrderMark = bom;
        } else {
            byteOrderMark = null;
        }

    }


    /**
     * Each call writes the byte order mark again if one is configured, so call it once before any
     * header or row.
     */
    public void openToWrite(final PrintWriter writer) {

        this.writer = writer;
        if (byteOrderMark != null) {
            this.writer.write(byteOrderMark);
        }

    }


    /**
     * Both lines are built in a single pass over the same filtered columns so they line up. Only
     * the names are quoted: with separator ";" and columns id and a;b, the header is id;"a;b".
     */
    public void addHeader(final TableDefinition storedDefinition, final boolean addTechnicalNames, final boolean addTypes) {

        if (!addTechnicalNames && !addTypes) {
            return;
        }

        // The same context formats names and type labels, so selectedColumns must hold the
        // formatted names.
        final DataFormatContext formatContext = BaseLocaleManager.getDataFormatContext();

        final StringBuilder header = new StringBuilder();
        final StringBuilder typesFirstLine = new StringBuilder();

        for (int i = 0, range = storedDefinition.getColumnCount(); i < range; ++i) {

            final ColumnDefinition columnDefinition = storedDefinition.getColumnDefinition(i);

            final String columnName = columnDefinition.getName().format(formatContext).stringValue();

            if (!includeAllColumns && !selectedColumns.contains(columnName)) {
                continue;
            }

            if (header.length() > 0) {
                header.append(columnSeparator);
            }

            if (typesFirstLine.length() > 0) {
                typesFirstLine.append(columnSeparator);
            }

            header.append(RFC4180CSVWriter.toCSVColumn(columnName, columnSeparator));

            final DataType dataType = columnDefinition.getColumnDataType().getBaseDataType();
            assert (dataType != null);
            typesFirstLine.append(dataType.getUIName().format(formatContext));
        }

        // The name line is always written before the type line.
        if (addTechnicalNames) {
            writer.print(header + lineEnd);
        }
        if (addTypes) {
            writer.print(typesFirstLine + lineEnd);
        }
    }


    /**
     * Unlike addHeader, filtering here uses the row's metadata names, and quoting or enclosure
     * comes only from the translator. The firstColumn flag adds separators even after empty
     * values. If no column is selected, only lineEnd is written.
     */
    public void addRow(final InputDataRow data) {

        final StringBuilder row = new StringBuilder();
        boolean firstColumn = true;
        for (int i = 0, range = data.getMetaData().getColumnCount(); i < range; ++i) {
            if (!includeAllColumns && !selectedColumns.contains(data.getMetaData().getColumnName(i))) {
                continue;
            }

            if (!firstColumn) {
                row.append(columnSeparator);
            }
            firstColumn = false;

            final Data value = data.getData(i);
            row.append(this.columnTranslator.translate(value));

        }

        writer.print(row + lineEnd);

    }

    protected String getEncoding() {
        return encoding;
    }

    /**
     * Closes the PrintWriter supplied to openToWrite; after this, further writes go to a closed
     * writer.
     */
    protected final void closeDelegateWriter() {
        writer.close();
    }



    /**
     * Quotes a cell in double quotes, doubling inner quotes, when it contains CR, LF, a double
     * quote or the separator. Lines always end with CRLF, independent of CSVWriter's lineEnd.
     */
    public static
    class RFC4180CSVWriter implements AutoCloseable
    {
        private final Writer writer;
        private final char separator;

        static final String newline = "\r\n";

        private
        RFC4180CSVWriter(final Writer writer, final char separator) {
            this.writer = writer;
            this.separator = separator;
        }


        public static
        RFC4180CSVWriter create(final OutputStream os, final char separator) {
            // OutputStreamWriter without a charset argument uses the platform default charset.
            return new RFC4180CSVWriter(new OutputStreamWriter(os), separator);
        }


        public static
        RFC4180CSVWriter create(final Writer writer, final char separator) {
            return new RFC4180CSVWriter(writer, separator);
        }



        public static
        RFC4180CSVWriter create(final OutputStream os) { return create(os, ','); }


        public static
        RFC4180CSVWriter create(final Writer writer) { return create(writer, ','); }


        /**
         * An empty list writes nothing, not even a line end. A null cell fails in needsQuoting,
         * unlike CSVStreamWriter.entry, which maps null to an empty string.
         */
        public
        void writeLine(final List<String> cells) throws IOException {
            if (!cells.isEmpty()) {
                final List<String> formattedEntries
                        = cells.stream()
                               .map(cell -> toCSVColumn(cell, separator))
                               .collect(Collectors.toList());
                writer.append(String.join(String.valueOf(separator), formattedEntries));
                writer.append(newline);
            }
        }


        @Override
        public
        void close() throws IOException { writer.close(); }


        /**
         * An inner, non-static class, so it writes to the enclosing instance's writer with its
         * separator. firstEntry tracks whether the next entry starts a line.
         */
        public
        class CSVStreamWriter implements AutoCloseable
        {
            private boolean firstEntry = true;


            private CSVStreamWriter() { }


            /**
             * Writes a separator before every entry except the first on a line and returns this
             * for chaining.
             */
            public CSVStreamWriter
            entry(final String cell) throws IOException {
                if (firstEntry) {
                    firstEntry = false;
                }
                else {
                    writer.append(separator);
                }
                final String c = (cell == null) ? "" : cell;
                writer.append(toCSVColumn(c, separator));
                return this;
            }


            /**
             * Ends the line only if an entry was written, so repeated next calls never produce
             * blank lines.
             */
            public CSVStreamWriter
            next() throws IOException {
                if (!firstEntry) {
                    writer.append(newline);
                    firstEntry = true;
                }
                return this;
            }


            /**
             * Closes the shared writer, which also closes the enclosing RFC4180CSVWriter's output.
             */
            @Override
            public void
            close() throws IOException { writer.close(); }


            public void
            flush() throws IOException { writer.flush(); }

        }  // end of class CSVStreamWriter


        /**
         * Each call gives a fresh firstEntry state over the same underlying writer.
         */
        public
        CSVStreamWriter createCSVStreamWriter() { return new CSVStreamWriter(); }


        /**
         * Throws unless the separator string is exactly one character, then delegates to the char
         * overload.
         */
        public static
        String toCSVColumn(final String entry, final String separator) {
            if (separator.length() != 1) {
                throw new IllegalArgumentException(
                        "Column separator must be exactly one character. Got <"
                        + separator + ">"
                );
            }
            return toCSVColumn(entry, separator.charAt(0));
        }


        /**
         * For example, with ',' the value a"b becomes "a""b", a,b becomes "a,b" and abc is
         * returned unchanged.
         */
        public static
        String toCSVColumn(final String entry, final char separator) {
            return needsQuoting(entry, separator) ? quote(entry) : entry;
        }


        private static
        String quote(final String s) { return "\"" + escapeQuotes(s) + "\""; }


        private static
        String escapeQuotes(final String s) {
            // A double quote has no special meaning in a regex or in the replacement string, so
            // each one is simply doubled.
            return s.replaceAll("\"", "\"\"");
        }


        /**
         * Scans for CR, LF, a double quote or the separator; leading or trailing spaces alone do
         * not trigger quoting.
         */
        private static
        boolean needsQuoting(final String s, final char separator) {
            for (int i = 0; i < s.length(); i++) {
                final char ch = s.charAt(i);
                if ('\r' == ch || '\n' == ch || '"' == ch || separator == ch) {
                    return true;
                }
            }
            return false;
        }

    }  // end of static class RFC4180CSVWriter

}
