package com.calnolio.lisa.spi;

import com.calnolio.lisa.RelLCPhase;
import com.calnolio.lisa.util.SoftwareID;
import com.calnolio.lisa.util.SoftwareVersion;

import java.util.ServiceLoader;

import ln.base_data.time.point.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Knows the version of the running program; an implementation is registered through {@link ServiceLoader}.
 */
public interface VersionService {

    /**
     * @return the version of the running program
     */
    @NotNull
    SoftwareVersion getVersion();

    /**
     * The version the first registered {@link VersionService} gives; without one the program runs as development
     * version 0.0.0, built today.
     */
    @NotNull
    static SoftwareVersion getSoftwareVersion() {
        // The holder class runs the service lookup only on the first call, under class
        // initialization, which is thread-safe.
        return RunningVersion.VERSION;
    }

    /**
     * Looks the version up once, on first use.
     */
    final class RunningVersion {
        /**
         * Only the first registered implementation is used. The fallback takes today's date at the
         * time of the first call.
         */
        private static final SoftwareVersion VERSION = ServiceLoader.load(VersionService.class).findFirst()
            .map(VersionService::getVersion)
            .orElseGet(() -> SoftwareVersion.createWithDefaultReleaseLabel(SoftwareID.SARAH, 0, 0, 0, Date.today(),
                "0000000", RelLCPhase.UnderC));

        private RunningVersion() {
        }
    }
}
