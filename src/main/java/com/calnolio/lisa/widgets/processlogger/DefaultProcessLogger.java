package com.calnolio.lisa.widgets.processlogger;

import com.calnolio.lisa.security.PasswordHash;
import com.calnolio.lisa.util.interrupt.UserAbortController;
import com.calnolio.lisa.util.interrupt.UserAbortedException;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.time.point.DateTime;
import ln.base_data.time.point.UTC;
import ln.base_util.LNStringTokenizer;
import ln.base_util.ThreadUtil;
import ln.base_util.ThrowableUtil;
import ln.source.api.Interruptable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides the default functionality for the ProcessLogger interface. 
 */
public class DefaultProcessLogger implements ProcessLogger {
	 
	/** the log element updater */
	private LogElementUpdater updater;	
	
	/** the current log element of this process logger */
	private ProcessLogElement element;
	
	/** the controller in charge of cancelling user aborted processes */
	private UserAbortController controller;
	
	/** 
	 * Constructor.
	 * @param updater the log element updater
	 * @param element the current process log element
	 * @param controller the user abort controller, or null for no check
	 */
	public DefaultProcessLogger(final LogElementUpdater updater, final ProcessLogElement element,
								@Nullable final UserAbortController controller) {
		this.updater = updater;
		this.element = element;
		this.controller = controller;
	}
	
	/** 
	 * Constructor.
	 */
	public DefaultProcessLogger() {
		// The root has no parent element, is timeless and has no abort controller, so abort checks
		// never throw.
		this(new LogElementUpdater(), new ProcessLogElement(null, true,
			 Text.valueOf("Root")), null);
	}

	@Override
	public final boolean addInterruptable(final Interruptable interruptable) {
		// Without a controller nothing is registered and false tells the caller so.
		if(controller != null){
			controller.registerInterruptableByUser(interruptable);
			return true;
		}
		return false;
	}
	
	@Override
	public final boolean removeInterruptable(final Interruptable interruptable) {
		// Mirrors addInterruptable; false means no controller was present.
		if(controller != null){
			controller.deregisterInterruptableByUser(interruptable);
			return true;
		}
		return false;
	}
	
	@Override
	public final ProcessLogger logProcess(@NotNull final Data localizedMessage) throws UserAbortedException {
		// The abort check comes before any element is queued, so an aborted run adds nothing more
		// to the log.
		checkUserAborted();
		return doLogProcess(false, localizedMessage);
	}
	
	@Override
	public final ProcessLogger logTimelessProcess(@NotNull final Data localizedMessage) throws UserAbortedException {
		checkUserAborted();
		return doLogProcess(true, localizedMessage);
	}
	
	@Override
	public final void logDebug(@NotNull final Data msg) throws UserAbortedException {
		checkUserAborted();
		// Each non-empty line of the message becomes a separate DEBUG element with no details.
		for (final String s : splitLines(DisplayDataFormatContextManager.toDisplayString(msg))) {
			doLogMessage(LogElementType.DEBUG, Text.safeValueOf(s), TextBlock.NIL);
		}
	}
	
	@Override
	public final void logInfo(@NotNull final Data msg) throws UserAbortedException {
		checkUserAborted();
		for (final String s : splitLines(DisplayDataFormatContextManager.toDisplayString(msg))) {
			doLogMessage(LogElementType.INFO, Text.safeValueOf(s), TextBlock.NIL);	
		}
	}
	
	@Override
	public final void logMonospaced(@NotNull final Data msg) throws UserAbortedException {
		checkUserAborted();
		for (final String s : splitLines(DisplayDataFormatContextManager.toDisplayString(msg))) {
			doLogMessage(LogElementType.MONOSPACED, Text.safeValueOf(s), TextBlock.NIL);	
		}
	}
	
	@Override
	public final void logWarning(@NotNull final Data msg) throws UserAbortedException {
		checkUserAborted();
		for (final String s : splitLines(DisplayDataFormatContextManager.toDisplayString(msg))) {
			doLogMessage(LogElementType.WARNING, Text.safeValueOf(s), TextBlock.NIL);
		}
	}
	
	@Override
	public final void logDebugWithDebugDetails(@NotNull final Data shortMessage, @NotNull final Data debugDetails) throws UserAbortedException {
		checkUserAborted();
		doLogMessage(LogElementType.DEBUG, shortMessage, debugDetails);
	}
	
	@Override
	public final void logInfoWithDebugDetails(@NotNull final Data shortMessage, @NotNull final Data debugDetails) throws UserAbortedException {
		checkUserAborted();
		doLogMessage(LogElementType.INFO, shortMessage, debugDetails);
	}

	@Override
	public final void logWarningWithDebugDetails(@NotNull final Data shortMessage, @NotNull final Data debugDetails) throws UserAbortedException {
		checkUserAborted();
		doLogMessage(LogElementType.WARNING, shortMessage, debugDetails);
	}

