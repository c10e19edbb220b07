package com.calnolio.lisa.log;

import com.calnolio.lisa.widgets.processlogger.TrackableProcessLogElementManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import ln.base_data.exception.LNIOException;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_log.LogEntryIF;
import ln.base_log.LogSource;
import ln.base_log.LogSourceListener;

import org.jetbrains.annotations.NotNull;

/**
 * A LogBook reads the log entries from the given file into
 * a memory resident store. From there it provides access to the
 * entries as required by the API specified in {@link LogSource}.
 */
public class LogBook implements LogSource {
    private final List<LogSourceListener> logSourceListeners = new ArrayList<LogSourceListener>();
    private final MemoryLogAppender logEntryStore = new MemoryLogAppender();

    private String sourceName;

    public void loadFromFile(@NotNull File file) throws IOException {
        sourceName = file.getPath();

        if (!file.exists()) {
            throw new LNIOException(UITextBlock.textDE("%1 nicht gefunden!").param("%1", TextBlock.safeValueOf(file.toString())).build());
        }

        // Read the file as a zip archive; if it is none, read it as plain text.
        try (ZipFile zipFile = new ZipFile(file)) {
            for (Enumeration e = zipFile.entries(); e.hasMoreElements(); ) {
                readEntriesFrom(zipFile.getInputStream((ZipEntry) e.nextElement()));
            }
        } catch (ZipException ze) {
            try (FileInputStream is = new FileInputStream(file)) {
                readEntriesFrom(is);
            }
        }

        // The tracking entries are parsed from everything read so far, so this must run after all
        // entries are loaded.
        List<? extends LogEntryIF> baseElements = TrackableProcessLogElementManager.parseLogEntries(getLogEntries());

        //Replace the raw tracking entries by the parsed ones
        logEntryStore.clearLogEntries("ROOT_LOG_ENTRY");
        logEntryStore.clearLogEntries("TRACKABLE_LOG_ENTRY");
        logEntryStore.clearLogEntries("UPDATE_ENTRY");

        logEntryStore.append(baseElements);
    }

    private void readEntriesFrom(InputStream is) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            String logEntry = reader.readLine();
            // Reading stops at the first empty line, so any lines after a blank one are ignored.
            while (logEntry != null && logEntry.length() > 0) {
                logEntryStore.append(Collections.singletonList(LogEntryFactory2.create(logEntry)));
                logEntry = reader.readLine();
            }
        }
    }

    /**
     * @return File location from which data was loaded.
     */
    @Override
    @NotNull
    public Text getSourceName() {
        return Text.safeValueOf(sourceName);
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * Registers the given <code>LogSourceListener</code> to be notified
     * on changes on this <code>LogSource</code>.
     */
    @Override
    public void addLogSourceListener(LogSourceListener listener) {
        logSourceListeners.add(listener);
    }

    /**
     * Unregisters the given <code>LogSourceListener</code> so that it no longer
     * receives notifications on changes in that LogSource.
     */
    @Override
    public void removeLogSourceListener(LogSourceListener listener) {
        logSourceListeners.remove(listener);
    }

    public void shutdown() {
        logEntryStore.shutdown();
    }

    @Override
    public List<LogEntryIF> getLogEntries() {
        return logEntryStore.getLogEntries();
    }

    @Override
    public void clearLogEntries() {
        logEntryStore.clearLogEntries();
        // Listeners are notified after the store changes, so they see the new state.
        notifyTotalChange();
    }

    @Override
    public void clearLogEntries(String category) {
        logEntryStore.clearLogEntries(category);
        notifyCategoryDeleted(category);
    }

    @Override
    public void clearLogEntries(List<? extends LogEntryIF> entries) {
        logEntryStore.clearLogEntries(entries);
        notifyEntriesDeleted(entries);
    }

    private void notifyCategoryDeleted(String category) {
        for (LogSourceListener lsl : logSourceListeners) {
            lsl.logCategoryDeleted(category);
        }
    }

    private void notifyEntriesDeleted(List<? extends LogEntryIF> entries) {
        for (LogSourceListener lsl : logSourceListeners) {
            lsl.logEntriesDeleted(entries);
        }
    }

    private void notifyTotalChange() {
        for (LogSourceListener lsl : logSourceListeners) {
            lsl.logTotalChange();
        }
    }

}
