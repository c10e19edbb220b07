package com.calnolio.lisa.log;

import com.calnolio.lisa.spi.VersionService;
import com.calnolio.lisa.time.LisaTimeUtil;
import com.calnolio.lisa.util.SoftwareVersion;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UncheckedIOException;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.base_encode.Encodings;
import ln.base_log.LogEntryIF;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An entry of the program's log: a message of a category with where and when it was written, optionally an
 * exception and an XML element (e.g. of a process logger).
 * <p>
 * The persistent form is the entry as one XML element on one line, so a log file holds one entry a line.
 */
public class LogEntry implements LogEntryIF {

	/**
	 * Name of the root element of the persistent form; an entry is read back from the attributes
	 * of that element.
	 */
	static final String ELEMENT_NAME = "LogEntry";

	@NotNull
	private final String category;
	private final long timeStamp;
	@NotNull
	private final Data<?> message;
	@Nullable
	private final SoftwareVersion softwareVersion;
	@Nullable
	private final String ip;
	@Nullable
	private final String thread;
	private final long processID;
	@Nullable
	private final String exceptionMessage;
	@Nullable
	private final String stackTrace;
	@Nullable
	private final String jreVersion;
	@Nullable
	private final String osInfo;
	@Nullable
	private final LNElement element;

	/**
	 * A new entry, written now by the running program.
	 */
	public LogEntry(@Nullable SoftwareVersion softwareVersion, @Nullable String ip, @NotNull Data<?> message,
			@NotNull Thread thread, @NotNull String category, @Nullable Throwable throwable, @Nullable LNElement element) {
		// Time, process id, JRE and OS are those of the running JVM at the moment of this call.
		// Without a throwable, the exception message and the stack trace stay null.
		this(category, System.currentTimeMillis(), message, softwareVersion, ip, thread.getName(), ProcessHandle.current().pid(),
				throwable == null ? null : throwable.toString(), throwable == null ? null : printStackTrace(throwable),
				System.getProperty("java.version"),
				System.getProperty("os.name") + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + ")",
				element);
	}

	private LogEntry(@NotNull String category, long timeStamp, @NotNull Data<?> message, @Nullable SoftwareVersion softwareVersion,
			@Nullable String ip, @Nullable String thread, long processID, @Nullable String exceptionMessage,
			@Nullable String stackTrace, @Nullable String jreVersion, @Nullable String osInfo, @Nullable LNElement element) {
		this.category = category;
		this.timeStamp = timeStamp;
		this.message = message;
		this.softwareVersion = softwareVersion;
		this.ip = ip;
		this.thread = thread;
		this.processID = processID;
		this.exceptionMessage = exceptionMessage;
		this.stackTrace = stackTrace;
		this.jreVersion = jreVersion;
		this.osInfo = osInfo;
		this.element = element;
	}

	/**
	 * Reads an entry from its persistent form, see {@link #toPersistent()}.
	 */
	public LogEntry(@NotNull String persistent) {
		final LNElement xml = parse(persistent);
		// A missing category reads as "" and a missing message as Text.NIL, so the @NotNull fields
		// hold even for sparse lines.
		this.category = XMLUtil.getString(xml, "category", "");
		this.timeStamp = XMLUtil.getLong(xml, "timeStamp");
		final String encodedMessage = XMLUtil.getStringOrNull(xml, "message");
		this.message = encodedMessage == null ? Text.NIL : Encodings.decodeFromXML(encodedMessage);
		final String version = XMLUtil.getStringOrNull(xml, "softwareVersion");
		this.softwareVersion = version == null ? null : SoftwareVersion.fromPersistent(version);
		this.ip = XMLUtil.getStringOrNull(xml, "ip");
		this.thread = XMLUtil.getStringOrNull(xml, "thread");
		// An entry without a processID attribute reads as process 0.
		this.processID = XMLUtil.containsAttribute(xml, "processID") ? XMLUtil.getLong(xml, "processID") : 0;
		this.exceptionMessage = XMLUtil.getStringOrNull(xml, "exceptionMessage");
		this.stackTrace = XMLUtil.getStringOrNull(xml, "stackTrace");
		this.jreVersion = XMLUtil.getStringOrNull(xml, "jreVersion");
		this.osInfo = XMLUtil.getStringOrNull(xml, "osInfo");
		// Only the first child is taken as the element; any further children are ignored.
		this.element = xml.getChildren().isEmpty() ? null : xml.getChildren().get(0);
	}

	/**
	 * An entry of the running program that holds the given element and no message.
	 */
	@NotNull
	public static LogEntry create(@NotNull String category, @NotNull LNElement element) {
		return create(category, element, Text.NIL);
	}

	/**
	 * An entry of the running program that holds the given element, shown with the given message.
	 */
	@NotNull
	public static LogEntry create(@NotNull String category, @NotNull LNElement element, @NotNull Data<?> message) {
		return new LogEntry(VersionService.getSoftwareVersion(), null, message, Thread.currentThread(), category, null, element);
	}

