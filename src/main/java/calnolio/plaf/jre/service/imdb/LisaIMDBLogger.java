/*
 * Collects the statistics of one in-memory database load and writes them to the "imdb_statistics"
 * JSON column log, version 7. The constructor registers one column per statistic, each mapping a
 * LoadStatistics record to its value. start(K) stores the load context and opens a record under
 * it. The update and phase methods change that record through callLog, and finish() passes the
 * context to finishLog. Call start first: until then the stored context is null and the guarded
 * methods do nothing.
 */
package calnolio.plaf.jre.service.imdb;

import com.calnolio.lisa.datawrapper.data.DataTypes;
import com.calnolio.lisa.log.columnlogger.JSONLogger;

import java.io.File;

import ln.imdb.module.ModuleKey;

public abstract class LisaIMDBLogger<K> extends JSONLogger<K, LoadStatistics<K>> {

	/**
	 * Version handed to the column logger together with the log name and folder.
	 */
	private static final Integer logVersion = 7;
	private static final String logName = "imdb_statistics";
	/**
	 * Set by start(K) and used as the key of every later callLog; null before that.
	 */
	private K loadContext;
	private final ModuleKey moduleKey;

	protected LisaIMDBLogger(File logFolder, ModuleKey moduleKey) {
		super(logVersion, logName, logFolder);
		this.moduleKey = moduleKey;
		// Each lambda maps the LoadStatistics record to that column's value; the module key is
		// written as its string form.
		addColumn(DataTypes.VARCHAR_UNLIMITED, "imdb", statMessage -> statMessage.getModuleKey().toString());
		addColumn(DataTypes.VARCHAR_UNLIMITED, "user", LoadStatistics::getUserName);
		addColumn(DataTypes.LONG, "snapshotLogTime", LoadStatistics::getSnapshotLogTime);
		addColumn(DataTypes.LONG, "transactionLogTime", LoadStatistics::getTransactionLogTime);
		addColumn(DataTypes.LONG, "executionTime", LoadStatistics::getExecutionTime);
		addColumn(DataTypes.LONG, "initialUsedMemory", LoadStatistics::getInitialUsedMemory);
		addColumn(DataTypes.LONG, "snapshotMaxUsedMemory", LoadStatistics::getSnapshotMaxUsedMemory);
		addColumn(DataTypes.LONG, "transactionMaxUsedMemory", LoadStatistics::getTransactionMaxUsedMemory);
		addColumn(DataTypes.INT, "createdObjects", LoadStatistics::getCreatedObjects);
		addColumn(DataTypes.INT, "existingObjects", LoadStatistics::getExistingObjects);
		// Unlike the other columns, this value comes from the subclass's getMaxLNID rather than
		// from the record.
		addColumn(DataTypes.INT, "maxLNID", statMessage -> getMaxLNID());
		addColumn(DataTypes.INT, "reCacheCount", LoadStatistics::getReCacheCount);
		addColumn(DataTypes.LONG, "freedObjectsDuringReCache", LoadStatistics::getFreedObjectsDuringReCache);
		addColumn(DataTypes.LONG, "totalReCacheDuration", LoadStatistics::getTotalReCacheDuration);
		addColumn(DataTypes.LONG, "maximumPendingReferencesCount", LoadStatistics::getMaximumPendingReferencesCount);
		addColumn(DataTypes.LONG, "startTime", LoadStatistics::getStartTime);
		addColumn(DataTypes.LONG, "finishTime", LoadStatistics::getFinishTime);
		addColumn(DataTypes.LONG, "snapshotLogSize", LoadStatistics::getSnapshotLogSize);
		addColumn(DataTypes.LONG, "transactionLogSize", LoadStatistics::getTransactionLogSize);
	}

	/**
	 * The context is stored before startLog so that key() returns it for all later calls. The
	 * record's constructor captures start time, used memory and user at this moment.
	 */
	public final void start(K loadContext) {
		this.loadContext = loadContext;
		startLog(loadContext, new LoadStatistics<>(loadContext, moduleKey));
	}

	public final void finish() {
		// The context field is not cleared here, so the guarded methods still act after finish().
		finishLog(loadContext);
	}

	/**
	 * Has no effect unless start(K) has been called before.
	 */
	public final void updateMemoryUsage() {
		if (loadContext != null)
			callLog(key(), LoadStatistics::updateMemoryUsage);
	}

	/**
	 * Has no effect unless start(K) has been called before.
	 */
	public final void updateExistingObjects(int existingObjects) {
		if (loadContext != null)
			callLog(key(), stats -> stats.setExistingObjects(existingObjects));
	}

	/**
	 * Has no effect unless start(K) has been called before.
	 */
	public final void updateCreatedObjects(int createdObjects) {
		if (loadContext != null)
			callLog(key(), stats -> stats.setCreatedObjects(createdObjects));
	}

	/**
	 * Has no effect unless start(K) has been called before.
	 */
	public final void addSnapshotLogFileSize(long disk) {
		if (loadContext != null)
			callLog(key(), stats -> stats.setSnapshotLogSize(disk));
	}

	/**
	 * Has no effect unless start(K) has been called before.
	 */
	public final void firstActionStarted() {
		// Starts the snapshot phase on the record; the load subclass calls this when snapshot log
		// loading begins.
		if (loadContext != null)
			callLog(key(), LoadStatistics::markSnapshotStart);
	}

	/**
	 * Has no effect unless start(K) has been called before.
	 */
	public final void secondActionStarted() {
		// Ends the snapshot phase and starts the transaction phase on the record.
		if (loadContext != null)
			callLog(key(), LoadStatistics::markTransactionStart);
	}

	/**
	 * Has no effect unless start(K) has been called before.
	 */
	public final void actionFinished() {
		// Closes whichever phase is running; LoadStatistics.markLoadingFinished decides which
		// duration it fills.
		if (loadContext != null)
			callLog(key(), LoadStatistics::markLoadingFinished);
	}

	protected final K key() {
		// Returns the context given to start(K), or null before start(K) has run.
		return loadContext;
	}

	/**
	 * Value for the maxLNID column, left to the subclass.
	 */
	protected abstract Object getMaxLNID();
}
