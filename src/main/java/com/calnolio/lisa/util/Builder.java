/*
 * Generic factory contract: build() produces a finished instance of type T.
 */
package com.calnolio.lisa.util;

public interface Builder<T> {
    T build();
}
