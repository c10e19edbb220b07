package com.calnolio.permission;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.stream.Collectors;

import ln.base_data.permission.Permission;
import ln.base_util.IteratorUtil;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link PermissionStore} stores permissions in categories.
 * <p>
 * A permission store does not keep a permission assignment that is <i>granted</i> by a newly added permission
 * assignment, and does not add a permission that is denied by an existing one.
 * </p>
 */
public class PermissionStore implements Serializable {
	/**
	 * The caller's map is stored as given and is changed in place by add, remove and clear. It
	 * must therefore be mutable, and its sets must be mutable too.
	 */
	private final Map<String, Set<Permission>> categoryToPermissions;

	/**
	 * Creates a new permission store for the specified map.
	 * @param categoryToPermissions The mapping from category to {@link Set}s of {@link Permission}s.
	 */
	public PermissionStore(Map<String, Set<Permission>> categoryToPermissions){
		this.categoryToPermissions = categoryToPermissions;
	}

	/**
	 * Adds the specified permission to this permission store if it is not denied by other permissions and removes all
	 * permissions that are granted by this new permission.
	 * @param permission The permission to add.
	 */
	public void addPermission(Permission permission){
		// Only permissions in the same category are compared. Grant and deny relations across
		// categories are not considered.
		Set<Permission> set = categoryToPermissions.get(permission.getPermissionCategory());
		// An empty set is replaced by a fresh one. This skips the scan, which has nothing to
		// compare against anyway.
		if (set == null || set.isEmpty()) {
			set = new HashSet<>();
			categoryToPermissions.put(permission.getPermissionCategory(), set);
		} else {
			// A denied permission is rejected before any granted entry is removed.
			if (set.stream().anyMatch(p -> p.doNotAllows(permission))){
				// The new permission is denied by a permission. Therefore, the permission is not added.
				return;
			}
			Iterator<Permission> it = set.iterator();
			while (it.hasNext()){
				Permission p = it.next();
				if (permission.grants(p)){
					// The new permission grants this permission. Therefore, it is deleted from the store.
					it.remove();
				}
			}
		}
		// pre-condition: the permission is guaranteed to not be denied directly.
		set.add(permission);
	}

	/**
	 * Deletes the specified permission and all permissions granted by it.
	 *
	 * @param permission The permission to remove.
	 */
	public void removePermission(Permission permission){
		// Removing a permission from an unknown category does nothing. An emptied set is left in
		// the map under its category.
		Set<Permission> set = categoryToPermissions.get(permission.getPermissionCategory());
		if (set != null) {
			for (Iterator<Permission> it = set.iterator(); it.hasNext(); ) {
				Permission p = it.next();
				if (permission.grants(p))
					it.remove();
			}
			// This also removes the exact permission when grants does not treat it as granting
			// itself.
			set.remove(permission);
		}
	}

	/**
	 * Checks whether the specified permission is granted by a permission in this permission store.
	 *
	 * @param permission The permission which to check.
	 * @return True if and only if a stored permission grants the specified permission.
	 */
	public boolean grantsPermission(@NotNull Permission permission) {
		// A category with no entry means nothing is granted, so the method returns false rather
		// than throwing.
		Set<Permission> permissionSet = categoryToPermissions.get(permission.getPermissionCategory());
		if (permissionSet != null) {
			for (Permission next : permissionSet){
				if (next.grants(permission))
					return true;
			}
		}
		return false;
	}

	/**
	 * Creates a mutable mapping from categories to copies of sets of permission assignments.
	 * <p>
	 * Manual operations on the returned map or any of the assigned sets do not modify this store.
	 * </p>
	 *
	 * @return A mutable copied mapping from categories to sets of permission assignments.
	 */
	@NotNull
	public Map<String, Set<Permission>> getCategoryToPermissionsMap(){
		// Only the sets are copied. The Permission objects are shared with the store.
		return categoryToPermissions.entrySet().stream().collect(
				Collectors.toMap(Map.Entry::getKey, e -> new HashSet<>(e.getValue()))
		);
	}

	/**
	 * This flattens all category sets into one sequence. The order follows the map's values()
	 * order.
	 */
	private static class PermissionIterator implements Iterator<Permission>{
		private Iterator<Set<Permission>> setIterator;
		private Iterator<Permission> permissionIterator;

		public PermissionIterator(Map<String, Set<Permission>> categoryToPermissions){
			setIterator = categoryToPermissions.values().iterator();
		}

