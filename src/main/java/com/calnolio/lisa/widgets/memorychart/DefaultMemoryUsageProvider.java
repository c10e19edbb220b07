package com.calnolio.lisa.widgets.memorychart;

import com.calnolio.lisa.log.DatabaseMemoryHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the basic implementation of {@link MemoryUsageProvider}.
 *
 */
public class DefaultMemoryUsageProvider implements MemoryUsageProvider {

    /**
     * Both the basic server usage (half) and the transient cache size (an eighth) are derived from
     * this value.
     */
    private final long totalPhysicalInBytes;

    private Object noDatabaseObject;

    private final List<Object> loadedDatabaseObjects = new ArrayList<>();
    private final List<DatabaseMemoryHistory> loadedDatabaseHistories = new ArrayList<>();

    private final List<Object> unloadedDatabaseObjects = new ArrayList<>();
    private final List<DatabaseMemoryHistory> unloadedDatabaseHistories = new ArrayList<>();

    /**
     * Creates an instance of {@link DefaultMemoryUsageProvider} with the given physical memory amount.
     *
     * @param totalPhysicalInBytes The physical memory available to the application in bytes.
     */
    public DefaultMemoryUsageProvider(long totalPhysicalInBytes) {
        this.totalPhysicalInBytes = totalPhysicalInBytes;
    }

    /**
     * Sets the default object which represents "no database".
     *
     * @param noDatabaseObject The default object which represents "no database".
     */
    public void setNoDatabaseObject(Object noDatabaseObject) {
        this.noDatabaseObject = noDatabaseObject;
    }

    /**
     * Adds a database to the list of loaded databases.
     *
     * @param database The database object.
     * @param memoryHistory The memory history for this database.
     */
    public void addLoadedDatabase(Object database, DatabaseMemoryHistory memoryHistory) {
        // Objects and histories are kept in parallel lists, so both adds must always happen
        // together or later lookups by index will pair the wrong entries.
        loadedDatabaseObjects.add(database);
        loadedDatabaseHistories.add(memoryHistory);
    }

    /**
     * Adds a database to the list of unloaded databases.
     *
     * @param database The database object.
     * @param memoryHistory The memory history for this database.
     */
    public void addUnloadedDatabase(Object database, DatabaseMemoryHistory memoryHistory) {
        unloadedDatabaseObjects.add(database);
        unloadedDatabaseHistories.add(memoryHistory);
    }

    @Override
    public long getBasicServerUsageInBytes() {
        // Example: 8192 MB physical gives a basic server usage of 4096 MB.
        return getTotalPhysicalInBytes() / 2;
    }

    @Override
    public int getDatabaseCount() {
        return loadedDatabaseObjects.size() + unloadedDatabaseObjects.size();
    }

    @Override
    public long getDatabaseSizeInBytes(int index) {
        // Index space: loaded databases first (0 to loaded size - 1), then unloaded ones. With 2
        // loaded and 3 unloaded databases, index 3 maps to the unloaded entry at position 1.
        DatabaseMemoryHistory memoryHistory = index < loadedDatabaseHistories.size() ? loadedDatabaseHistories.get(index)
                                                                                     : unloadedDatabaseHistories.get(
                                                                                       index - loadedDatabaseHistories.size());
        return memoryHistory.getCurrentMemoryUsageInBytes();
    }

    @Override
    public DatabaseMemoryHistory getDatabaseMemoryHistory(int index) {
        return index < loadedDatabaseHistories.size() ? loadedDatabaseHistories.get(index)
                                                      : unloadedDatabaseHistories.get(index - loadedDatabaseHistories.size());
    }

    @Override
    public int getHighestLoadedDatabaseIndex() {
        // Returns -1 when nothing is loaded, so every index counts as unloaded.
        return loadedDatabaseObjects.size() - 1;
    }

    @Override
    public Object getDatabaseObject(int index) {
        return index < loadedDatabaseObjects.size() ? loadedDatabaseObjects.get(index)
                                                    : unloadedDatabaseObjects.get(index - loadedDatabaseObjects.size());
    }

    @Override
    public Object getNoDatabaseObject() {
        return noDatabaseObject;
    }

    @Override
    public long getTotalPhysicalInBytes() {
        return totalPhysicalInBytes;
    }

    @Override
    public long getTransientCacheSizeInBytes() {
        // Example: 8192 MB physical gives a 1024 MB transient cache.
        return getTotalPhysicalInBytes() / 8;
    }
}
