package com.calnolio.lisa.widgets;

/**
 * Lambda-friendly so callers can close without handling checked exceptions.
 */
@FunctionalInterface
public interface Closable {

  /**
   * A close method that does not throw any checked exceptions.
   * <p>
   * Indicates that once a process is closed, resources or locks used in that process should be
   * disposed or freed.
   */
  void close();
}