		@Override
		public boolean hasNext() {
			// Skips empty sets until a permission is found or all sets are exhausted.
			while (true) {
				if (permissionIterator != null && permissionIterator.hasNext())
					return true;
				if (!setIterator.hasNext())
					return false;
				// The map is not copied, so edits to the store while iterating affect this
				// iterator.
				permissionIterator = setIterator.next().iterator();
			}
		}

		@Override
		public Permission next() {
			// Calling hasNext() here also moves on to the next non-empty set. Without it, next()
			// could be called on an exhausted set iterator.
			if (!hasNext()){
				throw new NoSuchElementException();
			}
			return permissionIterator.next();
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Gets an iterator that iterates over all local permissions of this permission store.
	 * <p>
	 * The iterator does not support removal.
	 * The iterator has undefined behavior if the permission store is edited while iterating.
	 * </p>
	 *
	 * @return An iterator that iterates over all local permissions of this permission store.
	 */
	public final Iterator<Permission> getLocalPermissionsIterator() {
		return new PermissionIterator(categoryToPermissions);
	}

	/**
	 * Gets an iterator that iterates over all deep assigned permissions of this permission store.
	 * <p>
	 * Currently this returns the same as {@link #getLocalPermissionsIterator()}.
	 * </p>
	 * @return An iterator that iterates over all deep permissions of this permission store.
	 */
	public Iterator<Permission> getDeepPermissionIterator() {
		return getLocalPermissionsIterator();
	}

	/**
	 * Gets an iterator that iterates over all stored permissions with the specified category.
	 *
	 * @param category The category for which the iterator is liable to iterate permissions.
	 * @return An iterator over the stored permissions of the category, or an empty iterator if there are none.
	 */
	public Iterator<Permission> getPermissionIterator(String category) {
		Set<Permission> permissions = categoryToPermissions.get(category);
		if (permissions == null){
			// The result is empty rather than null, so callers can loop without checking.
			return IteratorUtil.getEmptyIterator();
		}
		return permissions.iterator();
	}

	/**
	 * Checks whether the permission can be edited.
	 * <p>
	 * A permission cannot be edited if it is granted by a different permission in this store.
	 * </p>
	 *
	 * @param permission The permission to edit.
	 * @return True if and only if the permission could be edited.
	 */
	public boolean isEditable(@NotNull Permission permission){
		// A stored permission that grants the given one makes it non-editable. Equality is
		// excluded, so a stored entry never blocks itself. An unknown category means the
		// permission is editable.
		Set<Permission> permissionSet = categoryToPermissions.get(permission.getPermissionCategory());
		if (permissionSet != null) {
			for (Permission next : permissionSet){
				if (next.grants(permission) && !next.equals(permission))
					return false;
			}
		}
		return true;
	}

	/**
	 * Gets the set of all permissions of this particular category. The returned set is backed by this store;
	 * an empty set is returned if the category is unknown.
	 * @param category The category of permissions to retrieve.
	 * @return The set of all permissions that belong to the specified category.
	 */
	public Set<Permission> getPermissionsForCategory(String category) {
		// The set returned for a known category is the live stored set, so changes to it change
		// the store. The empty set for an unknown category is immutable.
		if (categoryToPermissions.containsKey(category)){
			return categoryToPermissions.get(category);
		}else{
			return Collections.emptySet();
		}
	}

	/**
	 * Removes all permissions from this store.
	 */
	protected void removeAllPermissions() {
		categoryToPermissions.clear();
	}

	/**
	 * Converts all write permissions to read permissions if a transformation exists.
	 */
	protected void convertAllToReadPermissions() {
		// The map's own iterator is used so that emptied categories can be removed during the
		// loop.
		for (Iterator<Set<Permission>> it = categoryToPermissions.values().iterator(); it.hasNext(); ){
			Set<Permission> set = it.next();

			// A copy is iterated because the set is changed inside the loop. For example, if
			// {write A, read B} becomes {read A', read B}, iterating the live set could throw
			// ConcurrentModificationException.
			for (Permission previousPermission : new HashSet<>(set)) {
				if (previousPermission.isWritePermission()) {
					set.remove(previousPermission);
					Permission readPermission = previousPermission.createReadPermission();
					// A write permission with no read form is dropped, not kept.
					if (readPermission != null) {
						set.add(readPermission);
					}
				}
			}
			// A category whose only entries were write permissions with no read form becomes
			// empty. Such categories are removed.
			if (set.isEmpty()){
				it.remove();
			}
		}
	}

}
