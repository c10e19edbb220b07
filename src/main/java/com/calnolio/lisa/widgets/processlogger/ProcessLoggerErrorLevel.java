/*
 * Enumerates the outcome levels a process log can end with, each with a label and the row format
 * for its stop line. ProcessLogElement.setErrorLevel relies on isHigher, which compares
 * declaration order, so a level only replaces a lower one.
 */
package com.calnolio.lisa.widgets.processlogger;

import com.calnolio.lisa.util.Resources;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

public enum ProcessLoggerErrorLevel {
    OK(UIText.DE("Fertig"), Resources.FORMAT_LOG_ELEMENT_START_STOP),
    WARNING(UIText.DE("Fertig. Bei der Ausführung sind Warnungen aufgetreten."), Resources.FORMAT_LOG_ELEMENT_STOP_WARNING),
    ERROR(UIText.DE("Bei der Ausführung sind Fehler aufgetreten."), Resources.FORMAT_LOG_ELEMENT_STOP_ERROR),
    /**
     * Shares the error row format, but ranks above ERROR because it is declared last.
     */
    ABORTED_BY_USER(UIText.DE("Abbruch durch Benutzer"), Resources.FORMAT_LOG_ELEMENT_STOP_ERROR);

    private final UIText text;
    private final int stopRowFormatIdValue;

    ProcessLoggerErrorLevel(UIText text, int stopRowFormatIdValue) {
        this.text = text;
        this.stopRowFormatIdValue = stopRowFormatIdValue;
    }

    @NotNull
    public Data getStopViewName() {
        // Wraps the label as '--- label ---'.
        return (Data) UIText.textGlobal("--- %1 ---").param("%1", (Data) text).build();
    }

    @NotNull
    public Data getLabel() {
        return (Data) text;
    }

    public int getStopRowFormatID() {
        return stopRowFormatIdValue;
    }

    public boolean isHigher(ProcessLoggerErrorLevel cmp) {
        return this.compareTo(cmp) > 0;
    }
}
