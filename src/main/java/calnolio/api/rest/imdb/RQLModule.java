package calnolio.api.rest.imdb;

import ln.imdb.txn.Transaction;

import calnolio.api.rest.PersistentResourceRoot;

public interface RQLModule extends StaticRQLNamespace, StaticRQLResource, PersistentResourceRoot {

	/**
	 * Gets the root of the current transaction's IMDB.
	 * 
	 * @return The root of the current transaction
	 */
	static RQLModule current() {
		// Needs an active transaction, and fails with ClassCastException if that IMDB's root is
		// not an RQLModule.
		return (RQLModule) Transaction.current().getIMDB().getRoot();
	}

	@Override
	default StaticRQLNamespace getParentResource() {
		// Narrows the root's parent to StaticRQLNamespace; the cast fails if it is another kind of
		// resource.
		return (StaticRQLNamespace)PersistentResourceRoot.super.getParentResource();
	}
	
}
