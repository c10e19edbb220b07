package ln.imdb.txn;

import ln.base_data.Data;
import ln.imdb.ModuleIMDB;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A unit of work on one IMDB. The transaction of the running request is bound to the current thread.
 */
public final class Transaction {
	/**
	 * One transaction per thread. The binding stays with the thread until restoreToThread(null)
	 * removes it, so a pooled thread carries it into its next task unless it is cleared.
	 */
	private static final ThreadLocal<Transaction> CURRENT = new ThreadLocal<>();

	private final ModuleIMDB imdb;

	public Transaction(@NotNull ModuleIMDB imdb) {
		this.imdb = imdb;
	}

	/**
	 * @throws IllegalStateException if no transaction is bound to the current thread.
	 */
	@NotNull
	public static Transaction current() {
		Transaction transaction = CURRENT.get();
		// Fails rather than returning null; test with containsTransaction first where no
		// transaction may be bound.
		if (transaction == null) {
			throw new IllegalStateException("no transaction bound to thread " + Thread.currentThread().getName());
		}
		return transaction;
	}

	public static boolean containsTransaction() {
		return CURRENT.get() != null;
	}

	/**
	 * Binds the transaction to the current thread; null leaves the thread without one.
	 */
	public static void restoreToThread(@Nullable Transaction transaction) {
		if (transaction == null) {
			CURRENT.remove();
		} else {
			CURRENT.set(transaction);
		}
	}

	@NotNull
	public ModuleIMDB getIMDB() {
		return imdb;
	}

	/**
	 * @return the data of the swapped field with the index of the object, null if none was written.
	 */
	@Nullable
	public Object readSwapData(@NotNull Object owner, int index) {
		return imdb.readSwapData(owner, index);
	}

	public void writeSwapData(@NotNull Object owner, int index, @Nullable Data data) {
		imdb.writeSwapData(owner, index, data);
	}
}
