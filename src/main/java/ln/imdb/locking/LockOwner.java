package ln.imdb.locking;

/**
 * Who holds a lock, e.g. a user session.
 */
public interface LockOwner {

	/**
	 * @return the name shown to others who find the lock taken.
	 */
	String getName();
}
