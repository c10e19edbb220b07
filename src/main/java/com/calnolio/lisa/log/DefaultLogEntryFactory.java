package com.calnolio.lisa.log;

import com.calnolio.lisa.RelLCPhase;
import com.calnolio.lisa.spi.VersionService;
import com.calnolio.lisa.util.SoftwareID;
import com.calnolio.lisa.util.SoftwareVersion;

import ln.base_data.Data;
import ln.base_data.time.point.Date;
import ln.base_log.LogEntryFactory;
import ln.base_log.LogEntryIF;

import org.jetbrains.annotations.NotNull;

/**
 * Erzeugt Logfile-Eintraege. Wird normalerweise vom Log System bzw. dessen Factory aufgerufen, wenn
 * ein neuer Logfile-Eintrag in die interne Liste aufgenommen werden soll.
 *
 */
public class DefaultLogEntryFactory implements LogEntryFactory {
	private final SoftwareVersion softwareVersion;

	/**
	 * This is the public method for creating the DefaultLogEntryFactory used for tests.
	 *
	 * @return Returns a {@link DefaultLogEntryFactory} with an empty {@link SoftwareVersion}.
	 */
	public static DefaultLogEntryFactory forTest() {
		// Version 0.0.0 built today, so tests do not depend on the running application's version.
		var dummyVersion = SoftwareVersion.createWithDefaultReleaseLabel(
			SoftwareID.SARAH, 0, 0, 0, Date.today(), "0000000", RelLCPhase.UnderC);
		return new DefaultLogEntryFactory(dummyVersion);
	}

	/**
	 * This is the public method for creating the DefaultLogEntryFactory
	 *
	 * @return Returns a {@link DefaultLogEntryFactory} with the {@link SoftwareVersion} of sarah.
	 */
	public static DefaultLogEntryFactory create() {
		var version = VersionService.getSoftwareVersion();
		return new DefaultLogEntryFactory(version);
	}

	private DefaultLogEntryFactory(SoftwareVersion softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

    public LogEntryIF create(String ip, @NotNull Data msg, String cat) {
        // The calling thread is recorded, so this must be called on the thread that logs.
        return new LogEntry(softwareVersion, ip, msg, Thread.currentThread(), cat, null, null);
    }

    public LogEntryIF create(String ip, @NotNull Data msg, String cat, Throwable t) {
        // Same as the other create, but also records the throwable.
        return new LogEntry(softwareVersion, ip, msg, Thread.currentThread(), cat, t, null);
    }
}
