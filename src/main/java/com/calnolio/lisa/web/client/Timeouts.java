/*
 * Shared Duration constants for client timeouts; the class only holds constants and cannot be
 * instantiated.
 */
package com.calnolio.lisa.web.client;

import com.calnolio.base.time.Duration;

public class Timeouts {

  /**
   * Throws even for calls from inside the class, so no instance can ever exist.
   */
  private Timeouts() {
    throw new UnsupportedOperationException("Not meant to be instantiated!");
  }

  /**
   * Default timeout.
   */
  public static final Duration DEFAULT_TIMEOUT = Duration.of(10L);
  
  public static final Duration REST_DEFAULT_CONNECT_TIMEOUT = Duration.of(15L);
}
