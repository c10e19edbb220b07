/*
 * Hands out Month instances keyed by their encoded start day (year*10000 + month*100 + 1),
 * creating each on first request and returning the cached one afterwards. All three createMonth
 * variants convert their input to that key and share the singleton's concurrent map;
 * updateMonthStorage lets a deserialized Month ensure an entry exists.
 */
package com.calnolio.lisa.time;

import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Util class that creates new Month instances, or uses already existing Month instances to prevent having multiple instances for the same object.
 */
public class MonthFactory {


    private static final MonthFactory INSTANCE = new MonthFactory();
    private final ConcurrentHashMap<Integer, Month> monthCache = new ConcurrentHashMap<>();

    public static Month createMonth(int year, int monthOfYear) {
        return INSTANCE.getOrCreate(convertToDay(year, monthOfYear));
    }

    public static Month createMonth(int persistentValue) {
        int day = persistentToDay(persistentValue);
        return INSTANCE.getOrCreate(day);
    }

    public static Month createMonth(String persistentString) {
        int day = parseDay(persistentString);
        return INSTANCE.getOrCreate(day);
    }

    public static void updateMonthStorage(Month month) {
        INSTANCE.registerMonth(month);
    }

    public static int convertToDay(int year, int monthOfYear) {
        return year * 10000 + monthOfYear * 100 + 1;
    }

    /**
     * Strips the prefix when present and parses the rest as year*100 + month, so
     * "Month(v1):202403" becomes 20240301; a non-numeric remainder throws NumberFormatException.
     */
    private static int parseDay(String persistentString) {
        String date = persistentString;
        if (persistentString.startsWith(Month.PERSISTENT_PREFIX)) {
            date = date.substring(Month.PERSISTENT_PREFIX.length());
        }
        return persistentToDay(Integer.parseInt(date));
    }

    private static int persistentToDay(int persistentValue) {
        // Convert the legacy date.
        int year = persistentValue / 100;
        // 202403 splits into year 2024 and month 202403 - 202400 = 3.
        int monthOfYear = persistentValue - year*100;
        return convertToDay(year, monthOfYear);
    }

    /**
     * Singleton; use the static factory methods.
     */
    private MonthFactory() {
    }

    @NotNull
    private Month getOrCreate(int day) {
        Month month = monthCache.get(day);
        if (month == null) {
            month = new Month(day);
            // putIfAbsent leaves an entry another thread stored in the meantime in place rather
            // than overwriting it.
            monthCache.putIfAbsent(day, month);
        }
        return month;
    }

    private void registerMonth(Month month) {
        getOrCreate(month.firstDayToInteger());
    }
}
