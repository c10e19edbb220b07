package com.calnolio.permission;

import java.util.Map;
import java.util.Set;

import ln.base_data.permission.Permission;

import org.jetbrains.annotations.NotNull;

/**
 * A permission store that can additionally be marked as granting all permissions.
 */
public class GrantablePermissionStore extends PermissionStore {
    /**
     * This flag is not final, because setAllPermissions can change it after construction.
     */
    private boolean allPermissions;

    /**
     * Creates a new grantable permission store with the backing store and all permissions flag.
     * @param categoryToPermissions The mapping from category to permissions.
     * @param allPermissions Whether all permissions are granted.
     */
    public GrantablePermissionStore(Map<String, Set<Permission>> categoryToPermissions, boolean allPermissions) {
        super(categoryToPermissions);
        this.allPermissions = allPermissions;
    }

    /**
     * Checks whether this store has all permissions.
     * @return True iff this store has all permissions.
     */
    public boolean hasAllPermissions() {
        return allPermissions;
    }

    /**
     * Sets the attribute whether this store has all permissions.
     * Invokes {@link #removeAllPermissions()} when set to true.
     * @param allPermissions The boolean whether this store has all permissions or not.
     */
    public void setAllPermissions(boolean allPermissions) {
        // The flag is set before the stored permissions are cleared. Once all permissions are
        // granted, the individual entries are redundant and are dropped. Setting the flag back to
        // false does not restore them, so the store is then empty.
        this.allPermissions = allPermissions;
        if (allPermissions)
            removeAllPermissions();
    }

    @Override
    public boolean grantsPermission(@NotNull Permission permission) {
        // When the flag is set, this returns true for any permission without looking at the
        // categories.
        return allPermissions || super.grantsPermission(permission);
    }


}
