package com.calnolio.lisa.connections.olap.ln.as.task.mdx.parser;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ln.base_util.StringUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser strategy: All {@link DelegateHandler}s are added to the list {@link #delegateHandlers} and then connected with the {@link #currentHandler}. When encountering a startElement the current delegate handler can return true in order to delegate the following calls to the next handler in line; returning true on endElement moves back to the previous handler.
 */
public final class ListDelegateSAXHandler extends DefaultHandler {
	private final ErrorHandler errorHandler;
	private final List<DelegateHandler> delegateHandlers;
	private DelegateHandler currentHandler;
	private StringBuilder textBuffer;

	public ListDelegateSAXHandler(ErrorHandler errorHandler, DelegateHandler... delegateHandlers) {
		this.errorHandler = errorHandler;
		this.delegateHandlers = Collections.unmodifiableList(Arrays.asList(delegateHandlers));
		// At least one handler is required, otherwise get(0) throws.
		currentHandler = this.delegateHandlers.get(0);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// The error check runs before delegation, so it sees every element whatever the current
		// handler is.
		errorHandler.check(localName, attributes);

		boolean next = currentHandler.startElement(uri, localName, qName, attributes);
		if (next) {
			// indexOf finds the first equal entry, so the same handler instance listed twice would
			// misroute.
			final int index = delegateHandlers.indexOf(currentHandler);
			final int nextIndex = index + 1;
			// If the last handler returns true, get throws IndexOutOfBoundsException.
			currentHandler = delegateHandlers.get(nextIndex);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		boolean previous = currentHandler.endElement(uri, localName, qName, textBuffer);
		if (previous) {
			final int index = delegateHandlers.indexOf(currentHandler);
			final int previousIndex = index - 1;
			// If the first handler returns true, previousIndex is -1 and get throws.
			currentHandler = delegateHandlers.get(previousIndex);
		}
		// Text is cleared after each end tag, so an element sees only the text gathered since the
		// last tag event.
		textBuffer = null;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		final String buffer = new String(ch, start, length);
		if (textBuffer == null) {
			// Text chunks that are empty before any text starts are skipped, so a null buffer
			// means no text. Once text has started, every later chunk is appended.
			if (StringUtil.isEmpty(buffer)) {
				return;
			}
			textBuffer = new StringBuilder();
		}
		textBuffer.append(buffer);
	}

	public interface DelegateHandler {
		/**
		 * Handles processing of a single event.
		 *
		 * @return True when the following events should be delegated to the next handler.
		 */
		boolean startElement(String uri, String localName, String qName, Attributes attributes);

		/**
		 * Handles processing of a single event.
		 *
		 * @return True when the following events should be delegated back to the previous handler.
		 */
		boolean endElement(String uri, String localName, String qName, StringBuilder text);
	}

	public interface ErrorHandler {
		void check(String localName, Attributes attributes);
	}
}
