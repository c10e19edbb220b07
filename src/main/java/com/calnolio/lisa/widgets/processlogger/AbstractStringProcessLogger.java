package com.calnolio.lisa.widgets.processlogger;

import com.calnolio.lisa.util.interrupt.UserAbortController;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.UITextBlockGlobalBuilder;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_util.LNStringTokenizer;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for process loggers that write their output line by line.
 */
public abstract class AbstractStringProcessLogger extends DefaultProcessLogger {

	/** 
	 * Constructor. Creates a root logger.
	 */
	protected AbstractStringProcessLogger() {
		super();
	}
	
	/** 
	 * Constructor. Initializes internal variables with the given values.
	 * @param updater reference to the log element updater for this logger
	 * @param element reference to the log element for this logger
	 * @param controller reference to the user abort controller, or null for no check
	 */
	protected AbstractStringProcessLogger(final LogElementUpdater updater, final ProcessLogElement element, 
										  final UserAbortController controller) {
		super(updater, element, controller);
	}
	
	@Override
	protected ProcessLogger doLogProcess(final boolean timeless, @NotNull final Data localizedMessage) {
		// The super call runs first so the log element is queued before the line output, and its
		// returned sub-logger is handed back unchanged.
		final ProcessLogger ret = super.doLogProcess(timeless, localizedMessage);
		// Process headers carry no details, so the text is written with the PROCESS prefix only.
		appendMessage(LogElementType.PROCESS, localizedMessage, TextBlock.NIL);
		return ret;
	}

	@Override
	protected void doLogMessage(final LogElementType type, @NotNull final Data localizedShortMessage, @NotNull final Data localizedDebugDetails) {
		super.doLogMessage(type, localizedShortMessage, localizedDebugDetails);
		
		// Debug entries go through appendDebug, which adds its own "[Debug] " marker instead of a
		// type prefix; the return keeps them out of the branches below.
		if (type == LogElementType.DEBUG) {
			appendDebug(localizedShortMessage, localizedDebugDetails);
			return;
		} else if (type == LogElementType.STOP) {
			// A STOP entry prints the stop view name of the element's error level, not the
			// message, which stop() always passes as an empty text.
			appendMessage(type, getProcessLogElement().getErrorLevel().getStopViewName(), TextBlock.NIL);
		}
		else {
			appendMessage(type, localizedShortMessage, localizedDebugDetails);
		}
	}

	@Override
	protected void doSetDebugDetails(@NotNull final Data localizedDebugDetails) {
		super.doSetDebugDetails(localizedDebugDetails);

		// Details set after the fact print as a debug block with an empty message line.
		appendDebug(Text.NIL, localizedDebugDetails);
	}
	
	@Override
	protected ProcessLogger createProcessLogger(final LogElementUpdater updater, final ProcessLogElement element,
			final UserAbortController controller) {
		// Sub-processes get an indented logger, so every nesting level adds two more leading
		// spaces to each line.
		return new IndentedProcessLogger(updater, element, controller);
	}
	
	/**
	 * Appends the given line to the output of this logger
	 * @param line the line to append
	 */
	protected abstract void appendLine(@NotNull final Data line);
	
	/**
	 * Appends the given debug message and, if present, the debug details framed by separator lines.
	 * @param debugMessage the debug message to append
	 * @param debugDetails the debug details to append
	 */
	protected void appendDebug(@NotNull final Data debugMessage, @NotNull final Data debugDetails) {
		{
			// The braces limit the builder to this first line; a new builder is used for each
			// line.
			final UITextBlockGlobalBuilder b = UITextBlockGlobalBuilder.create();
			b.append("[Debug] ").append(debugMessage);
			appendLine(b.toUITextBlock());
		}
		
		// With NIL details only the "[Debug]" line is written, without separator lines.
		if (!debugDetails.isNIL()) {
			final String ds = DisplayDataFormatContextManager.toDisplayString(debugDetails);
			
			appendLine(Text.valueOf("-----------"));
			// Each line of the details is written as its own output line between the two
			// separators.
			for (final String s : new LNStringTokenizer(ds, "\n").getTokens()) {
				appendLine(Text.valueOf(s));
			}
			appendLine(Text.valueOf("-----------"));
		}
	}
	
	/**
	 * Appends the given message with the given type 
	 * @param type the type of the message
	 * @param shortMessage the short version of the message
	 * @param debugDetails the debug message
	 */
	private void appendMessage(final LogElementType type, @NotNull final Data shortMessage, 
			@NotNull final Data debugDetails) {
		
		// Leading and trailing newlines are dropped, so "\nA\nB\n" gives two lines, each with the
		// type prefix in front.
		for (final String sm : splitLines2(DisplayDataFormatContextManager.toDisplayString(shortMessage))) { //message can span multiple lines
			appendLine(Text.valueOf(type.getPrefix() + sm));
		}

		if (!debugDetails.isNIL()) {
			// Details come after the message lines, under a "Details" debug heading.
			appendDebug(UIText.DE("Details"), debugDetails);
		}
	}
	
	/**
	 * Splits the given multi-line string by "\n".
	 * An unlimited number of leading and trailing "\n" are ignored, and are thus not
	 * returned in the output.
	 * @param s the string to split
	 * @return the given string split into its individual lines
	 */
	private String[] splitLines2(String s) {
		// A null string skips the trimming and goes straight to the tokenizer.
		if(s != null){
			while(s.startsWith("\n"))
				s = s.substring(1);
			while(s.endsWith("\n"))
				s = s.substring(0, s.length() - 1);
		}

		return new LNStringTokenizer(s, "\n").getTokens();
	}

	// ---------------------------------------------------------------------------
	
	/**
	 * Sub-logger which prefixes each line with two spaces before passing it
	 * to the enclosing logger.
	 */
	private class IndentedProcessLogger extends AbstractStringProcessLogger {
		
		/** 
		 * Constructor. Initializes internal variables with the given values.
		 * @param updater reference to the log element updater for this logger
		 * @param element reference to the log element for this logger
		 * @param controller reference to the user abort controller, or null for no check
		 */
		private IndentedProcessLogger(final LogElementUpdater updater, final ProcessLogElement element, 
				  					   final UserAbortController controller) {
			super(updater, element, controller);
		}
		
		@Override
		protected void appendLine(@NotNull final Data line) {
			final UITextBlockGlobalBuilder b = UITextBlockGlobalBuilder.create();
			b.append("  ").append(line);
			// The indented line is passed to the enclosing logger's appendLine, which may indent
			// it again if that logger is itself nested.
			AbstractStringProcessLogger.this.appendLine(b.toUITextBlock());
		}
		
		@Override
		protected void appendDebug(@NotNull final Data debugMessage, @NotNull final Data debugDetails) {
			final UITextBlockGlobalBuilder b = UITextBlockGlobalBuilder.create();
			b.append("  ").append(debugMessage);
			// Only the message gets the indent here; the enclosing appendDebug writes the
			// separators and detail lines, which then pass through the outer loggers' appendLine.
			AbstractStringProcessLogger.this.appendDebug(b.toUITextBlock(), debugDetails);
		}
	}
}
