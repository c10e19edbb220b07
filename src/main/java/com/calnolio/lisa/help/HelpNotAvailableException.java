package com.calnolio.lisa.help;

/**
 * This exception is thrown if the help could not be loaded. Help not available at all, or
 * no content within the current context available.
 *
 */
public class HelpNotAvailableException extends RuntimeException {

    /**
     * Constructor without a cause.
     */
    public HelpNotAvailableException() {
    }

    /**
     * Constructor with a cause.
     *
     * @param cause the cause
     */
    public HelpNotAvailableException(Throwable cause) {
        // It is unchecked, so methods declaring it do not force callers to catch it; several
        // callers still catch it to fall back to null or an empty result.
        super(cause);
    }

    /**
     * Constructor with a cause description.
     *
     * @param causeDescription the cause description
     */
    public HelpNotAvailableException(String causeDescription) {
        super(causeDescription);
    }
}
