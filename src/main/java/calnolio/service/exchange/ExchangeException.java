/*
 * Checked exception for Exchange connection and item operations, built from a message, a cause, or
 * both.
 */
package calnolio.service.exchange;

public class ExchangeException extends Exception {

  public ExchangeException(String message) {
    super(message);
  }

  public ExchangeException(String message, Throwable cause) {
    super(message, cause);
  }

  public ExchangeException(Throwable cause) {
    super(cause);
  }
}
