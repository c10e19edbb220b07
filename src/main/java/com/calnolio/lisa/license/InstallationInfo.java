/*
 * Serializable value object recording one installation's identity and environment: a computer id,
 * an installation id, OS details and software-manager details. The annotations mark all four
 * strings as non-null. The fields are final and set only in the constructor, so an instance never
 * changes after creation. Two instances compare equal when all four strings match.
 */
package com.calnolio.lisa.license;

import java.io.Serializable;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * HW and SW details about one single installation.
 */
public class InstallationInfo implements Serializable {

    private static final long serialVersionUID = -144885506825084129L;

    private final String computerId;
    private final String installationId;
    private final String osInfo;
    private final String softwareManagerInfo;

    /**
     * Values are stored exactly as passed. The non-null annotations express the contract for
     * callers and tooling.
     */
    public InstallationInfo(@NotNull String computerId, @NotNull String installationId, @NotNull String osInfo, @NotNull String softwareManagerInfo) {
        this.computerId = computerId;
        this.installationId = installationId;
        this.osInfo = osInfo;
        this.softwareManagerInfo = softwareManagerInfo;
    }

    @NotNull
    public String getComputerId() {
        return computerId;
    }

    @NotNull
    public String getInstallationId() {
        return installationId;
    }

    @NotNull
    public String getOsInfo() {
        return osInfo;
    }

    @NotNull
    public String getSoftwareManagerInfo() {
        return softwareManagerInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class comparison keeps subclasses from comparing equal to plain instances.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        InstallationInfo that = (InstallationInfo) o;
        // Compares all four strings by value. Objects.equals also handles null fields without
        // throwing.
        return Objects.equals(computerId, that.computerId) &&
                Objects.equals(installationId, that.installationId) &&
                Objects.equals(osInfo, that.osInfo) &&
                Objects.equals(softwareManagerInfo, that.softwareManagerInfo);
    }
}
