package com.calnolio.permission;

import java.util.Optional;

import ln.base_data.permission.Permission;

/**
 * This interface covers workspace-specific permission checks. DatabaseSecurityManager handles the
 * database-only checks.
 */
public interface PermissionSecurityManager {

	/**
	 * Gets whether this manager can grant the specified permission.
	 *
	 * @param permission The permission to check.
	 * @return True if and only if this manager can grant the specified permission.
	 */
	boolean canGrantPermission(Permission permission);

	/**
	 * Gets whether this manager can grant all permissions.
	 *
	 * @return True if and only if this manager can grant all permissions.
	 */
	boolean canGrantAllPermissions();

	/**
	 * Gets whether this user can observe the user and user group workspaces.
	 *
	 * @return True if the user can observe the user and user group workspaces.
	 */
	boolean canObserveUserAndUserGroupsWorkspace();

	/**
	 * Gets whether this user can edit the user and user group workspaces.
	 * @return True iff the user can edit the user and user groups workspaces.
	 */
	boolean canEditUserAndUserGroupsWorkspace();

	/**
	 * Gets whether this user can edit the password security settings.
	 * @return True iff the user can edit the password security settings.
	 */
	default boolean canEditPasswordSecurity(){
		// Implementations deny this by default unless they override it.
		return false;
	}

	/**
	 * Gets whether this user can edit administrative accounts.
	 *
	 * @return True iff the user can edit administrative accounts.
	 */
	default boolean canEditAdministrativeUsers() {
		// This is denied by default, like canEditPasswordSecurity.
		return false;
	}

	/**
	 * Gets the grantable permission store of this permission handler.
	 *
	 * @return The grantable permission store if present.
	 */
	Optional<GrantablePermissionStore> getGrantablePermissionStore();

	/**
	 * Implementations must decide this themselves, because no default is provided.
	 */
	boolean canChangePasswordsManually();

	boolean canChangeEmailManually();
}
