package ln.imdb;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import ln.imdb.module.ModuleKey;
import ln.imdb.string.ModelKey;

import org.jetbrains.annotations.NotNull;

/**
 * The in-memory database of a model: its base IMDB (module 0) and the lock that guards its data.
 */
public final class Database {
	private final ModelKey modelKey;
	private final ModuleIMDB baseIMDB;
	/**
	 * One lock per database; DatabaseAccess hands out its read or its write half.
	 */
	private final ReentrantReadWriteLock dataLock = new ReentrantReadWriteLock();

	public Database(@NotNull ModelKey modelKey, @NotNull IMDBRoot baseRoot) {
		this.modelKey = modelKey;
		// The base IMDB always has module number 0 and belongs to this database.
		this.baseIMDB = new ModuleIMDB(this, new ModuleKey(modelKey, 0), baseRoot);
	}

	@NotNull
	public ModelKey getModelKey() {
		return modelKey;
	}

	@NotNull
	public ModuleIMDB getBaseIMDB() {
		return baseIMDB;
	}

	@NotNull
	ReentrantReadWriteLock getDataLock() {
		return dataLock;
	}
}
