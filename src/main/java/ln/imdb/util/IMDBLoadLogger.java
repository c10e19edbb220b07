package ln.imdb.util;

/**
 * Told the steps of loading a database: first the snapshot log, then the transaction log.
 */
public interface IMDBLoadLogger {

	void snapshotLogLoadingStarted();

	void transactionLogLoadingStarted();

	void loadingDatabaseFinished();

	/**
	 * Reads the count of objects created so far from the load context.
	 */
	void updateCreatedObjects();

	/**
	 * Pending reference counts before and after one re-cache pass.
	 */
	void logReCache(int pendingReferencesBefore, int pendingReferencesAfter, long duration);

	void updatePendingReferenceCount(long count);

	/**
	 * loadingSnapshot tells which of the two logs the read and total counts belong to.
	 */
	void reportLoadingProgress(boolean loadingSnapshot, long read, long total);

	void reportLoadingFinishProgress(boolean loadingSnapshot, long progress, long total);

	void addTransactionLogFileSize(long disk);
}
