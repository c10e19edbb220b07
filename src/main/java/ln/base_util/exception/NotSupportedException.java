package ln.base_util.exception;

/**
 * Thrown when an operation is not supported on this platform.
 */
public class NotSupportedException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Checked, so callers must handle or declare the unsupported case.
     */
    public NotSupportedException(String message) {
        super(message);
    }
}
