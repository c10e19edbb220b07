/*
 * Declares a single string-to-string transformation, usable as a lambda.
 */
package com.calnolio.lisa.util;

public interface Replacer {
    String replace(String input);
}
