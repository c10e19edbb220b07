/*
 * Base for one in-progress log entry identified by a key. The logger calls finished() when it
 * removes the entry for writing.
 */
package com.calnolio.lisa.log.columnlogger;

public abstract class ColumnLog<T> {

    protected final T key;

    public ColumnLog(T key) {
        this.key = key;
    }

    protected abstract void finished();

}
