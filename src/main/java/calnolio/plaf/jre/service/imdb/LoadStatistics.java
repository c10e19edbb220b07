/*
 * Holds the statistics of one load as a column log entry: timings in milliseconds from a UTC
 * clock, used heap in whole megabytes, object counts, re-cache totals and log file sizes. Timing
 * and memory fields start at -1, meaning not measured, and the re-cache and size fields start at
 * 0. The phase methods are meant to run in order: markSnapshotStart, markTransactionStart,
 * markLoadingFinished. While snapshotEndTime stays negative, the record treats the load as still
 * in the snapshot phase, both for memory samples and for the duration filled at the end.
 */
package calnolio.plaf.jre.service.imdb;

import com.calnolio.lisa.log.columnlogger.ColumnLog;

import java.time.Clock;

import ln.imdb.module.ModuleKey;

final class LoadStatistics<K> extends ColumnLog<K> {
	private static final Clock clock = Clock.systemUTC();
	/**
	 * 1024 * 1024 = 1048576 bytes, so used memory is truncated to whole megabytes.
	 */
	private static final int MEGABYTE = 1024 * 1024;

	private final ModuleKey moduleKey;
	private String userName;
	private final long startTime;
	/**
	 * -1 marks a time not yet taken. The getters return it unchanged, so phases that never ran log
	 * -1.
	 */
	private long snapshotEndTime = -1, snapshotStartTime = -1, finishTime = -1, transactionLogTime = -1,
			snapshotLogTime = -1, executionTime = -1;
	private final long initialUsedMemory;
	private long snapshotMaxUsedMemory = -1, transactionMaxUsedMemory = -1;
	private int existingObjects = -1;
	private int createdObjects = -1;

	private int reCacheCount = 0;
	/**
	 * Totals across every recordReCache call; the pending maximum only grows.
	 */
	private long freedObjectsDuringReCache = 0, totalReCacheDuration = 0, maximumPendingReferencesCount = 0;

	private long snapshotLogSize = 0, transactionLogSize = 0;

	LoadStatistics(K loadContext, ModuleKey moduleKey) {
		super(loadContext);
		this.moduleKey = moduleKey;
		// Taken when the record is built, which is during start(K).
		startTime = clock.millis();
		initialUsedMemory = getUsedMemory();
		captureUser();
	}

	ModuleKey getModuleKey() {
		return moduleKey;
	}

	String getUserName() {
		return userName;
	}

	long getStartTime() {
		return startTime;
	}

	long getFinishTime() {
		return finishTime;
	}

	long getTransactionLogTime() {
		return transactionLogTime;
	}

	long getSnapshotLogTime() {
		return snapshotLogTime;
	}

	long getExecutionTime() {
		return executionTime;
	}

	long getInitialUsedMemory() {
		return initialUsedMemory;
	}

	long getSnapshotMaxUsedMemory() {
		return snapshotMaxUsedMemory;
	}

	long getTransactionMaxUsedMemory() {
		return transactionMaxUsedMemory;
	}

	int getExistingObjects() {
		return existingObjects;
	}

	void setExistingObjects(int existingObjects) {
		this.existingObjects = existingObjects;
	}

	int getCreatedObjects() {
		return createdObjects;
	}

	void setCreatedObjects(int createdObjects) {
		this.createdObjects = createdObjects;
	}

	int getReCacheCount() {
		return reCacheCount;
	}

	long getFreedObjectsDuringReCache() {
		return freedObjectsDuringReCache;
	}

	long getTotalReCacheDuration() {
		return totalReCacheDuration;
	}

	long getMaximumPendingReferencesCount() {
		return maximumPendingReferencesCount;
	}

	long getSnapshotLogSize() {
		return snapshotLogSize;
	}

	long getTransactionLogSize() {
		return transactionLogSize;
	}

	void markTransactionStart() {
		this.snapshotEndTime = clock.millis();
		this.executionTime = clock.millis() - startTime;
		// The snapshot duration runs from markSnapshotStart to now. For example, start 1000 and
		// now 4500 give snapshotLogTime 3500. executionTime becomes the time since the record was
		// created.
		this.snapshotLogTime = snapshotEndTime - snapshotStartTime;
		captureUser();
	}

	void markSnapshotStart() {
		this.snapshotStartTime = clock.millis();
		// Measured from the snapshotStartTime just set, so executionTime holds only the gap
		// between the two clock reads until a later call overwrites it.
		this.executionTime = clock.millis() - snapshotStartTime;
		captureUser();
	}

	void markLoadingFinished() {
		// A positive snapshotEndTime means markTransactionStart ran, so the time since then is the
		// transaction phase. Otherwise only a snapshot was loaded, and its duration runs from
		// snapshotStartTime to now.
		if (snapshotEndTime > 0) {
			assert snapshotLogTime >= 0;
			transactionLogTime = clock.millis() - snapshotEndTime;
		} else
			snapshotLogTime = clock.millis() - snapshotStartTime;
	}

	void updateMemoryUsage() {
		long usedMemory = getUsedMemory();
		// Stores the latest sample rather than a maximum, in the field of the current phase.
		if (snapshotEndTime < 0)
			snapshotMaxUsedMemory = usedMemory;
		else
			transactionMaxUsedMemory = usedMemory;
	}

	void recordReCache(long reCachedObjects, long duration) {
		// Each call counts one re-cache and adds its freed objects and duration to the totals.
		reCacheCount++;
		freedObjectsDuringReCache += reCachedObjects;
		totalReCacheDuration += duration;
	}

	void updateMaxPendingReferences(long pendingReferencesCount) {
		// Keeps the largest count seen. The value starts at 0, so negative reports never replace
		// it.
		this.maximumPendingReferencesCount = Math.max(maximumPendingReferencesCount, pendingReferencesCount);
	}

	void setSnapshotLogSize(long snapshotLogSize) {
		this.snapshotLogSize = snapshotLogSize;
	}

	void setTransactionLogSize(long transactionLogSize) {
		this.transactionLogSize = transactionLogSize;
	}

	@Override
	protected void finished() {
		// Total execution time is measured from construction; start 1000 and finish 9000 give
		// 8000.
		finishTime = clock.millis();
		executionTime = finishTime - startTime;
		captureUser();
	}

	/**
	 * Stores the current user's name, or "-" when the security manager reports no user. It runs
	 * again at each phase change and at finish, so the latest value is the one logged.
	 */
	private void captureUser() {
		com.calnolio.permission.SecurityManager securityManager = com.calnolio.permission.SecurityManager.current();
		if (securityManager.isUser())
			this.userName = securityManager.getUserName();
		else
			this.userName = "-";
	}

	private long getUsedMemory() {
		Runtime runtime = Runtime.getRuntime();
		// Used heap is total minus free heap, divided into megabytes.
		return (runtime.totalMemory() - runtime.freeMemory()) / MEGABYTE;
	}
}
