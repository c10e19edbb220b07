/*
 * Callback pair reporting either the result or the failure of an asynchronous execution.
 */
package com.calnolio.lisa.util;

public interface AsynchronousExecutionObserver {

    public void done(Object result);

    public void failed(Throwable ex);
}
