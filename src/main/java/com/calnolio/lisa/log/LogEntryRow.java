/*
 * Turns log entries into tree-table rows for the log analyzer. The static factory picks a plain or
 * stage row by entry type. During construction each row sets its name, symbol and colour format,
 * and afterwards it supplies one value per analyzer column. The error format comes from the last
 * dot-separated segment of the category. Plain rows may change their name and error state from a
 * process-logger element, while stage rows leave version, thread and IP empty and use their id as
 * the key.
 */
package com.calnolio.lisa.log;

import com.calnolio.lisa.time.LisaTimeUtil;
import com.calnolio.lisa.util.Resources;
import com.calnolio.lisa.widgets.processlogger.LogElementType;
import com.calnolio.lisa.widgets.processlogger.ProcessLoggerErrorLevel;
import com.calnolio.lisa.widgets.treetable.Node;

import java.util.HashMap;
import java.util.Map;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_log.LogEntryIF;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

abstract class LogEntryRow<E extends LogEntryIF> extends Node {
    private final E entry;
    private final int index;
    private final boolean expanded;

    /**
     * Every entry that is not a LogEntry is cast to StageLogEntry, so callers may pass only these
     * two kinds; any other implementation throws ClassCastException.
     */
    static LogEntryRow<?> create(final Node parent, final LogEntryIF entry, final int index, final boolean expanded) {
        if (entry instanceof LogEntry) {
            return new PlainLogEntryRow(parent, (LogEntry) entry, index, expanded);
        } else {
            return new StageLogEntryRow(parent, (StageLogEntry) entry, index, expanded);
        }
    }

    private LogEntryRow(final Node parent, final E entry, final int index, final boolean expanded) {
        super(parent);
        this.entry = entry;
        this.index = index;
        this.expanded = expanded;
        // isErrorFormat reads the entry field, so the assignments above must come first.
        final boolean error = isErrorFormat();
        initRowFormatAndSymbol(entry.getFirstLineOfMessage(), error);
    }

    /**
     * Error rows get the error symbol and red content format; every other row gets the log-entry
     * symbol and blue format.
     */
    protected void initRowFormatAndSymbol(final Data<?> name, final boolean error) {
        setName(name);
        setSymbol(error ? Symbol.ERROR_16 : Symbol.LOGENTRY_16);
        final int format = error ? Resources.FORMAT_CONTENT_RED : Resources.FORMAT_CONTENT_BLUE;
        setRowFormatID(format);
    }

    /**
     * Rows are equal only when they have the same concrete class, the same index and equal
     * entries, so the same entry at two positions gives two distinct rows.
     */
    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final LogEntryRow<?> that = (LogEntryRow<?>) o;

