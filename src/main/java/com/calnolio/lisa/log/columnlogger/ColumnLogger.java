/*
 * Keeps the active logs in a concurrent map keyed by K and lets callers update them while they
 * run. finishLog removes an entry and schedules its write to a file named after the current date
 * plus a method-specific suffix. Subclasses define how a file header and a row are written.
 * Columns must be added through addColumn before startLog accepts any log. When a write creates a
 * new daily file, the rotator, built with different_logs and the same date pattern, runs over the
 * log directory.
 */
package com.calnolio.lisa.log.columnlogger;

import com.calnolio.lisa.datawrapper.data.DataType;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Pattern;

import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.time.point.Date;
import ln.base_log.FileRotator;
import ln.base_log.Logger;

import org.jetbrains.annotations.NotNull;

public abstract class ColumnLogger<K, T extends ColumnLog<K>> {

    private final String fileSuffix;
    private final File logDirectory;
    private final Map<K, T> logs;
    private final Pattern logFilePattern;
    private final FileRotator rotator;

    protected final FileFilter logFileFilter;
    /**
     * Shared with the subclasses, which write the columns in the order they were added.
     */
    final List<ColumnDefinition2> columns;

    ColumnLogger(final int different_logs, final String methodName, final File logDir) {
        // For methodName "query" the suffix is "_query.txt", so file names take the form
        // YYYY-MM-DD_query.txt.
        this.fileSuffix = "_" + methodName + ".txt";
        this.logDirectory = logDir;
        this.logs = new ConcurrentHashMap<>();
        this.logFilePattern = Pattern.compile("(\\d{4})-(\\d{2})-(\\d{2})" + fileSuffix);
        this.rotator = new FileRotator(different_logs, "(\\d{4})-(\\d{2})-(\\d{2})" + fileSuffix);

        // Accepts only regular files whose whole name matches the date-plus-suffix pattern, so
        // unrelated files in the directory are ignored.
        this.logFileFilter = (file) -> file.isFile() && logFilePattern.matcher(file.getName()).matches();

        this.columns = new ArrayList<>();
    }

    /**
     * The consumer runs on the caller's thread against the live log object. An unknown key makes
     * getLog throw IllegalArgumentException before the consumer is called.
     */
    protected void callLog(K key, Consumer<T> consumer) {
        consumer.accept(getLog(key));
    }

    /**
     * Rejects a second start for a key that is already active, and any start made before at least
     * one column exists.
     */
    protected void startLog(K key, T log) {
        if (this.logs.containsKey(key)) {
            throw new IllegalArgumentException("log already exists for " + key);
        }
        if (this.columns.isEmpty()) {
            throw new IllegalArgumentException("cannot start logging without a column!");
        }
        this.logs.put(key, log);
    }

    /**
     * A null or unknown key returns null and writes nothing. Otherwise finished() runs at once,
     * and the file write is handed to the logger thread. Date.today() is evaluated inside that
     * task, so the file date is the date when the task runs.
     */
    protected T finishLog(K key) {
        T finishedLog = key != null ? this.logs.remove(key) : null;
        if (finishedLog != null) {
            finishedLog.finished();
            Logger.getLogThread().schedule(() -> writeLog(finishedLog, new File(this.logDirectory, formatLogFileName(Date.today()))));
        }
        return finishedLog;
    }

    /**
     * Reports every log still active as fatal and then empties the map.
     */
    protected void destroy() {
        for(T log : this.getLogs()) {
            Logger.fatal(TextBlock.safeValueOf("Found unremoved Log: " + log));
        }
        this.logs.clear();
    }

    /**
     * Returns a copy, so callers can iterate while other threads start or finish logs.
     */
    protected Set<T> getLogs() {
        return new HashSet<>(this.logs.values());
    }

    protected void addColumn(DataType type, String name, Function<T, Object> formatter) {
        this.columns.add(new ColumnDefinition2<>(type, name, formatter));
    }

    protected abstract void createEmptyLogFile(T log, File logFile) throws IOException;

    protected abstract void appendLog(T log, File logFile) throws IOException;

    /**
     * The header is written and rotation runs only when the daily file does not exist yet, and the
     * row is appended in both cases. An IOException is logged as fatal and not rethrown, so that
     * log's row is not written.
     */
    private void writeLog(T log, File logFile) {
        try {
            if(!logFile.exists()) {
                this.createEmptyLogFile(log, logFile);
                this.rotator.rotateLogs(this.logDirectory);
            }
            appendLog(log, logFile);
        } catch (IOException e) {
            Logger.fatal(Text.safeValueOf(String.format("Error logging %s to %s", log, logFile.getName())), e);
        }
    }

    @NotNull
    private T getLog(K key) {
        T log = this.logs.get(key);
        if (log == null) {
            throw new IllegalArgumentException("no log found for " + key);
        }
        return log;
    }

    /**
     * Year, month and day are zero-padded. For year 7, month 3, day 5 and suffix "_query.txt" the
     * name is "0007-03-05_query.txt".
     */
    private String formatLogFileName(@NotNull final Date date) {
        return String.format("%04d-%02d-%02d%s", date.getYear(), date.getMonth(), date.getDay(), fileSuffix);
    }

}
