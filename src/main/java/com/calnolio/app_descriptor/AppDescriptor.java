package com.calnolio.app_descriptor;

import org.jetbrains.annotations.NotNull;

/**
 * Describes an app that runs in the program: its ID and how it is licensed.
 */
public final class AppDescriptor {

    private final AppId appId;
    private final AppLicense license;

    /**
     * An app always has both an ID and a licence. Neither is checked for null here beyond the
     * annotations.
     */
    public AppDescriptor(@NotNull AppId appId, @NotNull AppLicense license) {
        this.appId = appId;
        this.license = license;
    }

    @NotNull
    public AppId getAppId() {
        return appId;
    }

    @NotNull
    public AppLicense getLicense() {
        return license;
    }
}
