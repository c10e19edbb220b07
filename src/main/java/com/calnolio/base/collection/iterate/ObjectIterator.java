package com.calnolio.base.collection.iterate;

import java.util.Iterator;

/**
 * An iterator over objects of the program's collections.
 */
public interface ObjectIterator<T> extends Iterator<T> {
}