	/**
	 * An entry with all its values given, e.g. taken from another entry.
	 */
	@NotNull
	public static LogEntry create(@NotNull String category, @Nullable SoftwareVersion softwareVersion, @NotNull Data<?> message,
			@Nullable String thread, @Nullable String stackTrace, @Nullable LNElement element, long timeStamp,
			@Nullable String jreVersion, @Nullable String osInfo) {
		// The process id is always that of the running process, and ip and exception message are
		// always null, even when the other values come from another entry.
		return new LogEntry(category, timeStamp, message, softwareVersion, null, thread, ProcessHandle.current().pid(), null,
				stackTrace, jreVersion, osInfo, element);
	}

	@NotNull
	static LNElement parse(@NotNull String persistent) {
		try {
			// The IOException is wrapped so the reading constructors need no throws clause; a line
			// that is no XML fails here.
			return XMLUtil.transformStringToXMLElement(persistent);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@NotNull
	private static String printStackTrace(@NotNull Throwable throwable) {
		final StringWriter out = new StringWriter();
		// printStackTrace writes the causes and suppressed exceptions too, so the string holds the
		// whole chain.
		throwable.printStackTrace(new PrintWriter(out));
		return out.toString();
	}

	/**
	 * @return the element on one line: the line breaks in its texts are written as character references
	 */
	@NotNull
	static String toLine(@NotNull LNElement xml) {
		// Escaping the line breaks keeps each entry on one line of a log file, e.g. a message
		// "a\nb" is written as "a&#10;b". The replacement texts hold no '\r' or '\n', so the order
		// of the two replacements does not matter.
		return XMLUtil.transformXMLElementToString(xml).replace("\r", "&#13;").replace("\n", "&#10;");
	}

	@NotNull
	@Override
	public String getCategory() {
		return category;
	}

	@Override
	public long getTimeStamp() {
		return timeStamp;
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
		// Without a line break the message itself is returned with its own data type. Otherwise
		// the first line comes back trimmed as text, e.g. "Failed \n at x" gives "Failed".
		return lineEnd < 0 ? message : Text.safeValueOf(text.substring(0, lineEnd).trim());
	}

	@NotNull
	@Override
	public String toPersistent() {
		final LNElement xml = new LNElement(ELEMENT_NAME);
		xml.setAttribute("category", category);
		xml.setAttribute("timeStamp", XMLUtil.toString(timeStamp));
		xml.setAttribute("message", Encodings.encodeToXML(message));
		xml.setAttribute("softwareVersion", softwareVersion == null ? null : softwareVersion.toPersistent());
		xml.setAttribute("ip", ip);
		xml.setAttribute("thread", thread);
		xml.setAttribute("processID", XMLUtil.toString(processID));
		xml.setAttribute("exceptionMessage", exceptionMessage);
		xml.setAttribute("stackTrace", stackTrace);
		xml.setAttribute("jreVersion", jreVersion);
		xml.setAttribute("osInfo", osInfo);
		if (element != null) {
			try {
				// a copy, as adding the element itself would take it from the element that holds it
				xml.addChild(element.clone());
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		}
		// The element copy goes through the same one-line escaping, so its text may hold line
		// breaks too.
		return toLine(xml);
	}

	@Nullable
	public SoftwareVersion getSoftwareVersion() {
		return softwareVersion;
	}

	@NotNull
	public String getSoftwareVersionAsString() {
		// Gives "" rather than null when no version is known.
		return softwareVersion == null ? "" : softwareVersion.toString();
	}

	@Nullable
	public String getIp() {
		return ip;
	}

	@Nullable
	public String getThread() {
		return thread;
	}

	/**
	 * @return the id the operating system gave the process that wrote the entry
	 */
	public long getProcessID() {
		return processID;
	}

	@Nullable
	public String getExceptionMessage() {
		return exceptionMessage;
	}

	@Nullable
	public String getStackTrace() {
		return stackTrace;
	}

	@Nullable
	public String getJREVersion() {
		return jreVersion;
	}

	@Nullable
	public String getOSInfo() {
		return osInfo;
	}

	@Nullable
	public LNElement getElement() {
		return element;
	}

	/**
	 * @return the element of this entry with its attributes and without its content, null if it has none
	 */
	@Nullable
	public LNElement createStrippedRootElement() {
		if (element == null) {
			return null;
		}
		// Only name, namespace and attributes are copied; children and text are left out.
		final LNElement stripped = new LNElement(element.getName(), element.getNamespace());
		element.getAttributes().forEach(stripped::setAttribute);
		return stripped;
	}

	/**
	 * @return the entry as wiki text: time, category and message in one line, the stack trace as code below it
	 */
	@NotNull
	public String getWikiRendererFormattedMessage() {
		// Example: "*<time>* Import: done". The stack trace, if any, follows on its own lines
		// between {code} markers.
		final StringBuilder wiki = new StringBuilder("*").append(LisaTimeUtil.getFormattedTimeStamp(timeStamp)).append("* ")
				.append(category).append(": ").append(DisplayDataFormatContextManager.toDisplayString(message));
		if (stackTrace != null) {
			wiki.append("\n{code}\n").append(stackTrace).append("\n{code}");
		}
		return wiki.toString();
	}
}
