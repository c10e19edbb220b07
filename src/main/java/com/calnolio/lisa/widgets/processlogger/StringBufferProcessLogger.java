/*
 * Collects log lines in memory as plain text, one per appended entry, and returns the whole log
 * from toString.
 */
package com.calnolio.lisa.widgets.processlogger;

import com.calnolio.lisa.util.interrupt.UserAbortController;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.time.point.DateTime;
import ln.base_locale.BaseLocaleManager;

import org.jetbrains.annotations.NotNull;

public class StringBufferProcessLogger extends AbstractStringProcessLogger {
    private StringBuffer buffer = new StringBuffer();

    public StringBufferProcessLogger() {
        super();
    }

    /**
     * Lets subclasses pass an existing updater, log element and abort controller up to the
     * superclass.
     */
    protected StringBufferProcessLogger(LogElementUpdater updater, ProcessLogElement processLogElement, UserAbortController userAbortController) {
        super(updater, processLogElement, userAbortController);
    }

    @Override
    public String toString() {
        return buffer.toString();
    }

    @Override
    protected void appendLine(@NotNull final Data data) {
        // Each line reads 'timestamp: text' plus a newline, where the timestamp is the time of
        // appending, formatted with the base locale's data format context.
        this.buffer.append(DateTime.now().format(BaseLocaleManager.getDataFormatContext()).stringValue());
        buffer.append(": ");
        buffer.append(DisplayDataFormatContextManager.toDisplayString(data));
        buffer.append("\n");
    }
}
