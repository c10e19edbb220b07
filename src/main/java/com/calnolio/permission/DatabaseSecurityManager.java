package com.calnolio.permission;

import java.util.Optional;

import ln.base_data.permission.Permission;

import org.jetbrains.annotations.Contract;

/**
 * A security manager that checks the database permissions of a user.
 * <p>
 * This covers authentications that only require database permissions but not workspace specific
 * permissions (those are handled by the {@link PermissionSecurityManager}).
 *
 * @see PermissionSecurityManager
 */
public interface DatabaseSecurityManager {
	/**
	 * Checks whether this security manager has the specified permission.
	 *
	 * @param permission The permission which to check.
	 * @return True if and only if this security manager has the specified permission.
	 */
	@Contract(pure = true)
	boolean hasPermission(Permission permission);

	/**
	 * Gets the {@link PermissionStore} that makes up the permissions of the user.
	 *
	 * @return The permissions store of this manager. May not always be present.
	 */
	Optional<PermissionStore> getPermissionStore();

	/**
	 * Gets the name of the user.
	 *
	 * @return The name of the specific user.
	 */
	String getUserName();

	/**
	 * Gets the object ID of the user or throws an error if this manager does not deal with a single user.
	 * @return The object ID of the user.
	 * @throws AssertionError For managers that are not associated with a single user.
	 * @see #isUser()
	 */
	default long getUserObjectID() {
		// Managers that are not tied to one user keep this default. Callers should check isUser()
		// first, because an AssertionError is not caught by code that only catches Exception.
		throw new AssertionError("snh - Unknown object id for a user.");
	}

	/**
	 * Checks whether this manager manages a single user and the {@link #getUserObjectID()} method is supported.
	 * @return True iff this manager manages a single user.
	 */
	default boolean isUser() {
		// This must stay in sync with getUserObjectID(). Overriding only one of the two breaks the
		// contract that isUser() guards.
		return false;
	}
}
