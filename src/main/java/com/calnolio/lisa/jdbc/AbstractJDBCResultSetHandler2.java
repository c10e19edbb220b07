package com.calnolio.lisa.jdbc;

import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

/**
 * Base for result set handlers that keeps a running row count and reports it to a process logger.
 */
public abstract class AbstractJDBCResultSetHandler2 implements JDBCResultSetHandler2 {

    private ProcessLogger processLogger;
    private int rowCount;

    protected AbstractJDBCResultSetHandler2(ProcessLogger processLogger) {
        this.processLogger = processLogger;
    }

    /**
     * call this regularly to increase the number of processed data rows and to report it to the process logger
     */
    protected void incDataRowCount() throws UserAbortedException {
        // The counter is incremented before it is reported, so the first call reports 1; a
        // UserAbortedException from the logger propagates to the caller.
        processLogger.updateDataRowCount(++rowCount);
    }

}
