/*
 * Wraps a raw log element as a stage entry when it is recognized as one, and otherwise as a plain
 * entry.
 */
package com.calnolio.lisa.log;

import ln.base_log.LogEntryIF;

final class LogEntryFactory2 {
    static LogEntryIF create(final String element) {
        if (StageLogEntry.isStageLogEntry(element)) {
            return new StageLogEntry(element);
        }
        return new LogEntry(element);
    }
}
