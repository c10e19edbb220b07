/*
 * Sends a script execution exception to a process logger, logging it only while the exception's
 * isFirstLog check returns true. logOnce always logs at error level. logOnceWithDebugDetails picks
 * the log level from an ErrorHandling value and attaches the exception's details followed by its
 * message and stack trace. For RAISE_ERROR it also throws the exception back to the caller.
 */
package com.calnolio.lisa.util;

import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import ln.base_data.Data;
import ln.base_data.exception.LNException;
import ln.base_data.text.TextBlock;
import ln.base_util.ThrowableUtil;
import ln.source.api.ErrorHandling;
import ln.source.api.ScriptExecutionException;

public class ScriptExceptionUtil {

    /**
     * Logs the exception only the first time called.
     */
    public static void logOnce(ScriptExecutionException scriptExecutionException, ProcessLogger processLogger) {
        // Whether to log is decided only by the exception's own isFirstLog result, so passing a
        // different ProcessLogger does not make a second log happen.
        if (scriptExecutionException.isFirstLog()) {
            processLogger.logError(scriptExecutionException);
        }
    }

    /**
     * Logs the exception only the first time called and throws the
     * exception if handling has been set to RAISE_ERROR.
     * This will generate additional details for debug messages.
     */
    public static void logOnceWithDebugDetails(ScriptExecutionException scriptExecutionException, ProcessLogger processLogger, ErrorHandling errorHandling) throws UserAbortedException, ScriptExecutionException {
        if (scriptExecutionException.isFirstLog()) {
            // A null handling both logs at plain error level and skips the rethrow below, because
            // null never equals RAISE_ERROR.
            if (errorHandling == null) {
                // no handling given: log as plain error
                processLogger.logError(scriptExecutionException);
            } else {
                String debugDetails = ThrowableUtil.getMessageAndStackTrace(scriptExecutionException);
                // The debug text is the exception's details, a newline, then the message and stack
                // trace, wrapped as one TextBlock.
                TextBlock textBlock = TextBlock.safeValueOf(scriptExecutionException.getDetails() + '\n' + debugDetails);
                // Each case sends the same message data and debug block, at the level the handling
                // names; RAISE_ERROR logs at error level before the throw below.
                switch (errorHandling) {
                    case LOG_DEBUG:
                        processLogger.logDebugWithDebugDetails(LNException.getMessageDataFrom(scriptExecutionException), (Data) textBlock);
                        break;
                    case LOG_INFO:
                        processLogger.logInfoWithDebugDetails(LNException.getMessageDataFrom(scriptExecutionException), (Data) textBlock);
                        break;
                    case LOG_WARNING:
                        processLogger.logWarningWithDebugDetails(LNException.getMessageDataFrom(scriptExecutionException), (Data) textBlock);
                        break;
                    case RAISE_ERROR:
                        processLogger.logErrorWithDebugDetails(LNException.getMessageDataFrom(scriptExecutionException), (Data) textBlock);
                        break;
                    default:
                        throw new IllegalStateException("snh: unexpected Errorhandling " + errorHandling);
                }
            }
        }
        // This check sits outside the first-log check, so RAISE_ERROR throws on every call, even
        // when logging was skipped because the exception was already logged.
        if (errorHandling == ErrorHandling.RAISE_ERROR) {
            throw scriptExecutionException;
        }
    }

}
