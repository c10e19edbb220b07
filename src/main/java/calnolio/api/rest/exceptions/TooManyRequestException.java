package calnolio.api.rest.exceptions;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;

import org.jetbrains.annotations.NotNull;

/**
 * TooManyRequestException - exception that is thrown when Request is rate-limited
 */
public class TooManyRequestException extends LNCheckedException{

  /**
   * Rate limit details passed on to the caller so it can retry after the reset.
   */
  private int secondsTilRateLimitReset;
  private int operationLimit;

  public TooManyRequestException(@NotNull Data data, int secondsTilRateLimitReset, int operationLimit) {
    super(data);
    this.secondsTilRateLimitReset = secondsTilRateLimitReset;
    this.operationLimit = operationLimit;
  }

  /**
   * After this time the Resource returns to normal operation.
   *
   * @return the time in seconds
   */
  public int getSecondsTilRateLimitReset() {
    return secondsTilRateLimitReset;
  }

  /**
   * Returns the operation limit that has been reached.
   *
   * @return the operation limit
   */
  public int getOperationLimit() {
    return operationLimit;
  }
}
