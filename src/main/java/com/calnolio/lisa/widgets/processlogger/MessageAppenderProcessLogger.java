/*
 * Sends process log output as text lines to a MessageAppender. When the appender is null, all
 * output is dropped.
 */
package com.calnolio.lisa.widgets.processlogger;

import com.calnolio.lisa.util.MessageAppender;
import com.calnolio.lisa.util.interrupt.UserAbortController;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

public class MessageAppenderProcessLogger extends AbstractStringProcessLogger
{
    private MessageAppender appender;

    public MessageAppenderProcessLogger(MessageAppender appender)
    {
        this.appender = appender;
    }

    protected void appendLine(@NotNull Data message)
    {
        // NIL messages are skipped for plain lines, but appendDebug forwards its message without
        // that check.
        if (appender != null && !message.isNIL())
            appender.appendLine(message);
    }

    protected void appendDebug(@NotNull Data message,@NotNull Data debug)
    {
        if (appender != null)
            appender.appendDebug(message,debug);
    }

    /**
     * The nested logger reuses the same appender and ignores the updater, the action and the abort
     * controller.
     */
    protected ProcessLogger createProcessLogger(LogElementUpdater updater, ProcessLogElement action, UserAbortController abortController)
    {
        return new MessageAppenderProcessLogger(appender);
    }
}
