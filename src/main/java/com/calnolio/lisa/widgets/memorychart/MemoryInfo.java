package com.calnolio.lisa.widgets.memorychart;

import com.calnolio.lisa.log.DatabaseMemoryHistory;

/**
 * This class is a wrapper of the {@link MemoryUsageProvider} and offers every information needed for the display of the
 * CalculatedMemoryUsageChart.
 *
 */

public final class MemoryInfo {

    private static final long BYTES_PER_MB = 1024 * 1024;

    /**
     * A value of -1 means no border has been found yet; computeBorders sets each border at most
     * once.
     */
    private int basicServerBorder = -1;

    private int totalMemoryBorder = -1;

    private int loadedDatabaseBorder = -1;

    private long[] cumulativeSizes;

    private int[] databaseStartPixels;

    private int[] databaseEndPixels;

    private final MemoryUsageProvider provider;

    /**
     * Creates a new instance of {@link MemoryInfo}.
     *
     * @param provider A provider of the values currently displayed.
     */
    public MemoryInfo(MemoryUsageProvider provider) {
        this.provider = provider;

        // Slot 0 holds the basic server usage and slot i+1 holds the running total through
        // database i. With a basic usage of 100 and databases of 10 and 20, this gives {100, 110,
        // 130}.
        cumulativeSizes = new long[getDatabaseCount() + 1];

        cumulativeSizes[0] = provider.getBasicServerUsageInBytes();
        for (int i = 1; i < cumulativeSizes.length; i++) {
            cumulativeSizes[i] = cumulativeSizes[i - 1] + provider.getDatabaseSizeInBytes(i - 1);
        }

        computeBorders();
    }

    /**
     * @return The border between basic server usage and used databases.
     */
    public int getBasicServerBorder() {
        return basicServerBorder;
    }

    /**
     * @return The border between used and allocated (but unused) memory.
     */
    public int getTotalMemoryBorder() {
        return totalMemoryBorder;
    }

    /**
     * @return The border between loaded and unloaded databases.
     */
    public int getLoadedDatabaseBorder() {
        return loadedDatabaseBorder;
    }

    int getDatabaseStartPixel(int index) {
        return databaseStartPixels[index];
    }

    int getDatabaseEndPixel(int index) {
        return databaseEndPixels[index];
    }

    /**
     * @return Returns the physical memory allocated to the server in MB.
     */
    public long getTotalPhysicalInMB() {
        return provider.getTotalPhysicalInBytes() / BYTES_PER_MB;
    }

    /**
     * @return Returns the physical memory allocated to the server in bytes.
     */
    public long getTotalPhysicalInBytes() {
        return provider.getTotalPhysicalInBytes();
    }

    /**
     * @return Returns the total memory allocated by databases in MB.
     */
    public long getTotalDatabaseUsageInMB() {
        return getTotalDatabaseUsageInBytes() / BYTES_PER_MB;
    }

    /**
     * @return Returns the total memory allocated by databases in bytes.
     */
    public long getTotalDatabaseUsageInBytes() {
        return getTotalUsageInBytes() - provider.getBasicServerUsageInBytes();
    }

    /**
     * @return Returns the amount of memory needed by the basic server environment in MB.
     */
    public long getBasicServerUsageInMB() {
        return provider.getBasicServerUsageInBytes() / BYTES_PER_MB;
    }

    /**
     * @param index The index of the database interested in.
     * @return The database object.
     */
    public Object getDatabaseObject(int index) {
        return provider.getDatabaseObject(index);
    }

    /**
     * @return The number of used databases.
     */
    public int getDatabaseCount() {
        return provider.getDatabaseCount();
    }

    /**
     * @param index The index of the database interested in.
     * @return Returns the memory usage of the given database in MB.
     */
    public long getDatabaseSizeInMB(int index) {
        return provider.getDatabaseSizeInBytes(index) / BYTES_PER_MB;
    }

