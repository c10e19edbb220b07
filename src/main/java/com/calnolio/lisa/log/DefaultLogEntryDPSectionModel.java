package com.calnolio.lisa.log;

import com.calnolio.lisa.applicationframe.section.detailpanel.AbstractDPSectionModel;
import com.calnolio.lisa.applicationframe.section.detailpanel.DPSectionModel;
import com.calnolio.lisa.applicationframe.section.detailpanel.LoadDataException;
import com.calnolio.lisa.log.deobfuscation.Deobfuscator;
import com.calnolio.lisa.util.SoftwareVersion;
import com.calnolio.lisa.util.development.DevelopmentService;
import com.calnolio.lisa.widgets.processlogger.HTTPMonitorLogElement;
import com.calnolio.lisa.widgets.processlogger.LogElement;
import com.calnolio.lisa.widgets.processlogger.ProcessLogElement;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.time.point.Date;
import ln.imdb.util.LockingException;
import ln.xml.LNElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultLogEntryDPSectionModel extends AbstractDPSectionModel {
	/**
	 * These keys are shared with DefaultLogEntryDPSection, whose fields and tabs bind to the same
	 * strings.
	 */
	static final String messageKey = "message";
	static final String softwareVersionKey = "softwareVersionAndBuildString";
	static final String categoryKey = "category";
	static final String ipKey = "ip";
	static final String idKey = "id";
	static final String stackTraceKey = "stackTrace";
	static final String threadKey = "thread";
	static final String jreVersionKey = "jreVersion";
	static final String osInfoKey = "osInfo";
	static final String timeStampKey = "timeStamp";
	static final String exceptionKey = "exception";
	static final String processLoggerKey = "processLogger";
	static final String httpMonitorKey = "httpMonitor";

	@NotNull
	private final Map<Path, Deobfuscator> deobfuscatorsByPath = new HashMap<>();
	@Nullable
	private LogEntry currentEntry;

	@Override
	public void loadData() throws LoadDataException {
		// Aktuelle Zeile aus dem Logfiles-Explorer.
		LogEntryRow row = (LogEntryRow) context.getCurrentExplorerNode();

		// The row's entry must be a LogEntry. The process ID is stored as text, so 4711 becomes
		// "4711".
		currentEntry = (LogEntry) row.getEntry();
		set(messageKey, DisplayDataFormatContextManager.toDisplayString(currentEntry.getMessage()));
		set(softwareVersionKey, currentEntry.getSoftwareVersionAsString());
		set(categoryKey, currentEntry.getCategory());
		set(exceptionKey, currentEntry.getExceptionMessage());
		set(ipKey, currentEntry.getIp());
		set(idKey, "" + currentEntry.getProcessID());
		set(stackTraceKey, currentEntry.getStackTrace());
		set(timeStampKey, row.getFormattedTimestamp());
		set(threadKey, currentEntry.getThread());
		set(jreVersionKey, currentEntry.getJREVersion());
		set(osInfoKey, currentEntry.getOSInfo());

		updateLogElement(currentEntry.getElement());
	}

	private void updateLogElement(LNElement element) {
		if (element != null) {
			LogElement logElement = LogElement.createLogElement(null, element);
			// The matching key gets the element and the other key is set to null, so only one of
			// the two tabs shows.
			if (logElement instanceof ProcessLogElement) {
				set(processLoggerKey, logElement);
				set(httpMonitorKey, null);
			} else if (logElement instanceof HTTPMonitorLogElement) {
				set(processLoggerKey, null);
				set(httpMonitorKey, logElement);
			}
		} else {
			set(processLoggerKey, null);
			set(httpMonitorKey, null);
		}
	}

	@Override
	public void activate() {
		// Nothing to do.
	}

	@Override
	public void deactivate() {
		// Nothing to do.
	}

	@Override
	public void lockPanelData() throws LockingException {
		// Nothing to do.
	}

	@Override
	public DPSectionModel.DPSectionMode getDPSectionMode() {
		// Read access keeps the section from being edited, which matches the empty commit and
		// abort methods.
		return DPSectionModel.DPSectionMode.READ_ACCESS;
	}

	@Override
	protected void doAbortChanges() {
		// Nothing to do.
	}

	@Override
	protected boolean doCommitChanges() {
		return true;
	}

	void deobfuscate(@NotNull DevelopmentService service) throws IOException {
		if (this.currentEntry == null) {
			return;
		}

		Deobfuscator deobfuscator = getDeobfuscator(service, currentEntry.getSoftwareVersion());
		String stackTrace = currentEntry.getStackTrace();
		if (stackTrace != null) {
			String newStackTrace = deobfuscator.deobfuscateStacktrace(stackTrace);
			LNSwingUtilities.invokeLater(() -> set(stackTraceKey, newStackTrace));
		}
		String exception = currentEntry.getExceptionMessage();
		if (exception != null) {
			String newException = deobfuscator.deobfuscateStacktrace(exception);
			LNSwingUtilities.invokeLater(() -> set(exceptionKey, newException));
		}
	}

	@NotNull
	private Deobfuscator getDeobfuscator(@NotNull DevelopmentService service, @NotNull SoftwareVersion version) throws IOException {
		Path sarahBuildsDirectory = service.getSarahBuildsDirectory();
		String buildDirectoryName = getBuildDirectoryName(version);
		// The path is builds directory / build directory name / changelogs / zkm_changelog.txt.
		// The jars path sits under the same build directory.
		Path changelogPath = sarahBuildsDirectory.resolve(buildDirectoryName).resolve(Path.of("changelogs", "zkm_changelog.txt"));
		Path jarsPath = sarahBuildsDirectory.resolve(buildDirectoryName).resolve(Path.of("jars"));

		Deobfuscator deobfuscator = deobfuscatorsByPath.get(changelogPath);
		if (deobfuscator == null) {
			deobfuscator = new Deobfuscator(changelogPath, jarsPath);
			deobfuscatorsByPath.put(changelogPath, deobfuscator);
		}
		return deobfuscator;
	}

	/**
	 * Liefert den Namen des Build-Verzeichnisses zur angegebenen Version.
	 */
	private String getBuildDirectoryName(SoftwareVersion version) {
		Date buildDay = version.getBuildDay();
		// The build day is zero-padded, so a month of 5 gives "05" and a day of 7 gives "07". The
		// release ID, lifecycle phase and release label are put around the date in parentheses.
		return "sarah Build %s %s (%04d-%02d-%02d) %s".formatted(
				version.toSwReleaseID(),
				version.getRelLCPhase(),
				buildDay.getYear(),
				buildDay.getMonth(),
				buildDay.getDay(),
				version.getReleaseLabel());
	}
}
