/*
 * Checked base exception for resource failures that also reports whether logging should be
 * suppressed. Each constructor records a loggingEnabled flag, which is false unless a caller
 * passes true. isLoggingSuppressed returns its negation, so subclasses stay out of the logs unless
 * they opt in.
 */
package calnolio.api.rest.exceptions;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;
import ln.base_log.LoggingSuppressible;

import org.jetbrains.annotations.NotNull;

public abstract class ResourceException extends LNCheckedException implements LoggingSuppressible {

  private final boolean loggingEnabled;

  protected ResourceException(@NotNull Data message) {
    super(message);
    this.loggingEnabled = false;
  }

  protected ResourceException(@NotNull Data message, Throwable throwable) {
    super(message, throwable);
    this.loggingEnabled = false;
  }

  protected ResourceException(@NotNull Data message, Throwable throwable, boolean loggingEnabled) {
    super(message, throwable);
    this.loggingEnabled = loggingEnabled;
  }

  protected ResourceException(Exception exception) {
    super(exception);
    this.loggingEnabled = false;
  }

  protected ResourceException(Exception exception, boolean loggingEnabled) {
    super(exception);
    this.loggingEnabled = loggingEnabled;
  }

  /**
   * For example, ResourceIOException passes true, so for it this returns false and the failure
   * gets logged.
   */
  @Override
  public boolean isLoggingSuppressed() {
    return !loggingEnabled;
  }

}
