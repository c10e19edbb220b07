package com.calnolio.lisa.license;

/**
 * Implemented by components that must verify their required license modules.
 */
public interface LicenseModuleCheckerCapable {

    /**
     * Checks the license modules required by the implementing component.
     */
    void checkLicenseModule();
}