	@Override
	public final void logError(@NotNull final Data msg) {
		final String[] ms = splitLines(DisplayDataFormatContextManager.toDisplayString(msg));
		for(final String m : ms){
			logError(null, Text.safeValueOf(m));
		}
	}
	
	@Override
	public final void logError(final Throwable t) {
		Throwable errorCause = t;
		// Walks to the innermost cause, whose message is used as the short text while the full
		// trace of t goes into the details.
		while(errorCause != null && errorCause.getCause() != null){
			errorCause = errorCause.getCause();
		}
		// If t is null, errorCause is null too and getMessage throws a NullPointerException.
		logError(t, TextBlock.safeValueOf(errorCause.getMessage()));
	}
	
	@Override
	public final void logError(@Nullable final Throwable t, @NotNull final Data localizedMessage) {
		logErrorWithDebugDetails(localizedMessage, TextBlock.safeValueOf(ThrowableUtil.getMessageAndStackTrace(t)));
	}
	
	@Override
	public final void logErrorWithDebugDetails(@NotNull final Data localizedShortMessage, @NotNull final Data localizedDebugDetails) {
		doLogMessage(LogElementType.ERROR, localizedShortMessage, localizedDebugDetails);
	}
	
	@Override	
	public final void updateDataRowCount(final int count) throws UserAbortedException {
		// The producer is a lambda, so the text is built only when the updater calls it; the count
		// of 1 uses the singular form.
		updateProgress(() -> UIText.iif(count == 1).
				thenDE("1 Datensatz").
				otherwise("%1 Datens\u00e4tze").
				param("%1", count).
				build());
	}
	
	@Override
	public final void updateProgress(@NotNull final LogElementUpdater.LogEntryProducer localizedLogEntryProducer) throws UserAbortedException {
		checkUserAborted();
		doUpdateProgress(localizedLogEntryProducer);
	}

	@Override
	public final void setDebugDetails(@NotNull final Data debugDetails) {
		doSetDebugDetails(debugDetails);
	}
	
	@Override
	public final void setDebugDetailsPassword(final PasswordHash password) {
		doSetDebugDetailsPassword(password);
	}
	
	@Override
	public final void start() {
		doLogMessage(LogElementType.START, 
					 (Data) UIText.textGlobal("--- %1 ---").param("%1", (Data) UIText.DE("Start")).build(),
					 TextBlock.NIL);
	}

	@Override
	public final void abortedByUser() {
		doAbortedByUser();
	}

	@Override
	public final void waitForExecutingOperations() {
		updater.waitForExecutingOperations();
		
		// Extra pause after the updater's own wait before the caller continues.
		ThreadUtil.sleep(200);
	}

	@Override
	@NotNull
	public final DateTime stop() {
		// The stop time is taken before waiting, so queued operations do not push the recorded end
		// time back.
		final long stopTime = System.currentTimeMillis();
		waitForExecutingOperations();		
		// All open elements are closed with the same time that the STOP entry receives.
		element.stopAll(stopTime);
		addLogElement(LogElementType.STOP, Text.NIL, TextBlock.NIL, stopTime);
		// The second wait makes sure the STOP entry itself has been processed before the end time
		// is returned.
		waitForExecutingOperations();

		return UTC.valueOf(stopTime).toLocalDateTime();
	}
	
	@Override
	public final ProcessLogElement getProcessLogElement() {
		return doGetProcessLogElement();
	}
	
	/**
	 * Sets the log element update for this process logger
	 * @param updater reference to the log element updater
	 */
	public void setUpdater(final LogElementUpdater updater) {
		this.updater = updater;
	}
	
	@Override
	public void checkUserAborted() throws UserAbortedException {
		if(controller != null)
			controller.checkUserAborted();
	}

	@Override
	public final long getRootStartTime() {
		return updater.getFirstStartTime();
	}
	
	// --- Protected methods (method implementations) -------------------------
	
	/**
	 * Internal implementation of "logTimelessProcess" and "logProcess".
	 * @param timeless same meaning as in "logTimelessProcess"
	 * @param localizedMessage same meaning as in "logProcess"
	 * @return a new process logger for the sub-process
	 */
	protected ProcessLogger doLogProcess(final boolean timeless, @NotNull final Data localizedMessage) {
		final ProcessLogElement subElement = createProcessLogElement(timeless, localizedMessage);
		// The sub-element is queued under this logger's element using the current time; the
		// returned sub-logger shares the updater and controller.
		updater.addLogElementOperation(this.element, subElement, System.currentTimeMillis());
		
		return createProcessLogger(updater, subElement, controller);
	}
	
