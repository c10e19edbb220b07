/*
 * Feeds the database loader's load callbacks into the shared statistics record. Snapshot start,
 * transaction start and finish map onto the base class's phase markers, and re-cache,
 * pending-reference and log-size reports update LoadStatistics through callLog. Progress reports
 * skip the record and go straight to the "Database" info log. Every call uses key(), the load
 * context stored by start(K).
 */
package calnolio.plaf.jre.service.imdb;

import com.calnolio.lisa.util.filehandling.FileUtil;

import java.io.File;

import ln.base_data.text.Text;
import ln.base_log.Logger;
import ln.imdb.DatabaseLoadContext;
import ln.imdb.module.ModuleKey;
import ln.imdb.util.IMDBLoadLogger;

public class LisaIMDBLoadLogger extends LisaIMDBLogger<DatabaseLoadContext> implements IMDBLoadLogger {

	public LisaIMDBLoadLogger(File logFolder, ModuleKey moduleKey) {
		super(logFolder, moduleKey);
	}

	@Override
	public void snapshotLogLoadingStarted() {
		firstActionStarted();
	}

	@Override
	public void transactionLogLoadingStarted() {
		secondActionStarted();
	}

	@Override
	public void loadingDatabaseFinished() {
		actionFinished();
	}

	@Override
	public void updateCreatedObjects() {
		// Reads the running total of created objects from the load context and passes it to the
		// base setter, which ignores it before start(K).
		updateCreatedObjects(key().getTotallyCreatedObjectCount());
	}

	@Override
	public void logReCache(int pendingReferencesBefore, int pendingReferencesAfter, long duration) {
		// The freed count is the drop in pending references. For example, 500 before and 120 after
		// records 380 freed objects, together with the duration.
		callLog(key(), stats -> stats.recordReCache(pendingReferencesBefore - pendingReferencesAfter, duration));
	}

	@Override
	public void updatePendingReferenceCount(long count) {
		callLog(key(), stats -> stats.updateMaxPendingReferences(count));
	}

	@Override
	public void reportLoadingProgress(boolean loadingSnapshot, long read, long total) {
		// The product is taken in long before the int cast, so 300 of 1200 bytes gives 25. A total
		// of 0 throws ArithmeticException.
		int percent = (int) (read * 100 / total);
		Logger.info("Database", Text.safeValueOf(String.format("loaded %d%% of %s %s log data for %s",
				percent, FileUtil.toReadableFilesizeString(total), loadingSnapshot ? "snapshot" : "transaction", key().getCurrentTxn().getIMDB())));
	}

	@Override
	public void reportLoadingFinishProgress(boolean loadingSnapshot, long progress, long total) {
		int percent = (int) (progress * 100 / total);
		Logger.info("Database", Text.safeValueOf(String.format("computed %d%% of all persistent %s changes for %s",
				percent, loadingSnapshot ? "snapshot" : "transaction", key().getCurrentTxn().getIMDB())));
	}

	@Override
	public void addTransactionLogFileSize(long disk) {
		callLog(key(), stats -> stats.setTransactionLogSize(disk));
	}

	@Override
	protected Object getMaxLNID() {
		return key().getMaxLNID();
	}
}
