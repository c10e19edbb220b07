/*
 * Keeps log entries in an in-memory list. Startup and shutdown both empty it, append adds entries
 * in order, and getLogEntries returns a new list, so later changes to the store do not show in it.
 * Entries can be removed all at once, by category prefix, or by equality with given entries.
 */
package com.calnolio.lisa.log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ln.base_log.LogEntryIF;

class MemoryLogAppender {
    private final List<LogEntryIF> entries = new ArrayList<>();

    public String getName() {
        return "MemoryAppender";
    }

    public void startup() {
        entries.clear();
    }

    public void shutdown() {
        entries.clear();
    }

    public void append(final List<? extends LogEntryIF> newEntries) {
        entries.addAll(newEntries);
    }

    public List<LogEntryIF> getLogEntries() {
        return new ArrayList<>(entries);
    }

    public void clearLogEntries() {
        entries.clear();
    }

    public void clearLogEntries(final String category) {
        // This is a plain prefix match, so "app" removes "app.db" and also "apple".
        entries.removeIf(e -> e.getCategory().startsWith(category));
    }

    /**
     * Every stored entry that equals any given entry is removed, so duplicates in the store are
     * all dropped.
     */
    public void clearLogEntries(final List<? extends LogEntryIF> entriesToClear) {
        final Iterator<LogEntryIF> iterator = entries.iterator();
        while (iterator.hasNext()) {
            final LogEntryIF entryToClear = iterator.next();
            for (final LogEntryIF entries : entriesToClear) {
                if (entryToClear.equals(entries)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

}
