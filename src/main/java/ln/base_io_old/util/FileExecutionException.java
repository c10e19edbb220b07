package ln.base_io_old.util;

/**
 * Thrown when the platform fails to open or execute a file or address.
 */
public class FileExecutionException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * The cause holds the failure the platform reported.
     */
    public FileExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
