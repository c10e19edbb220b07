package ln.imdb.locking;

import ln.imdb.util.LockingException;

/**
 * An object that a {@link LockOwner} can lock against changes by others.
 */
public interface Lockable {

	/**
	 * @param lockOwnerToDisplay the owner who holds the lock.
	 * @return the exception that tells a caller the object is locked.
	 */
	LockingException createLockingException(LockOwner lockOwnerToDisplay);
}
