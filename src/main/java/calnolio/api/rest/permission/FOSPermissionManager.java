package calnolio.api.rest.permission;

import ln.base_data.uri.URIPath;
import ln.imdb.IMDBRoot;
import ln.imdb.txn.Transaction;

import calnolio.api.rest.PersistentResourceRoot;

/**
 * {@link PermissionManager} for FOS.
 * <p>
 * Clients should query it using {@link #getInstance()}.
 *
 */
public interface FOSPermissionManager extends PermissionManager {

	/**
	 * {@link FOSPermissionManager} that has no permissions.
	 * <p>
	 * Used as fallback implementation.
	 */
	public static final FOSPermissionManager NO_PERMISSION = new FOSPermissionManager() {

		// Denies every account and position.
		@Override
		public boolean hasAccountOrPositionAccessPermission(URIPath targetAccountOrPosition) {
			return false;
		}

		@Override
		public boolean hasBasicMasterDataPermissions() {
			return false;
		}

	};

	/**
	 * Retrieves the {@link FOSPermissionManager} of the base IMDB's root.
	 * <p>
	 * If the base IMDB has no {@link FOSPermissionManager}, then it returns a {@link FOSPermissionManager} without any permissions.
	 */
	public static FOSPermissionManager getInstance() {
		// Reads the base IMDB's root rather than the current IMDB's root, so the permissions come
		// from the base database. Needs an active transaction.
		final IMDBRoot imdbRoot = Transaction
				.current()
				.getIMDB()
				.getDatabase()
				.getBaseIMDB()
				.getRoot();
		// A root that is not a PersistentResourceRoot, or whose permission manager is not an
		// FOSPermissionManager, falls back to NO_PERMISSION, so this method never returns null.
		if (imdbRoot instanceof PersistentResourceRoot) {
			final PersistentResourceRoot root = (PersistentResourceRoot) imdbRoot;

			final PermissionManager permissionManager = root.getPermissionManager();
			if (permissionManager instanceof FOSPermissionManager) {
				return (FOSPermissionManager) permissionManager;
			}
		}
		return NO_PERMISSION;
	}

	/**
	 * @param targetAccountOrPosition
	 *            the account/position address of the account or position being accessed
	 * @return whether access to the account or position with the specified {@link URIPath} is permitted.
	 * @throws IllegalArgumentException
	 *             if the {@link URIPath} is not an account or position address
	 */
	boolean hasAccountOrPositionAccessPermission(URIPath targetAccountOrPosition) throws IllegalArgumentException;

	/**
	 * Whether basic master data permissions are granted; NO_PERMISSION returns false.
	 */
	boolean hasBasicMasterDataPermissions();

}
