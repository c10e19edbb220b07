package com.calnolio.permission;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The security manager of a context: it answers both the database and the workspace permission
 * checks. The manager of the running context is bound to the current thread.
 */
public abstract class SecurityManager implements DatabaseSecurityManager, PermissionSecurityManager {
	/**
	 * One manager per thread. Threads started from this one do not inherit it, and a pooled thread
	 * keeps it until it is detached.
	 */
	private static final ThreadLocal<SecurityManager> CURRENT = new ThreadLocal<>();

	/**
	 * Gets the security manager bound to the current thread.
	 *
	 * @return The bound security manager.
	 * @throws IllegalStateException If no security manager is bound to the current thread.
	 */
	@NotNull
	public static SecurityManager current() {
		SecurityManager securityManager = CURRENT.get();
		if (securityManager == null) {
			throw new IllegalStateException("no security manager attached to thread " + Thread.currentThread().getName());
		}
		return securityManager;
	}

	/**
	 * @return The security manager bound to the current thread, or null if there is none.
	 */
	@Nullable
	public static SecurityManager getIfPresent() {
		return CURRENT.get();
	}

	/**
	 * Binds the specified security manager to the current thread.
	 *
	 * @param securityManager The security manager to bind.
	 */
	public static void attachSecurityManager(@NotNull SecurityManager securityManager) {
		// Replaces any manager already bound to this thread.
		CURRENT.set(securityManager);
	}

	/**
	 * Removes the security manager bound to the current thread.
	 */
	public static void detachSecurityManager() {
		// Removes the entry, so the thread keeps no reference to the manager.
		CURRENT.remove();
	}

	/**
	 * Binds a security manager taken with {@link #getIfPresent()} to the current thread; null leaves the thread
	 * without one.
	 *
	 * @param securityManager The security manager to bind, or null.
	 */
	public static void restoreToThread(@Nullable SecurityManager securityManager) {
		// Together with getIfPresent, this lets a caller bind another manager and put the previous
		// state back afterwards, even when there was none.
		if (securityManager == null) {
			detachSecurityManager();
		} else {
			attachSecurityManager(securityManager);
		}
	}
}
