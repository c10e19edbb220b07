package com.calnolio.lisa.widgets.memorychart;

import com.calnolio.lisa.log.DatabaseMemoryHistory;

import java.io.Serializable;

/**
 * This interface provides memory usage information of a set of databases on the server.
 *
 */
public interface MemoryUsageProvider extends Serializable {

    /**
     * @return The number of database mapped with this provider.
     */
    int getDatabaseCount();

    /**
     * @param index The index of the database interested in.
     * @return Returns the memory usage of the given database in bytes.
     */
    long getDatabaseSizeInBytes(int index);

    /**
     * Uses the same index space as getDatabaseSizeInBytes.
     */
    DatabaseMemoryHistory getDatabaseMemoryHistory(int index);

    /**
     * @return The index of the last loaded database.
     */
    int getHighestLoadedDatabaseIndex();

    /**
     * A {@link MemoryUsageProvider} must have an object for every database.
     *
     * @param index The index of the database interested in.
     * @return The database object.
     */
    Object getDatabaseObject(int index);

    /**
     * A {@link MemoryUsageProvider} must have an object which represent the absence of a database.
     *
     * @return The object representing the absence of a database.
     */
    Object getNoDatabaseObject();

    /**
     * @return Returns the physical memory allocated to the server in bytes.
     */
    long getTotalPhysicalInBytes();

    /**
     * @return Returns the basic fixed amount of memory allocated by the server in bytes.
     */
    long getBasicServerUsageInBytes();

    /**
     * @return Returns the amount of memory allocated for the transient cache in bytes.
     */
    long getTransientCacheSizeInBytes();
}
