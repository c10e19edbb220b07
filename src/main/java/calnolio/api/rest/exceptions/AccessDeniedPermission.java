/*
 * Checked exception created only through accessDenied(), which always carries the fixed message
 * "access denied".
 */
package calnolio.api.rest.exceptions;

public final class AccessDeniedPermission extends Exception {

    public static AccessDeniedPermission accessDenied() {
        return new AccessDeniedPermission("access denied");
    }

    private AccessDeniedPermission(String message) {
        super(message);
    }


}
