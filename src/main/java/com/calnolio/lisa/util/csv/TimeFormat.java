package com.calnolio.lisa.util.csv;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public enum TimeFormat
{

    HHMMSS("HHmmss", "HHMMSS"),
    HH_MM_SS("HH:mm:ss", "HH:MM:SS"),
    HH__MM__SS("HH-mm-ss", "HH-MM-SS"),
    HHMM("HHmm", "HHMM"),
    HH_MM("HH:mm", "HH:MM"),
    HH__MM("HH-mm", "HH-MM");


    private TimeFormat(final String format, final String name) {
        this.formatter = new SimpleDateFormat(format);
        this.displayName = name;
    }

    @Override
    public String toString() { return displayName; }


    /**
     * Uses the shared, non-thread-safe SimpleDateFormat of this constant under its lock. Only the
     * hour, minute and second fields of the calendar matter to these patterns.
     */
    String formatCalendar(Calendar cal) {
        synchronized (formatter) {
            return formatter.format(cal.getTime());
        }
    }


    private final SimpleDateFormat formatter;
    private final String displayName;
}
