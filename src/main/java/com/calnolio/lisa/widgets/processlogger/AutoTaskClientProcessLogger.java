package com.calnolio.lisa.widgets.processlogger;

import com.calnolio.lisa.util.interrupt.UserAbortController;

import ln.base_data.Data;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Process logger which uses TrackableProcessLogElement objects for its
 * process and message elements.
 */
public class AutoTaskClientProcessLogger extends DefaultProcessLogger {
		
	/** Constructor. */
	public AutoTaskClientProcessLogger() {
		// The root element has no parent and is timeless; it must be a TrackableProcessLogElement
		// because the factory methods below cast to that type.
		this(new LogElementUpdater(), new TrackableProcessLogElement(null, true, Text.valueOf("Root")),
			 null);
	}
	
	/** 
	 * Constructor.
	 * @param updater the log element updater
	 * @param element the current process log element
	 * @param abortController the user abort controller, or null for no check
	 */
	public AutoTaskClientProcessLogger(final LogElementUpdater updater, final ProcessLogElement element, final UserAbortController abortController) {
		super(updater, element, abortController);
	}
	
	@Override
	protected ProcessLogger createProcessLogger(final LogElementUpdater updater, final ProcessLogElement element, final UserAbortController controller) {
		// Sub-loggers keep the same class so that every element in the tree stays trackable.
		return new AutoTaskClientProcessLogger(updater, element, controller);
	}

	@Override
	protected ProcessLogElement createProcessLogElement(final boolean timeless, @NotNull final Data localizedMessage) {
		// The cast relies on the current element being a TrackableProcessLogElement, which holds
		// for all elements this class creates itself.
		return new TrackableProcessLogElement((TrackableProcessLogElement) getProcessLogElement(), timeless, localizedMessage);
	}
	
	@Override
	protected LogElement createLogElementForLogMessage(final LogElementType type, @NotNull final Data localizedShortMessage, @NotNull final Data localizedDebugDetails) {
		// Messages use the same trackable type, with the current process element as parent.
		return new TrackableProcessLogElement(type, (TrackableProcessLogElement) getProcessLogElement(), localizedShortMessage, localizedDebugDetails);
	}
}
