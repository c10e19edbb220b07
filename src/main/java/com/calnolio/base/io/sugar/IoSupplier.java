package com.calnolio.base.io.sugar;

import java.io.IOException;

/**
 * Supplies a value and may fail with an I/O error.
 */
@FunctionalInterface
public interface IoSupplier<T> {

	T get() throws IOException;
}
