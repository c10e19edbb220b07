/*
 * Caches file checksums per path for the running application. calculateChecksum looks up the entry
 * by path, calculateChecksumCached reuses it while the file's length and modification time still
 * match, and otherwise computeAndCache computes a fresh value through FileChecksum and stores it.
 * The cache object is registered in the application cache when the component is constructed and
 * emptied when the component prepares to stop.
 */
package com.calnolio.lisa.util.filehandling;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ln.application.AbstractApplicationComponent;
import ln.application.Application;
import ln.application.ApplicationComponentID;
import ln.application.cache.CacheContent;
import ln.application.cache.CacheID;
import ln.application.cache.CacheOwner;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

public class FileChecksumManager extends AbstractApplicationComponent implements CacheOwner<FileChecksumManager.ChecksumCache> {

    private static final ApplicationComponentID componentID = ApplicationComponentID.createWithApplicationComponentClass(FileChecksumManager.class);
    private static final CacheID cacheID = new CacheID(FileChecksumManager.class);

    private FileChecksumManager() {
        // The ChecksumCache is registered under cacheID here; calculateChecksum and
        // computeAndCache reach it through getCacheContent, so lookups rely on this constructor
        // having run.
        Application.getApplicationCache().addCacheContent(getCacheID(), new ChecksumCache());
    }

    public static ApplicationComponentBuilder createApplicationComponentBuilder() {
        // The builder creates the component through the private constructor, and getInstance later
        // fetches that instance from the Application by componentID.
        return new DefaultApplicationComponentBuilder(componentID, false, FileChecksumManager::new);
    }

    public static FileChecksumManager getInstance() {
        return (FileChecksumManager) Application.getApplicationComponent(componentID);
    }

    @Override
    public CacheID getCacheID() {
        return cacheID;
    }
    /**
     * Calculates the checksum for a <code>file</code>, using the checksum cache. If a checksum has already been
     * calculated for a file with the same path, but that file has since been modified or replaced, the checksum will
     * be re-calculated.
     *
     * @param file the file
     * @return the calculated file checksum
     * @throws IOException if the file cannot be read or does not exist or other io problems arise
     */
    public String calculateChecksum(File file) throws IOException {
        // The key is File.getPath() as given, so "a.bin" and an absolute path to the same file are
        // separate entries, each computed on its own. A null file throws before any lookup.
        return calculateChecksumCached(file, getCacheContent().checksumsByPath.get(file.getPath()), this::computeAndCache);
    }

    @Override
    protected void executeStart() {
        // nothing to do
    }

    @Override
    protected void executePrepareStop() {
        // Dropping every entry here means a restarted component starts with an empty cache and
        // recomputes on first use.
        getCacheContent().clear();
    }

    @Override
    protected void executeStop() {
        // nothing to do
    }

    private static class CachedChecksum {
        private final String checksum;
        private final long lastModified;
        private final long length;

        CachedChecksum(String checksum, long lastModified, long length) {
            this.checksum = checksum;
            this.lastModified = lastModified;
            this.length = length;
        }

        /**
         * A file deleted after caching reports length 0, and FileChecksum never accepts empty
         * files, so a cached length is at least 1. For example, cached length 10 against 0 fails
         * the check, and the recomputation then throws FileNotFoundException.
         */
        private boolean isUpToDate(File file) {
            return file.length() == length && file.lastModified() == lastModified;
        }
    }

    static class ChecksumCache implements CacheContent {
        /** keyed by file path */
        private final Map<String, CachedChecksum> checksumsByPath = new ConcurrentHashMap<>();
        private final Map<String, CachedChecksum> backupChecksumsByPath = new ConcurrentHashMap<>();

        @Override
        public int size() {
            // The count reports entries across both maps.
            return checksumsByPath.size() + backupChecksumsByPath.size();
        }

        @Override
        public void clear() {
            checksumsByPath.clear();
            backupChecksumsByPath.clear();
        }
    }

    @FunctionalInterface
    private interface ChecksumCalculator {
        String calculate(File file) throws IOException;
    }

    private String calculateChecksumCached(File file, CachedChecksum cachedChecksum, ChecksumCalculator calculator) throws IOException {
        // Both a missing entry and a stale one lead to recomputation. For example, an entry cached
        // with length 10 no longer matches once the file grows to 12 bytes.
        if (cachedChecksum == null || !cachedChecksum.isUpToDate(file)) {
            return calculator.calculate(file);
        }
        return cachedChecksum.checksum;
    }

    private String computeAndCache(File file) throws IOException {
        // FileChecksum rejects missing and empty files with IOException before any checksum is
        // computed, so nothing is cached for them.
        CachedChecksum cachedChecksum = new CachedChecksum(new FileChecksum(file).getChecksum(), file.lastModified(), file.length());
        ChecksumCache checksumCache = getCacheContent();

        // The put replaces any stale entry for the same path. If two threads miss at once, each
        // computes a value and the later put wins.
        checksumCache.checksumsByPath.put(file.getPath(), cachedChecksum);

        return cachedChecksum.checksum;
    }
}
