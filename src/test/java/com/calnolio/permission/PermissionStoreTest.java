/*
 * Checks how PermissionStore merges what is added into each category. A permission that a broader
 * one already grants, or that a denial rules out, is not kept. The tests also cover removing
 * permissions, converting everything to read access, and the all-permissions flag of
 * GrantablePermissionStore. Two helpers wrap a store as an anonymous DatabaseSecurityManager or
 * PermissionSecurityManager. A UserSecurityManager built from them is then attached to the current
 * thread through SecurityManager and queried there.
 */
package com.calnolio.permission;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import ln.base_data.permission.Permission;

import org.junit.jupiter.api.Test;

class PermissionStoreTest {
	/**
	 * All four permissions share the category "section". "admin/users" lies below "admin", and the
	 * boolean marks write access, as convertAllToReadPermissions turns true into false.
	 */
	private static final Permission READ_ADMIN = Permission.allow("section", "admin", false);
	private static final Permission WRITE_ADMIN = Permission.allow("section", "admin", true);
	private static final Permission WRITE_USERS = Permission.allow("section", "admin/users", true);
	private static final Permission DENY_WRITE_ADMIN = Permission.deny("section", "admin", true);

	/**
	 * A user's security manager bound to the thread answers from the stores.
	 */
	@Test
	void threadBoundSecurityManagerAnswersFromStores() {
		PermissionStore store = new PermissionStore(new HashMap<>());
		store.addPermission(READ_ADMIN);
		GrantablePermissionStore grantable = new GrantablePermissionStore(new HashMap<>(), false);
		grantable.addPermission(WRITE_USERS);
		// The database side holds read access to "admin"; the grantable side may grant write
		// access to "admin/users".
		UserSecurityManager user = new UserSecurityManager(42, database("anna", store), permissions(grantable), false);

		// The manager stays bound to the thread until the finally block detaches it, even if an
		// assertion fails.
		SecurityManager.attachSecurityManager(user);
		try {
			SecurityManager current = SecurityManager.current();
			assertSame(user, current);
			assertTrue(current.isUser());
			assertEquals("anna", current.getUserName());
			// Read access to "admin/users" comes from read access to its parent "admin".
			assertTrue(current.hasPermission(Permission.allow("section", "admin/users", false)));
			// Write access is refused, because the database store holds only read access; being
			// able to grant a permission does not mean holding it.
			assertFalse(current.hasPermission(WRITE_USERS));
			assertTrue(current.canGrantPermission(WRITE_USERS));
			// The grantable store covers only "admin/users", not its parent "admin".
			assertFalse(current.canGrantPermission(WRITE_ADMIN));
		} finally {
			SecurityManager.detachSecurityManager();
		}
		assertNull(SecurityManager.getIfPresent());
		// Once detached, getIfPresent gives null while current throws.
		assertThrows(IllegalStateException.class, SecurityManager::current);
	}

	@Test
	void addKeepsOnlyWhatIsNotDeniedOrGranted() {
		PermissionStore store = new PermissionStore(new HashMap<>());
		store.addPermission(WRITE_USERS);
		store.addPermission(READ_ADMIN);
		// Both are kept, because write access to a child does not cover read access to its parent,
		// and the reverse does not hold either.
		assertEquals(Set.of(WRITE_USERS, READ_ADMIN), store.getPermissionsForCategory("section"));

		// the broader writing makes both needless
		store.addPermission(WRITE_ADMIN);
		assertEquals(Set.of(WRITE_ADMIN), store.getPermissionsForCategory("section"));
		// WRITE_USERS is now covered by WRITE_ADMIN and is reported as not editable.
		assertFalse(store.isEditable(WRITE_USERS));

		PermissionStore denying = new PermissionStore(new HashMap<>());
		denying.addPermission(DENY_WRITE_ADMIN);
		// Write access below a denied write path is dropped, while read access to "admin" is kept
		// because only writing is denied.
		denying.addPermission(WRITE_USERS);
		denying.addPermission(READ_ADMIN);
		assertEquals(Set.of(DENY_WRITE_ADMIN, READ_ADMIN), denying.getPermissionsForCategory("section"));
		// A category with no entries grants nothing.
		assertFalse(denying.grantsPermission(Permission.allow("other", "admin", false)));

		// a write denial leaves the broader read denial in place
		PermissionStore noReading = new PermissionStore(new HashMap<>());
		noReading.addPermission(Permission.deny("section", "admin", false));
		noReading.addPermission(DENY_WRITE_ADMIN);
		noReading.addPermission(READ_ADMIN);
		// The read denial still refuses READ_ADMIN after the write denial and the read allowance
		// are added.
		assertFalse(noReading.grantsPermission(READ_ADMIN));
	}

