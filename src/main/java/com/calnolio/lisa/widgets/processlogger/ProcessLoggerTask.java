/*
 * Base for a job whose logging calls go to a delegate logger; the constructor sets none, and init
 * installs it through setDelegate.
 */
package com.calnolio.lisa.widgets.processlogger;

import com.calnolio.lisa.util.interrupt.UserAbortedException;

public abstract class ProcessLoggerTask<T extends ProcessLogger> extends DelegatingProcessLogger<T> {

    protected ProcessLoggerTask() {
        super(null);
    }

    public final void init(T logger) {
        setDelegate(logger);
    }

    public abstract void execute() throws UserAbortedException;
}
