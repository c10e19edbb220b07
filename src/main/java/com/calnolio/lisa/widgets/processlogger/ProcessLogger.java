package com.calnolio.lisa.widgets.processlogger;

import com.calnolio.lisa.security.PasswordHash;
import com.calnolio.lisa.util.interrupt.UserAbortedException;

import ln.base_data.Data;
import ln.base_data.time.point.DateTime;
import ln.source.api.Interruptable;

import org.jetbrains.annotations.NotNull;

/**
 * This class can be used to gather information about a process, its structure, its progress and
 * possible errors that occurred during the execution of the process.
 */
public interface ProcessLogger {
    /**
     * A no-op logger: every line is discarded.
     */
    ProcessLogger EMPTY = new AbstractStringProcessLogger() {
        @Override
        protected void appendLine(@NotNull Data data) {
        }
    };

    /**
     * This process provides a child process logger.
     */
    ProcessLogger logProcess(@NotNull Data viewName) throws UserAbortedException;

    /**
     * This process completes too fast for subprocesses to get logged. It's included in further logging but not as a parent and
     * cannot be expanded.
     */
    ProcessLogger logTimelessProcess(Data viewName) throws UserAbortedException;


    void setDebugDetails(@NotNull Data viewName);

    void setDebugDetailsPassword(PasswordHash debugDetailsPassword);

    void logDebug(@NotNull Data text) throws UserAbortedException;

    void logDebugWithDebugDetails(@NotNull Data text,
                                  @NotNull Data detailedText) throws UserAbortedException;

    void logInfo(@NotNull Data text) throws UserAbortedException;

    void logInfoWithDebugDetails(@NotNull Data text,
                                 @NotNull Data detailedText) throws UserAbortedException;

    void logMonospaced(@NotNull Data text) throws UserAbortedException;

    void logWarning(@NotNull Data text) throws UserAbortedException;

    void logWarningWithDebugDetails(@NotNull Data text,
                                    @NotNull Data detailedText) throws UserAbortedException;

    /**
     * Unlike the other logging methods, the error variants declare no UserAbortedException, so
     * errors can still be logged after an abort.
     */
    void logError(Throwable throwable);

    void logError(Throwable throwable, @NotNull Data viewName);

    /**
     * This log indicates that an error occured.
     *
     * @param error - The error as a data object. Should indicate what, where and when the error
     *              occurred.
     */
    void logError(@NotNull Data error);

    /**
     * This log indicates that an error occured.
     *
     * @param error     - The error as a data object. Should indicate what, where and when the error
     *                  occurred.
     * @param exception - The exception which caused this error.
     */
    void logErrorWithDebugDetails(@NotNull Data error,
                                  @NotNull Data exception);

    /**
     * Indicates the current progress of the process.
     */
    void updateProgress(@NotNull LogElementUpdater.LogEntryProducer entryProducer) throws UserAbortedException;

    /**
     * The row count is passed as given; its range is not checked here.
     */
    void updateDataRowCount(int rowCount) throws UserAbortedException;

    long getRootStartTime();

    /**
     * Start the ProcessLogElement
     */
    void start();

    void abortedByUser();

    void checkUserAborted() throws UserAbortedException;

    /**
     * Returns the time at which the process was stopped.
     */
    @NotNull
    DateTime stop();

    void waitForExecutingOperations();

    /**
     * Adds an Interruptable object to this Logger. The Object will be interrupted when this
     * Logger gets aborted.
     *
     * @return <code>true</code> if the Object was added and <code>false</code> if the Object
     *         was already in list.
     */
    boolean addInterruptable(Interruptable i);

    /**
     * Removes an Interruptable object from this Logger.
     *
     * @return <code>true</code> if the Object was removed and <code>false</code> if the Object
     *         was not found in the list.
     */
    boolean removeInterruptable(Interruptable i);

    /**
     * The element tree that backs this logger, used for display and XML export.
     */
    ProcessLogElement getProcessLogElement();

}
