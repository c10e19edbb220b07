/*
 * Receives process state reports (OK, error, running, aborted) and answers whether running.
 */
package com.calnolio.lisa.widgets.processlogger.ui;

public interface StateCommunicator {
    public void stateIsOK();
    public void stateIsError();
    public void stateIsRunning();
    public void stateIsAborted();

    public boolean hasRunningState();
}
