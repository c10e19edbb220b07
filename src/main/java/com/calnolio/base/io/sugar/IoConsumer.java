package com.calnolio.base.io.sugar;

import java.io.IOException;

/**
 * Takes a value and may fail with an I/O error.
 */
@FunctionalInterface
public interface IoConsumer<T> {

	void accept(T value) throws IOException;
}
