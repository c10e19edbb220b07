package com.calnolio.lisa.widgets.processlogger;

import com.calnolio.lisa.config.FileApplicationConfig;
import com.calnolio.lisa.locale.legacy.GermanStringToDataLegacy;
import com.calnolio.lisa.log.LogEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import ln.base_data.i18n.UIText;
import ln.base_encode.Encodings;
import ln.base_log.LogEntryIF;
import ln.base_log.Logger;
import ln.base_util.Util;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Helper class to handle saving and loading {@link TrackableProcessLogElement}s.
 * The {@link #parseLogEntries(List)} is used when loading data from the log files. The raw data is a list of individual
 * log entries; this helper rebuilds the root {@link TrackableProcessLogElement}s from them, links child elements to
 * their parents and applies the newest update entry of each element.
 * Calls to {@link #putPendingUpdate(long, LNElement)} and {@link #removePendingUpdate(long)} collect pending updates,
 * which are written to the log by {@link #finalizeLogOfProcessLogElement()}.
 */
public class TrackableProcessLogElementManager {

    /**
     * Equal to Long.MAX_VALUE, so the wrap check in nextId resets the counter before the increment
     * can overflow into negative ids.
     */
    private static final long MAX_ID = 9223372036854775807L;
    
    /**
     * -1 means nothing has been assigned yet, so the first call to nextId returns 0 unless
     * initByXML restored a stored value.
     */
    private long lastID = -1;

    /**
     * A single thread runs the saves one after another, so two configuration saves never run at
     * the same time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final AtomicBoolean saveScheduled = new AtomicBoolean(false);

    private final Map<Long, LNElement> pendingUpdates = new HashMap<>();

    /**
     * The flag is cleared before saving starts, so an id handed out during the save schedules one
     * more save and that id is persisted too.
     */
    private final Runnable saveTask = () -> {
        // Locks on the same monitor as scheduleSave, so clearing the flag cannot interleave with
        // the check-and-submit there.
        synchronized (saveScheduled) {
            saveScheduled.set(false);
        }
        FileApplicationConfig.getApplicationConfigInstance().save();
    };

    private static class ProcessEntry {

        private final TrackableLoggableElement element;
        private final LogEntry logEntry;

        /**
         * The update is applied to the raw XML before the element is built, so the
         * TrackableProcessLogElement is created from the already updated data.
         */
        private ProcessEntry(LogEntry logEntry, TrackableProcessLogElement.UpdateEntry updateEntry) {
            LNElement element = logEntry.getElement();
            if (updateEntry != null) {
                ensureTextAttribute(element, updateEntry.getProgress());
                raiseProgress(element, updateEntry.getStopTime());
            }
            this.element = new TrackableProcessLogElement(element);
            this.logEntry = logEntry;
        }

        private boolean isRoot() {
            return element.isRoot();
        }

        private long getParentId() {
            return element.getParentID();
        }

        /**
         * Stores the given progress text in the element unless it already contains one.
         */
        private void ensureTextAttribute(LNElement element, @NotNull UIText progress) {
            UIText text;
            // Older entries carry a plain "progress" attribute read through the legacy German
            // import. Newer ones store encoded text under progressDataKey.
            if ( XMLUtil.containsAttribute(element, "progress") ) {
                text = GermanStringToDataLegacy.getUITextByImport(element, "progress");
            } else {
                text = (UIText) Encodings.decodeFromXML(XMLUtil.getString(element, ProcessLogElement.progressDataKey));
            }
            // An existing progress text is kept; the progress from the update entry is written
            // only when the stored text is NIL.
            if ( text.isNIL() ) {
                element.setAttribute(ProcessLogElement.progressDataKey, Encodings.encodeToXML(progress));
            }
        }

        /**
         * Replaces the stop time stored in the element if the given one is later.
         */
        private void raiseProgress(LNElement element, long stopTime) {
            // A stop time is only ever raised, never lowered, so an older update cannot reset a
            // later stop time.
            if ( stopTime > XMLUtil.getLong(element, ProcessLogElement.stopTimeKey) ) {
                element.setAttribute(ProcessLogElement.stopTimeKey, XMLUtil.toString(stopTime));
            }
        }
    }

    /**
     * Rebuilds the root {@link TrackableProcessLogElement}s from the given log entries. For each element the update
     * entry with the latest stop time is applied.
     *
     * @param entries list of all {@link LogEntry} collected during the last log file load
     * @return list of reproduced {@link LogEntry} of the {@link TrackableProcessLogElement}
     */
    public static List<LogEntry> parseLogEntries(List<LogEntryIF> entries) {
        List<LogEntry> result = new ArrayList<>();

        // A TreeMap keyed by element id keeps the rebuilt roots in ascending id order in the
        // result.
        Map<Long, ProcessEntry> processes = new TreeMap<>();
        Map<Long, TrackableProcessLogElement.UpdateEntry> updates = new HashMap<>();

        // Updates must be collected first, because collectTrackableEntries applies them while it
        // builds each ProcessEntry.
        collectUpdateEntries(entries, updates);
        collectTrackableEntries(entries, processes, updates);
        // Parents are linked before the roots are checked, so abortUnfinished sees each root with
        // all of its children attached.
        linkParents(processes);

        for (ProcessEntry process : processes.values()) {
            // we will find sub modules as well so we need to check for root
            if ( process.isRoot() ) {
                abortUnfinished(process);
                result.add(toLogEntry(process));
            }
        }

        return result;
    }

    /**
     * Get the update items from the list.
     *
     * @param entries list of all {@link LogEntry} collected during the last log file load
     * @param updates map to collect the {@link TrackableProcessLogElement.UpdateEntry} helper class
     */
    private static void collectUpdateEntries(List<LogEntryIF> entries, Map<Long, TrackableProcessLogElement.UpdateEntry> updates) {
        // If several updates share an id, the one with the greatest stop time wins. On equal stop
        // times the first one read is kept.
        entries.stream()
               .filter((item) -> Util.equals(item.getCategory(), "UPDATE_ENTRY"))
               .filter(item -> item instanceof LogEntry)
               .map(LogEntry.class::cast)
               .forEach((item) -> {
                   LNElement xml = item.getElement();
                   long id = XMLUtil.getLong(xml, "id");
                   TrackableProcessLogElement.UpdateEntry existing = new TrackableProcessLogElement.UpdateEntry(xml);
                   TrackableProcessLogElement.UpdateEntry update = updates.get(id);
                   if ( update == null || existing.getStopTime() > update.getStopTime() ) {
                       updates.put(id, existing);
                   }
               });
    }

    /**
     * Helper to get elements of type ProcessEntry from the module log file.
     *
     * @param entries list of all {@link LogEntry} collected during the last log file load
     * @param processes map to collect the {@link ProcessEntry} of each element by its id
     * @param updates map of the {@link TrackableProcessLogElement.UpdateEntry} helper class
     */
    private static void collectTrackableEntries(List<LogEntryIF> entries, Map<Long, ProcessEntry> processes, Map<Long, TrackableProcessLogElement.UpdateEntry> updates) {
        entries.stream()
               .filter((item) -> Util.equals(item.getCategory(), "TRACKABLE_LOG_ENTRY")
                                 || Util.equals(item.getCategory(), "ROOT_LOG_ENTRY"))
               .filter(item -> item instanceof LogEntry)
               .map(LogEntry.class::cast)
               .forEach((item) -> {
                   long id = XMLUtil.getLong(item.getElement(), "id");
                   ProcessEntry process = new ProcessEntry(item, updates.get(id));
                   // Keyed by the id of the built element, while the update was looked up by the
                   // "id" attribute. If an id occurs twice, the entry read last replaces the
                   // earlier one.
                   processes.put(process.element.getID(), process);
               });
    }

    /**
     * Links every non-root {@link ProcessEntry} to its parent element, if the parent is known.
     *
     * @param processes map of all {@link ProcessEntry} by the id of their element
     */
    private static void linkParents(Map<Long, ProcessEntry> processes) {
        processes.values().stream()
                 .filter(item -> !item.isRoot())
                 .forEach((item) -> {
                     // A child whose parent is not in the loaded entries stays unlinked and is
                     // dropped, since only roots reach the result.
                     ProcessEntry parent = processes.get(item.getParentId());
                     if ( parent != null ) {
                         item.element.updateParent((ProcessLogElement) parent.element);
                     }
                 });
    }

    /**
     * Marks the process as aborted by the user if it has no error and its last child is not a stop element.
     *
     * @param item the root entry to check
     */
    private static void abortUnfinished(ProcessEntry item) {
        TrackableProcessLogElement process = (TrackableProcessLogElement) item.element;
        // A root without children has no stop element either, so it counts as unfinished.
        int last = process.getChildCount(true);
        if ( process.getErrorLevel() == ProcessLoggerErrorLevel.OK
             && (last == 0 || process.getChild(last - 1, true).getType() != LogElementType.STOP) ) {
            process.setErrorLevel(ProcessLoggerErrorLevel.ABORTED_BY_USER);
        }
    }

    /**
     * Converts a {@link ProcessEntry} and its internal {@link ProcessLogElement} to a {@link LogEntry} to store on Disc.
     *
     * @param entry the {@link ProcessLogElement} to store
     * @return the resulting {@link LogEntry}
     */
    private static LogEntry toLogEntry(ProcessEntry entry) {
        // Metadata such as version, thread and timestamp comes from the original log entry.
        // Category and message are fixed.
        return LogEntry.create("INFO.AUTO_TASK_CLIENT",
                               entry.logEntry.getSoftwareVersion(),
                               UIText.DE("Ergebnisse der automatischen Prozessausführung (AutoTaskClient)"),
                               entry.logEntry.getThread(),
                               entry.logEntry.getStackTrace(),
                               ((ProcessLogElement) entry.element).getXMLElement(),
                               entry.logEntry.getTimeStamp(),
                               entry.logEntry.getJREVersion(),
                               entry.logEntry.getOSInfo());
    }

    /**
     * Called when all update entries should be saved.
     */
    public void finalizeLogOfProcessLogElement() {
        // Only the latest element per id is written, since putPendingUpdate replaces any earlier
        // one with the same key.
        for (LNElement element : pendingUpdates.values()) {
            Logger.log(LogEntry.create("UPDATE_ENTRY", element));
        }
        // Cleared after logging, so the same updates are not written again on the next call.
        pendingUpdates.clear();
    }

    /**
     * Remove pending updates before "{@link #finalizeLogOfProcessLogElement()}" is called.
     *
     * @param id key of pending update which should be removed
     */
    void removePendingUpdate(long id) {
        pendingUpdates.remove(id);
    }

    /**
     * Add pending updates before "{@link #finalizeLogOfProcessLogElement()}" is called.
     *
     * @param id key of the update identifying the pending update.
     * @param update pending update entry.
     */
    void putPendingUpdate(long id, LNElement update) {
        pendingUpdates.put(id, update);
    }

    /**
     * Restores the last used identifier from the given element.
     *
     * @param root element holding the last used identifier.
     */
    public void initByXML(LNElement root) {
        lastID = XMLUtil.getLong(root, "lastID");
    }

    /**
     * Get an identifier for a new element
     *
     * @return the identifier
     */
    long nextId() {
        // The id returned is the value before any wrap. Only the stored counter is reset.
        long id = ++lastID;
        // Once MAX_ID - 1 has been handed out, the counter goes back to -1, so the next id is 0
        // and ids start repeating.
        if ( lastID > MAX_ID - 1 ) {
            lastID = -1; // wrap around before the counter overflows
        }
        // Every new id triggers a save so the counter survives a restart. Saves are combined while
        // one is already queued.
        scheduleSave();
        return id;
    }

    /**
     * Encodes the last assigned identifier to an {@link LNElement} instance.
     * This element is used to store this unique identifier to Disc. Later this is used to continue the correct identifier
     * if the application is restarted.
     *
     * @param tagName the tag name of the element
     * @return the resulting {@link LNElement}
     */
    public LNElement getXMLElement(String tagName) {
        LNElement element = new LNElement(tagName);
        element.setAttribute("lastID", XMLUtil.toString(lastID));
        return element;
    }

    /**
     * Shuts down the executor used for saving the application configuration.
     */
    public void shutdown() {
        executor.shutdown();
    }

    /**
     * Schedules saving the application configuration unless a save is already pending.
     */
    private void scheduleSave() {
        // only one thread should add this to the queue
        synchronized (saveScheduled) {
            // A save already queued and not yet started will also persist this id, so no second
            // task is needed.
            if ( saveScheduled.get() ) {
                return;
            }
            executor.submit(saveTask);
            // Set inside the lock together with the submit, so saveTask cannot clear the flag
            // before it is set.
            saveScheduled.set(true);
        }
    }
}
