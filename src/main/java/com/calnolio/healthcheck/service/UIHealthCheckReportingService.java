package com.calnolio.healthcheck.service;

import java.util.ServiceLoader;

import org.jetbrains.annotations.Nullable;

/**
 * Receives reports on how long actions of the user interface took, e.g. to show a help topic. An implementation is
 * registered through {@link ServiceLoader}; without one nothing is reported.
 */
public interface UIHealthCheckReportingService {

    /**
     * The registered service, or null if none is registered.
     */
    @Nullable
    UIHealthCheckReportingService INSTANCE = ServiceLoader.load(UIHealthCheckReportingService.class).findFirst().orElse(null);

    /**
     * @param subject        what the action worked on, e.g. a help ID
     * @param detail         a detail of the subject
     * @param eventOrigin    the class of the component the action was started from, empty if unknown
     * @param durationMillis how long the action took
     * @param reporter       the class of the action
     */
    void report(String subject, String detail, String eventOrigin, long durationMillis, String reporter);
}
