/*
 * Supplies fixed sample figures for the memory usage interface: two databases whose histories are
 * built once when the class loads, 6135 MB of physical memory, and basic server and transient
 * cache sizes derived from it. Every instance shares the same static histories, and the sample
 * times are relative to the clock at class-load time.
 */
package com.calnolio.lisa.widgets.memorychart;

import com.calnolio.lisa.log.DatabaseMemoryData;
import com.calnolio.lisa.log.DatabaseMemoryHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * A sample implementation of the {@link MemoryUsageProvider}.
 *
 */
class SampleMemoryUsageProvider implements MemoryUsageProvider {

    /**
     * Not final, but used only as the bytes-per-MB factor (1048576) for the sample sizes.
     */
    private static long BYTES_PER_MB = 1024 * 1024;
    private static final List<DatabaseMemoryHistory> histories = new ArrayList<>();

    static {
        // sample data
        long interval = 86400000;
        // interval is one day in milliseconds; the first history's five samples all share the time
        // two days before class loading, and the second's share the time one day before.
        List<DatabaseMemoryData> records = new ArrayList<>();
        records.add(new DatabaseMemoryData(System.currentTimeMillis() - 2 * interval, 70 * BYTES_PER_MB));
        records.add(new DatabaseMemoryData(System.currentTimeMillis() - 2 * interval, 3518 * BYTES_PER_MB));
        records.add(new DatabaseMemoryData(System.currentTimeMillis() - 2 * interval, 1383 * BYTES_PER_MB));
        records.add(new DatabaseMemoryData(System.currentTimeMillis() - 2 * interval, 243 * BYTES_PER_MB));
        records.add(new DatabaseMemoryData(System.currentTimeMillis() - 2 * interval, 233 * BYTES_PER_MB));
        histories.add(new DatabaseMemoryHistory(records));

        records = new ArrayList<>();
        records.add(new DatabaseMemoryData(System.currentTimeMillis() - interval, 80 * BYTES_PER_MB));
        records.add(new DatabaseMemoryData(System.currentTimeMillis() - interval, 3918 * BYTES_PER_MB));
        records.add(new DatabaseMemoryData(System.currentTimeMillis() - interval, 1683 * BYTES_PER_MB));
        records.add(new DatabaseMemoryData(System.currentTimeMillis() - interval, 273 * BYTES_PER_MB));
        records.add(new DatabaseMemoryData(System.currentTimeMillis() - interval, 273 * BYTES_PER_MB));
        histories.add(new DatabaseMemoryHistory(records));
    }

    @Override
    public long getBasicServerUsageInBytes() {
        // Half the physical memory: 6135 MB gives 3216506880 bytes (3067.5 MB).
        return getTotalPhysicalInBytes() / 2;
    }

    @Override
    public int getDatabaseCount() {
        return histories.size();
    }

    @Override
    public long getDatabaseSizeInBytes(int index) {
        // The size is whatever the history reports as current; the index must be 0 or 1.
        return histories.get(index).getCurrentMemoryUsageInBytes();
    }

    @Override
    public DatabaseMemoryHistory getDatabaseMemoryHistory(int index) {
        return histories.get(index);
    }

    @Override
    public int getHighestLoadedDatabaseIndex() {
        // Only index 0 counts as loaded; the second history is treated as unloaded.
        return 0;
    }

    @Override
    public Object getDatabaseObject(int index) {
        // Database objects are labels built from the index, e.g. Database 1 for index 1.
        return "Database " + index;
    }

    @Override
    public Object getNoDatabaseObject() {
        return "no databases";
    }

    @Override
    public long getTotalPhysicalInBytes() {
        return 6135 * BYTES_PER_MB;
    }

    @Override
    public long getTransientCacheSizeInBytes() {
        // An eighth of the physical memory: 804126720 bytes (about 766.9 MB).
        return getTotalPhysicalInBytes() / 8;
    }
}
