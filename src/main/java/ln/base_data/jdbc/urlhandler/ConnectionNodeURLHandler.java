package ln.base_data.jdbc.urlhandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The URLs of connections that refer to a connection stored elsewhere (a connection node), e.g.
 * "connectionnode:4711" for the node with the object ID 4711.
 */
public final class ConnectionNodeURLHandler {

    public static final String URL_PREFIX = "connectionnode:";

    private ConnectionNodeURLHandler() {
    }

    /**
     * The object ID of the node the URL refers to; null if the URL is null or not of this form.
     */
    @Nullable
    public static Long getConnectionNodeObjectIDFromURLOrNull(@Nullable String url) {
        // The prefix must match exactly, case included.
        if (url == null || !url.startsWith(URL_PREFIX)) return null;
        try {
            // Surrounding blanks are trimmed, so "connectionnode: 42 " gives 42. Text that is not
            // a number, or out of the long range, gives null.
            return Long.valueOf(url.substring(URL_PREFIX.length()).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
