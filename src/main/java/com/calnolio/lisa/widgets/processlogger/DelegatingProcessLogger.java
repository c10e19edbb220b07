/*
 * Forwards every ProcessLogger call unchanged to one held delegate, which owns all state such as
 * log elements, updater and abort checks. Subclasses can override the non-final methods to add
 * behaviour around single calls, and can switch the target at any time through setDelegate. The
 * type parameter lets subclasses keep the delegate's concrete type when they set it.
 */
package com.calnolio.lisa.widgets.processlogger;

import com.calnolio.lisa.security.PasswordHash;
import com.calnolio.lisa.util.interrupt.UserAbortedException;

import ln.base_data.Data;
import ln.base_data.time.point.DateTime;
import ln.source.api.Interruptable;

import org.jetbrains.annotations.NotNull;

/**
 * Provides a functional ProcessLogger implementation that delegates all functionality
 * to another ProcessLogger object.
 */
public class DelegatingProcessLogger<T extends ProcessLogger> implements ProcessLogger {

	/**the delegate object of this logger  */
	private T delegate;
	
	/**
	 * Constructor.
	 * @param delegate the delegate object
	 */
	public DelegatingProcessLogger(final T delegate) {
		// The delegate is stored as given, and every later call dereferences it, so the wrapper
		// has no behaviour of its own until one is set.
		this.delegate = delegate;
	}
	
	@Override
	public final boolean addInterruptable(final Interruptable interruptable) {
		// This and removeInterruptable are final, so interrupt registration always reaches the
		// delegate and subclasses cannot intercept it.
		return delegate.addInterruptable(interruptable);
	}

	@Override
	public final boolean removeInterruptable(final Interruptable interruptable) {
		return delegate.removeInterruptable(interruptable);
	}
	
	@Override
	public ProcessLogger logProcess(@NotNull final Data message) throws UserAbortedException {
		// The returned sub-logger comes straight from the delegate and is not wrapped, so calls on
		// it bypass this class and any overrides a subclass adds here.
		return delegate.logProcess(message);
	}

	@Override
	public ProcessLogger logTimelessProcess(@NotNull final Data msg) throws UserAbortedException {
		return delegate.logTimelessProcess(msg);
	}

	@Override
	public void setDebugDetails(@NotNull final Data details) {
		delegate.setDebugDetails(details);
	}

	@Override
	public void setDebugDetailsPassword(final PasswordHash password) {
		delegate.setDebugDetailsPassword(password);
	}

	@Override
	public void logDebug(@NotNull final Data msg) throws UserAbortedException {
		delegate.logDebug(msg);
	}

	@Override
	public void logDebugWithDebugDetails(@NotNull final Data message,
			@NotNull final Data details) throws UserAbortedException {
		delegate.logDebugWithDebugDetails(message, details);
	}

	@Override
	public void logInfo(@NotNull final Data msg) throws UserAbortedException {
		delegate.logInfo(msg);
	}

	@Override
	public void logInfoWithDebugDetails(@NotNull final Data message,
			@NotNull final Data details) throws UserAbortedException {
		delegate.logInfoWithDebugDetails(message, details);
	}

	@Override
	public void logMonospaced(@NotNull final Data msg) throws UserAbortedException {
		delegate.logMonospaced(msg);
	}

	@Override
	public void logWarning(@NotNull final Data msg) throws UserAbortedException {
		delegate.logWarning(msg);
	}

	@Override
	public void logWarningWithDebugDetails(@NotNull final Data message,
			@NotNull final Data details) throws UserAbortedException {
		delegate.logWarningWithDebugDetails(message, details);
	}

	/**
	 * Each logError overload maps to the same overload on the delegate, so line splitting and
	 * cause unwrapping stay the delegate's job.
	 */
	@Override
	public void logError(@NotNull final Data msg) {
		delegate.logError(msg);
	}

	@Override
	public void logErrorWithDebugDetails(@NotNull final Data message, @NotNull final Data details) {
		delegate.logErrorWithDebugDetails(message, details);
	}

	@Override
	public void logError(final Throwable t, @NotNull final Data localizedMessage) {
		delegate.logError(t, localizedMessage);
	}

	@Override
	public void logError(final Throwable t) {
		delegate.logError(t);
	}

	@Override
	public void updateProgress(@NotNull final LogElementUpdater.LogEntryProducer localizedLogEntryProducer)
			throws UserAbortedException {
		delegate.updateProgress(localizedLogEntryProducer);
	}

	@Override
	public void updateDataRowCount(final int count) throws UserAbortedException {
		delegate.updateDataRowCount(count);
	}

	@Override
	public long getRootStartTime() {
		return delegate.getRootStartTime();
	}

	@Override
	public void start() {
		delegate.start();
	}

	@Override
	public void abortedByUser() {
		delegate.abortedByUser();
	}

	@Override
	public void checkUserAborted() throws UserAbortedException {
		// Abort checks reach the delegate's controller; a DefaultProcessLogger delegate without a
		// controller never throws here.
		delegate.checkUserAborted();
	}
	
	@Override
	public void waitForExecutingOperations() {
		delegate.waitForExecutingOperations();
	}

	@Override
	@NotNull
	public DateTime stop() {
		// With a DefaultProcessLogger delegate, this blocks until pending updater operations
		// finish and then stops the delegate's element tree.
		return delegate.stop();
	}

	@Override
	public ProcessLogElement getProcessLogElement() {
		return delegate.getProcessLogElement();
	}

	/**
	 * Sets the delegate object of this class.
	 */
	protected void setDelegate(final T delegate) {
		// Only calls made after the swap reach the new delegate; sub-loggers already returned by
		// logProcess stay bound to the old one.
		this.delegate = delegate;
	}
}
