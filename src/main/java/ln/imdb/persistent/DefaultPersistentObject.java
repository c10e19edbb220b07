package ln.imdb.persistent;

import ln.imdb.snapshot.api.InstanceConstructorElement;
import ln.imdb.txn.ChangeManager;
import ln.imdb.txn.Transaction;

import org.jetbrains.annotations.NotNull;

/**
 * Base of persistent classes. A subclass numbers its own persistent fields after those of its
 * superclass, so {@link #_ln_getFieldCount()} here is 0.
 */
public abstract class DefaultPersistentObject {

	protected DefaultPersistentObject() {
	}

	/**
	 * Restore constructors set nothing here; the fields are set afterwards through their indexes.
	 */
	protected DefaultPersistentObject(LogConstructorElement element) {
	}

	protected DefaultPersistentObject(InstanceConstructorElement element) {
	}

	/**
	 * 0 here, so the first field of a direct subclass gets index 0.
	 */
	public int _ln_getFieldCount() {
		return 0;
	}

	@NotNull
	protected ChangeManager _ln_getChangeManager(@NotNull Transaction transaction) {
		// Looked up through the transaction on every call, so this uses the change manager of the
		// transaction's IMDB.
		return transaction.getIMDB().getChangeManager();
	}
}
