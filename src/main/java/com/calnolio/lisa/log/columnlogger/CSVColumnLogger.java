/*
 * Writes each finished log as one tab-separated text line, appended to a daily file. A new file
 * first gets two header lines: the column names, then the column type strings. Both the headers
 * and the rows walk the shared column list in the order the columns were added, so each value
 * lines up under its header.
 */
package com.calnolio.lisa.log.columnlogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.function.Function;

import ln.base_io_old.util.filehandling.FileSupport;

public abstract class CSVColumnLogger<K, T extends ColumnLog<K>> extends ColumnLogger<K, T> {

    private static final String COLUMN_SEPARATOR = "\t";

    public CSVColumnLogger(int different_logs, String methodName, File logDir) {
        super(different_logs, methodName, logDir);
    }

    @Override
    protected void createEmptyLogFile(T log, File logFile) throws IOException {
        FileSupport.createFileWithParentStructure(logFile);
        writeColumns(logFile, ColumnDefinition2::getName);
        writeColumns(logFile, columnDefinition -> columnDefinition.getType().toString());
    }

    @Override
    protected void appendLog(T log, File logFile) throws IOException {
        // Each cell is the column's formatter applied to this log, turned into text with toString.
        writeColumns(logFile, columnDefinition -> columnDefinition.getColumnFormatter().apply(log).toString());
    }

    /**
     * Opens the file in append mode on every call and closes it afterwards, so the two header
     * calls and each later row call add lines without overwriting. The separator is written only
     * between values: three columns a, b, c give "a\tb\tc\n", with no trailing tab.
     */
    private void writeColumns(File logFile, Function<ColumnDefinition2, String> columnToString) throws IOException {
        try (BufferedWriter w = new BufferedWriter(new FileWriter(logFile, true))) {
            for (Iterator<ColumnDefinition2> it = columns.iterator(); it.hasNext();) {
                w.write(columnToString.apply(it.next()));
                if (it.hasNext()) {
                    w.write(COLUMN_SEPARATOR);
                }
            }
            w.write("\n");
        }
    }
}