        if (index != that.index) {
            return false;
        }
        return entry.equals(that.entry);
    }

    /**
     * Hashes only the entry; this stays consistent with equals because equal rows always have
     * equal entries.
     */
    @Override
    public final int hashCode() {
        return entry.hashCode();
    }

    final E getEntry() {
        return entry;
    }

    final boolean isExpanded() {
        return expanded;
    }

    /**
     * Maps an analyzer column constant to its cell value; for the message column it returns the
     * row itself rather than a string, and an unknown column throws.
     */
    final Object getColumnValue(final int column) {
        switch (column) {
        case LogAnalyzer.COLUMN_CATEGORY:
            return entry.getCategory();
        case LogAnalyzer.COLUMN_MESSAGE:
            return this;
        case LogAnalyzer.COLUMN_TIME:
            return getFormattedTimestamp();
        case LogAnalyzer.COLUMN_VERSION:
            return getSoftwareVersionAsString();
        case LogAnalyzer.COLUMN_IP:
            return getIp();
        case LogAnalyzer.COLUMN_PROCESS_ID:
            return getKey();
        case LogAnalyzer.COLUMN_THREAD:
            return getThread();
        }
        throw new IllegalStateException("can't compare on unknown column " + column);
    }

    protected abstract String getSoftwareVersionAsString();

    protected abstract String getThread();

    protected abstract String getIp();

    abstract String getKey();

    /**
     * Example: category "app.db.Fatal" gives "Fatal", and a category without a dot is returned
     * whole.
     */
    protected final String getLastCategory() {
        final int sep = entry.getCategory().lastIndexOf('.');
        return sep == -1 ? entry.getCategory() : entry.getCategory().substring(sep + 1);
    }

    protected final boolean isErrorFormat() {
        // The comparison ignores case, so "x.FATAL" and "x.Sout" both count as errors.
        final String lastCategory = getLastCategory().toLowerCase();
        return lastCategory.equals("fatal") || lastCategory.equals("sout");
    }

    final String getFormattedTimestamp() {
        return LisaTimeUtil.getFormattedTimeStamp(entry.getTimeStamp());
    }

    //
    // NESTED TYPES
    //
    private static final class PlainLogEntryRow extends LogEntryRow<LogEntry> {
        /**
         * Keyed by the last category segment, not the full category.
         */
        private static final Map<String, UIText> processNames = new HashMap<>() {
            {
                put("Import", UIText.DE("Datenimport"));
                put("LN_FWH", UIText.DE("Examplesoft.Financial Warehouse"));
                put("ETLProcess", UIText.DE("ETL-Prozess"));
                put("ConsolidationProcess", UIText.DE("Konsolidierungsprozess"));
                put("CalnoLio ScriptDesigner", UIText.DE("Examplesoft.ScriptDesigner"));
            }
        };

        private PlainLogEntryRow(final Node parent, final LogEntry entry, final int index, final boolean expanded) {
            super(parent, entry, index, expanded);
        }

        @Override
        protected void initRowFormatAndSymbol(Data<?> name, boolean error) {
            // A process log element is shown with its process name and in error format if its errorLevel attribute is ERROR
            if (!error) {
                // Reached only when the category has not already marked the row as an error; a
                // null root element keeps the default name.
                final LNElement loggerMessage = getEntry().createStrippedRootElement();
                if (loggerMessage != null && LogElementType.valueOf(loggerMessage.getName()) == LogElementType.PROCESS) {
                    // Known process categories are shown with their German display name
                    final UIText categoryNameDE = processNames.getOrDefault(getLastCategory(), UIText.NIL);
                    name = categoryNameDE.isNIL() ? Text.safeValueOf(getEntry().getCategory()) : categoryNameDE;
                    if (XMLUtil.containsAttribute(loggerMessage, "errorLevel")) {
                        final ProcessLoggerErrorLevel errorLevel = ProcessLoggerErrorLevel.valueOf(XMLUtil.getString(loggerMessage, "errorLevel"));
                        // error was false on the way in, so the errorLevel attribute can only
                        // switch it on.
                        error = errorLevel == ProcessLoggerErrorLevel.ERROR;
                        // Example: for name "Datenimport", the row reads "Datenimport - " followed
                        // by the label of the error level.
                        name = UIText.textGlobal("%1 - %2").param("%1", name).param("%2", errorLevel.getLabel()).build();
                    }
                }
            }
            super.initRowFormatAndSymbol(name, error);
        }

        @Override
        String getKey() {
            // The process id is turned into a string by concatenation.
            return "" + getEntry().getProcessID();
        }

        @Override
        protected String getSoftwareVersionAsString() {
            return getEntry().getSoftwareVersionAsString();
        }

        @Override
        protected String getThread() {
            return getEntry().getThread();
        }

        @Override
        protected String getIp() {
            return getEntry().getIp();
        }
    }

    /**
     * Stage rows have no version, thread or IP, so these columns stay empty and the stage id
     * serves as the key.
     */
    private static final class StageLogEntryRow extends LogEntryRow<StageLogEntry> {
        private StageLogEntryRow(final Node parent, final StageLogEntry entry, final int index, final boolean expanded) {
            super(parent, entry, index, expanded);
        }

        @Override
        String getKey() {
            return getEntry().getId();
        }

        @Override
        protected String getSoftwareVersionAsString() {
            return "";
        }

        @Override
        protected String getThread() {
            return "";
        }

        @Override
        protected String getIp() {
            return "";
        }
    }
}