	/**
	 * Internal implementation of "logDebug", "logError", "logInfo" and "logWarning".
	 * @param type the log mode
	 * @param localizedShortMessage the short message to add to the log element.
	 * @param localizedDebugDetails the debug details to add to the log element
	 */
	protected void doLogMessage(final LogElementType type, @NotNull final Data localizedShortMessage, @NotNull final Data localizedDebugDetails) {
		// All message types end up here; subclasses override it to add output but must call this
		// to keep the element tree.
		updater.addLogElementOperation(this.element, createLogElementForLogMessage(type, localizedShortMessage, localizedDebugDetails), System.currentTimeMillis());
	}
	
	/**
	 * Adds an element to the current log.
	 * @param type the log mode
	 * @param localizedShortMessage the short message to add to the log element.
	 * @param localizedDebugDetails the debug details to add to the log element
	 * @param stopTime time of the log element
	 */
	private void addLogElement(final LogElementType type, @NotNull final Data localizedShortMessage, 
							   @NotNull final Data localizedDebugDetails, final long stopTime) {
		// Unlike doLogMessage this takes an explicit time, so stop() can match the STOP entry to
		// stopAll.
		this.updater.addLogElementOperation(this.element, createLogElementForLogMessage(type, localizedShortMessage, localizedDebugDetails), stopTime);
	}
	
	/**
	 * Internal implementation of "updateProgress".
	 * @param logEntryProducer producer of the progress entry
	 */
	protected void doUpdateProgress(final LogElementUpdater.LogEntryProducer logEntryProducer) {
		// The producer is handed to the updater as is.
		this.updater.addUpdateProgressOperation(this.element, logEntryProducer);
	}
	
	/**
	 * Internal implementation of "setDebugDetails".
	 * @param debugDetails the debug details to set
	 */
	protected void doSetDebugDetails(@NotNull final Data debugDetails) {
		this.updater.addSetDebugDetailsOperation(this.element, debugDetails);
	}
	
	/**
	 * Internal implementation of "setDebugDetailsPassword".
	 * @param password password for debug details
	 */
	protected void doSetDebugDetailsPassword(final PasswordHash password) {
		this.updater.addSetDebugDetailsPasswordOperation(this.element, password);
	}
	
	/**
	 * Method is called when the currently executed process log element has been aborted by the user. <br>
	 * By default a special user-aborted-operation is added to the log element updater.
	 */
	protected void doAbortedByUser() {
		this.updater.addAbortedByUserOperation(this.element);
	}
	
	/**
	 * Internal implementation of "getProcessLogElement".
	 * @return the process log element of this process logger
	 */
	protected ProcessLogElement doGetProcessLogElement() {
		return this.element;
	}
	   
	/**
	 * Internal implementation of "createProcessLogger".
	 * By overriding this method, subclasses should be able to change the type of process logger to subprocesses
	 * @param updater reference to the log element updater for this logger
	 * @param element reference to the log element for this logger
	 * @param controller reference to the user abort controller, or null for no check
	 * @return a process logger
	 */
	protected ProcessLogger createProcessLogger(final LogElementUpdater updater, final ProcessLogElement element, final UserAbortController controller) {
		return new DefaultProcessLogger(updater, element, controller);
	}
	
	/**
	 * Internal implementation of "createProcessLogElement" and "logProcess".
	 * By overriding this method, subclasses should be able to change the type of ProcessLogElements used in subprocesses
	 * @param timeless same meaning as in "logTimelessProcess"
	 * @param localizedMessage same meaning as in "logProcess"
	 * @return a new process log element
	 */
	protected ProcessLogElement createProcessLogElement(final boolean timeless, @NotNull final Data localizedMessage) {
		// The new element's parent is this logger's current element, which builds the process
		// tree.
		return new ProcessLogElement(this.element, timeless, localizedMessage);
	}
	
	/**
	 * Internal implementation of "doLogMessage".
	 * By overriding this method, subclasses should be able to change the type of LogElements used in
	 * non-process elements.
	 * @param type the log mode
	 * @param localizedShortMessage the short version of this message
	 * @param localizedDebugDetails the debug details of this message
	 * @return a new log element
	 */
	protected LogElement createLogElementForLogMessage(final LogElementType type, @NotNull final Data localizedShortMessage, @NotNull final Data localizedDebugDetails) {
		// Message elements are children of the current process element.
		return new LogElement(type, this.element, localizedShortMessage, localizedDebugDetails);
	}
	
	/**
	 * Splits the given multi-line string by "\n".
	 * An unlimited number of leading and trailing "\n" are ignored, and are thus not
	 * returned in the output.
	 * @param s the string to split
	 * @return the given string split into its individual lines
	 */
	private String[] splitLines(String s) {
		// Only newlines are trimmed; "\n\nx\n" yields the single line "x".
		if(s != null){
			while(s.startsWith("\n"))
				s = s.substring(1);
			while(s.endsWith("\n"))
				s = s.substring(0, s.length() - 1);
		}

		return new LNStringTokenizer(s, "\n").getTokens();
	}
	
	
}
