package calnolio.api.rest.permission;

/**
 * Interface for a permission manager.
 * <p>
 * Permission Managers are retrieved from {@link calnolio.api.rest.PersistentResourceRoot}.
 *
 */
public interface PermissionManager {

}