	@Test
	void deniedAddKeepsWhatItWouldGrant() {
		Permission readUsers = Permission.allow("section", "admin/users", false);
		Set<Permission> set = new LinkedHashSet<>(List.of(readUsers, DENY_WRITE_ADMIN));
		// The store starts from a prefilled map; its set is mutable and keeps insertion order.
		PermissionStore store = new PermissionStore(new HashMap<>(Map.of("section", set)));
		// WRITE_ADMIN adds nothing under the write denial, and the read of "admin/users" stays.
		store.addPermission(WRITE_ADMIN);
		assertEquals(Set.of(readUsers, DENY_WRITE_ADMIN), store.getPermissionsForCategory("section"));
	}

	@Test
	void removeAndReadOnlyConversion() {
		PermissionStore store = new PermissionStore(new HashMap<>());
		store.addPermission(WRITE_USERS);
		store.addPermission(Permission.allow("report", "", true));
		store.addPermission(Permission.deny("menu", "x", true));
		// Write allowances become read allowances, and the denial in "menu" disappears entirely.
		store.convertAllToReadPermissions();
		assertEquals(Set.of(Permission.allow("section", "admin/users", false)), store.getPermissionsForCategory("section"));
		assertTrue(store.getPermissionsForCategory("menu").isEmpty());

		store.removePermission(Permission.allow("report", "", true));
		// The write form is removed after conversion, and afterwards read access under "report" is
		// no longer granted.
		assertFalse(store.grantsPermission(Permission.allow("report", "any", false)));

		GrantablePermissionStore grantable = new GrantablePermissionStore(new HashMap<>(), false);
		grantable.addPermission(READ_ADMIN);
		// With the flag set, even write access in an unrelated category is granted.
		grantable.setAllPermissions(true);
		assertTrue(grantable.grantsPermission(Permission.allow("anything", "", true)));
		grantable.setAllPermissions(false);
		// Clearing the flag also drops READ_ADMIN, which was added before it.
		assertFalse(grantable.grantsPermission(READ_ADMIN));
	}

	/**
	 * Answers hasPermission straight from the given store and exposes that same store.
	 */
	private static DatabaseSecurityManager database(String userName, PermissionStore store) {
		return new DatabaseSecurityManager() {
			@Override
			public boolean hasPermission(Permission permission) {
				return store.grantsPermission(permission);
			}

			@Override
			public Optional<PermissionStore> getPermissionStore() {
				return Optional.of(store);
			}

			@Override
			public String getUserName() {
				return userName;
			}
		};
	}

	/**
	 * Grant queries come from the grantable store; every workspace, password and email ability
	 * answers false.
	 */
	private static PermissionSecurityManager permissions(GrantablePermissionStore store) {
		return new PermissionSecurityManager() {
			@Override
			public boolean canGrantPermission(Permission permission) {
				return store.grantsPermission(permission);
			}

			@Override
			public boolean canGrantAllPermissions() {
				return store.hasAllPermissions();
			}

			@Override
			public boolean canObserveUserAndUserGroupsWorkspace() {
				return false;
			}

			@Override
			public boolean canEditUserAndUserGroupsWorkspace() {
				return false;
			}

			@Override
			public Optional<GrantablePermissionStore> getGrantablePermissionStore() {
				return Optional.of(store);
			}

			@Override
			public boolean canChangePasswordsManually() {
				return false;
			}

			@Override
			public boolean canChangeEmailManually() {
				return false;
			}
		};
	}
}
