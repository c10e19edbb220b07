package ln.imdb;

import ln.imdb.txn.Transaction;

/**
 * The state of a database while it is loaded from its logs.
 */
public interface DatabaseLoadContext {

	int getTotallyCreatedObjectCount();

	/**
	 * @return the transaction that replays the logs.
	 */
	Transaction getCurrentTxn();

	/**
	 * @return the highest object ID loaded so far.
	 */
	int getMaxLNID();
}
