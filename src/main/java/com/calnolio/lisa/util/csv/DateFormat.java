/*
 * Lists the fixed date patterns, each paired with a display name that toString returns. fromName
 * looks constants up by that display name, such as YYYY-MM-DD, not by constant name, and gives
 * null for unknown names. Each constant owns one SimpleDateFormat, in the default locale and time
 * zone, shared by all callers.
 */
package com.calnolio.lisa.util.csv;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public enum DateFormat {

    YYYYMMDD("yyyyMMdd", "YYYYMMDD"),
    YYYY_MM_DD("yyyy-MM-dd", "YYYY-MM-DD"),
    YYYYMM("yyyyMM", "YYYYMM"),
    YYYY_MM("yyyy-MM", "YYYY-MM"),
    DD_MM_YYYY("dd.MM.yyyy", "DD.MM.YYYY"),
    MM_DD_YYYY("MM/dd/yyyy", "MM/DD/YYYY");

    /**
     * Filled in the static block after all constants exist, keyed by toString and therefore by
     * display name.
     */
    private final static Map<String, DateFormat> byName = new HashMap<>();

    static {
        for (final DateFormat dateFormat : values())
            byName.put(dateFormat.toString(), dateFormat);
    }

    public static DateFormat fromName(final String name) {
        return byName.get(name);
    }

    @Override
    public String toString() { return displayName; }

    /**
     * SimpleDateFormat is not thread-safe, and each constant shares a single instance across all
     * callers, so formatting is synchronized on it.
     */
    public String transformDate(final Calendar cal) {
        // Locks the constant's shared formatter, so concurrent callers of one constant wait for
        // each other.
        synchronized (formatter) {
            return formatter.format(cal.getTime());
        }
    }

    DateFormat(final String format, final String name) {
        this.formatter = new SimpleDateFormat(format);
        this.displayName = name;
    }

    private final SimpleDateFormat formatter;
    private final String displayName;

}
