/*
 * Wraps two delegates and adds a fixed user object ID and server-administrator flag. User name,
 * permission checks and the permission store come from the DatabaseSecurityManager; grant,
 * workspace, password and email rights come from the PermissionSecurityManager. Nothing is cached,
 * so each answer reflects the delegate's state at call time.
 */
package com.calnolio.permission;

import java.util.Optional;

import ln.base_data.permission.Permission;

/**
 * Represents the security manager for a user context.
 * In this implementation, all of the requests are forwarded to the database manager and the permission management.
 * <p>
 * A user security manager can always be associated with a user object id.
 * </p>
 */
public class UserSecurityManager extends SecurityManager{
	private final long userObjectId;
	private final DatabaseSecurityManager databaseSecurityManager;
	private final PermissionSecurityManager permissionSecurityManager;
	/**
	 * Only reported by isServerAdministrator; none of the forwarded permission checks consult it.
	 */
	private final boolean serverAdministrator;

	/**
	 * Both delegates must be non-null, since every forwarding method dereferences one of them.
	 */
	public UserSecurityManager(long userObjectId, DatabaseSecurityManager databaseSecurityManager,
							   PermissionSecurityManager permissionSecurityManager, boolean serverAdministrator) {
		this.userObjectId = userObjectId;
		this.databaseSecurityManager = databaseSecurityManager;
		this.permissionSecurityManager = permissionSecurityManager;
		this.serverAdministrator = serverAdministrator;
	}

	@Override
	public long getUserObjectID() {
		return userObjectId;
	}

	/**
	 * Paired with getUserObjectID returning the stored ID, so callers that test this first never
	 * reach an AssertionError.
	 */
	@Override
	public boolean isUser() {
		return true;
	}

	/**
	 * The name comes from the database delegate, not from userObjectId, and the two are never
	 * cross-checked.
	 */
	@Override
	public String getUserName() {
		return databaseSecurityManager.getUserName();
	}

	@Override
	public boolean hasPermission(Permission permission) {
		return databaseSecurityManager.hasPermission(permission);
	}

	@Override
	public Optional<PermissionStore> getPermissionStore() {
		return databaseSecurityManager.getPermissionStore();
	}

	@Override
	public boolean canGrantPermission(Permission permission) {
		return permissionSecurityManager.canGrantPermission(permission);
	}

	@Override
	public boolean canGrantAllPermissions() {
		return permissionSecurityManager.canGrantAllPermissions();
	}

	@Override
	public boolean canObserveUserAndUserGroupsWorkspace() {
		return permissionSecurityManager.canObserveUserAndUserGroupsWorkspace();
	}

	@Override
	public boolean canEditUserAndUserGroupsWorkspace() {
		return permissionSecurityManager.canEditUserAndUserGroupsWorkspace();
	}

	/**
	 * Forwarding means the delegate's own override decides, rather than the interface default of
	 * false.
	 */
	@Override
	public boolean canEditPasswordSecurity() {
		return permissionSecurityManager.canEditPasswordSecurity();
	}

	@Override
	public boolean canEditAdministrativeUsers() {
		return permissionSecurityManager.canEditAdministrativeUsers();
	}

	@Override
	public Optional<GrantablePermissionStore> getGrantablePermissionStore() {
		return permissionSecurityManager.getGrantablePermissionStore();
	}

	@Override
	public boolean canChangePasswordsManually() {
		return permissionSecurityManager.canChangePasswordsManually();
	}

	@Override
	public boolean canChangeEmailManually() {
		return permissionSecurityManager.canChangeEmailManually();
	}

	/**
	 * Fixed at construction and independent of both delegates.
	 */
	public boolean isServerAdministrator() {
		return 	serverAdministrator;
	}

}
