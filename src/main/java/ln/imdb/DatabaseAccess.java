package ln.imdb;

import java.util.concurrent.locks.Lock;

import ln.imdb.string.ModelKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A thread's access to a database, reading or writing. The access of the running request is bound
 * to the current thread; its data lock is the database's read or write lock, which the request takes
 * while it works on the data.
 */
public final class DatabaseAccess {
	/**
	 * At most one access per thread; only restoreToThread sets or clears it.
	 */
	private static final ThreadLocal<DatabaseAccess> CURRENT = new ThreadLocal<>();

	private final Database database;
	private final Lock dataLock;

	public DatabaseAccess(@NotNull Database database, boolean write) {
		this.database = database;
		// Fixed per access: a reading access always yields the shared read lock, a writing one the
		// exclusive write lock.
		this.dataLock = write ? database.getDataLock().writeLock() : database.getDataLock().readLock();
	}

	/**
	 * @throws IllegalStateException if no access is bound to the current thread.
	 */
	@NotNull
	public static DatabaseAccess current() {
		DatabaseAccess access = CURRENT.get();
		if (access == null) {
			throw new IllegalStateException("no database access bound to thread " + Thread.currentThread().getName());
		}
		return access;
	}

	@Nullable
	public static DatabaseAccess getNullableCurrent() {
		return CURRENT.get();
	}

	/**
	 * Binds the access to the current thread; null leaves the thread without one.
	 */
	public static void restoreToThread(@Nullable DatabaseAccess access) {
		if (access == null) {
			// remove() drops the thread's entry instead of keeping one that holds null.
			CURRENT.remove();
		} else {
			CURRENT.set(access);
		}
	}

	/**
	 * @return the data lock of the current thread's access, or null if it has none.
	 */
	@Nullable
	public static Lock getDataLock() {
		DatabaseAccess access = CURRENT.get();
		// Returns null here instead of throwing as current() does.
		return access == null ? null : access.dataLock;
	}

	@NotNull
	public Database getDatabase() {
		return database;
	}

	@NotNull
	public IMDBRoot getRoot() {
		return database.getBaseIMDB().getRoot();
	}

	@NotNull
	public ModelKey getModelKey() {
		return database.getModelKey();
	}
}
