package com.calnolio.lisa.widgets.util;

/**
 * Lambda-friendly matcher used for search filtering; how toMatch is turned into text is left to
 * each implementation.
 */
@FunctionalInterface
public interface SearchMatcher{
  /**
   * Checks whether the parameter {@code toMatch} matches the search pattern {@code query}.
   * @param toMatch the object to match the search pattern
   * @param query the search pattern for matching
   * @param beginsWith whether the object must begin with the pattern rather than contain it
   * @return True if the object matches the pattern. Otherwise, false.
   */
  boolean matches(Object toMatch, String query, boolean beginsWith);
}