    /**
     * Returns the cumulated size of all databases from "no database" (-1) up to and including the database with the
     * given index.
     * @param index The index of the database interested in.
     * @return The memory allocated by the given databases and the ones before them.
     */
    public long getCumulatedSizeInBytes(int index) {
        // Index -1 is valid here and yields the basic server usage alone.
        return cumulativeSizes[index + 1];
    }

    /**
     * @param index The index of the database interested in.
     * @return {@code true} if the database with the given index is loaded; {@code false} otherwise.
     */
    public boolean isLoaded(int index) {
        return index <= getHighestLoadedDatabaseIndex();
    }

    /**
     * @return The index of the last loaded database.
     */
    public int getHighestLoadedDatabaseIndex() {
        return provider.getHighestLoadedDatabaseIndex();
    }

    /**
     * @return The object representing the absence of a database.
     */
    public Object getNoDatabaseObject() {
        return provider.getNoDatabaseObject();
    }

    public DatabaseMemoryHistory getDatabaseMemoryHistory(Integer index) {
        return provider.getDatabaseMemoryHistory(index);
    }

    private long getTotalUsageInBytes() {
        return cumulativeSizes[cumulativeSizes.length - 1];
    }

    private void computeBorders() {
        int currentStartIndex = 0;
        int currentEndIndex = 0;

        databaseStartPixels = new int[getDatabaseCount()];
        databaseEndPixels = new int[getDatabaseCount()];

        // The chart spans 500 pixels over the larger of used and physical memory, so overcommitted
        // usage still fits. Example: with 5000 MB as the maximum, each pixel covers 10 MB.
        float bytesPerPixel = Math.max(getTotalUsageInBytes(), provider.getTotalPhysicalInBytes()) / 500f;

        // iterate over the whole range and determine borders
        for (int i = 0; i <= 501; i++) {
            long currentMemory = (long) (bytesPerPixel * i);

            if (currentMemory >= provider.getBasicServerUsageInBytes() && basicServerBorder < 0) {
                basicServerBorder = i;
            }

            // At most one start and one end pixel are assigned per iteration. Databases that are
            // narrower than a pixel are therefore filled in by the loops after this one.
            if (currentStartIndex < getDatabaseCount() && currentMemory >= cumulativeSizes[currentStartIndex]
                && databaseStartPixels[currentStartIndex] == 0) {
                // The divisor is truncated to a whole number of bytes per pixel, so positions can
                // differ slightly from the float scale used for the borders.
                databaseStartPixels[currentStartIndex] = (int) (cumulativeSizes[currentStartIndex] / (long) bytesPerPixel);
                currentStartIndex++;
            }
            if (currentEndIndex < getDatabaseCount() && currentMemory >= cumulativeSizes[currentEndIndex + 1]
                && databaseEndPixels[currentEndIndex] == 0) {
                databaseEndPixels[currentEndIndex] = (int) (cumulativeSizes[currentEndIndex + 1] / (long) bytesPerPixel);
                currentEndIndex++;
            }

            if (currentMemory >= provider.getTotalPhysicalInBytes() && totalMemoryBorder < 0) {
                totalMemoryBorder = i;
            }

            // When no database is loaded the index is -1 and this compares against the basic
            // server usage in slot 0.
            if (currentMemory >= getCumulatedSizeInBytes(getHighestLoadedDatabaseIndex()) && loadedDatabaseBorder < 0) {
                loadedDatabaseBorder = i;
            }
        }

        // set the remaining entries not reached in the loop
        while (currentStartIndex < getDatabaseCount()) {
            databaseStartPixels[currentStartIndex] = (int) (cumulativeSizes[currentStartIndex] / (long) bytesPerPixel);
            currentStartIndex++;
        }

        while (currentEndIndex < getDatabaseCount()) {
            databaseEndPixels[currentEndIndex] = (int) (cumulativeSizes[currentEndIndex + 1] / (long) bytesPerPixel);
            currentEndIndex++;
        }
    }
}
