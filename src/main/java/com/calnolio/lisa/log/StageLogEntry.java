package com.calnolio.lisa.log;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.base_encode.Encodings;
import ln.base_log.LogEntryIF;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An entry of the log of a stage, a system the program exchanges data with: besides its message it names its
 * id, the source system and value it concerns and its {@link com.calnolio.log.LogType}.
 * <p>
 * The persistent form is the entry as one XML element named {@value #ELEMENT_NAME} on one line.
 */
public class StageLogEntry implements LogEntryIF {

	/**
	 * The persistent form starts with this name, which is what isStageLogEntry checks.
	 */
	static final String ELEMENT_NAME = "StageLogEntry";

	@NotNull
	private final LNElement xml;
	@NotNull
	private final Data<?> message;

	/**
	 * Reads an entry from its persistent form.
	 */
	public StageLogEntry(@NotNull String persistent) {
		// The parsed XML is kept as it is, and every getter reads its attribute again on each
		// call. Only the message is decoded once here.
		this.xml = LogEntry.parse(persistent);
		final String encodedMessage = XMLUtil.getStringOrNull(xml, "message");
		this.message = encodedMessage == null ? Text.NIL : Encodings.decodeFromXML(encodedMessage);
	}

	/**
	 * @return whether the given persistent form is that of a stage log entry
	 */
	public static boolean isStageLogEntry(@NotNull String persistent) {
		// Checks the three things that can follow the element name: a space before attributes, '>'
		// of an element with content, or '/' of an empty element. A longer name such as
		// "<StageLogEntryX" does not match.
		return persistent.startsWith("<" + ELEMENT_NAME + " ") || persistent.startsWith("<" + ELEMENT_NAME + ">")
				|| persistent.startsWith("<" + ELEMENT_NAME + "/");
	}

	@NotNull
	@Override
	public String getCategory() {
		return XMLUtil.getString(xml, "category", "");
	}

	@Override
	public long getTimeStamp() {
		return XMLUtil.getLong(xml, "timeStamp");
	}

	@NotNull
	@Override
	public Data<?> getMessage() {
		return message;
	}

	@NotNull
	@Override
	public Data<?> getFirstLineOfMessage() {
		final String text = DisplayDataFormatContextManager.toDisplayString(message);
		final int lineEnd = text.indexOf('\n');
		return lineEnd < 0 ? message : Text.safeValueOf(text.substring(0, lineEnd).trim());
	}

	@NotNull
	@Override
	public String toPersistent() {
		// Writes back the XML as it was read, with nothing added or changed.
		return LogEntry.toLine(xml);
	}

	@NotNull
	public String getId() {
		return XMLUtil.getString(xml, "id", "");
	}

	@NotNull
	public String getSourceValue() {
		return XMLUtil.getString(xml, "sourceValue", "");
	}

	/**
	 * @return the name of the {@link com.calnolio.log.LogType} of the entry
	 */
	@NotNull
	public String getLogType() {
		return XMLUtil.getString(xml, "logType", "");
	}

	@NotNull
	public UIText getSourceSystem() {
		final String encoded = XMLUtil.getStringOrNull(xml, "sourceSystem");
		// The encoded value must decode to a UIText; otherwise the cast throws ClassCastException.
		return encoded == null ? UIText.NIL : (UIText) Encodings.decodeFromXML(encoded);
	}

	/**
	 * @return the category as the user reads it: its last part, e.g. "Import" of "STAGE.Import"
	 */
	@NotNull
	public String getDisplayCategory() {
		final String category = getCategory();
		// Without a dot, lastIndexOf gives -1 and the whole category is returned; with a trailing
		// dot the result is "".
		return category.substring(category.lastIndexOf('.') + 1);
	}

	@Nullable
	public String getExceptionMessage() {
		return XMLUtil.getStringOrNull(xml, "exceptionMessage");
	}

	@Nullable
	public String getStackTrace() {
		return XMLUtil.getStringOrNull(xml, "stackTrace");
	}
}
