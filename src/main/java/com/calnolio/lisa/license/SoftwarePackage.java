/*
 * Software package tiers, each with a display name from getUiName; PROFESSIONAL_CLOUD shows
 * "Professional Service Cloud".
 */
package com.calnolio.lisa.license;

public enum SoftwarePackage {

    BASIC("Basic"),
    ADVANCED("Advanced"),
    PROFESSIONAL("Professional"),
    PROFESSIONAL_CLOUD("Professional Service Cloud")
    ;

    private final String uiName;

    SoftwarePackage(String uiName) {
        this.uiName = uiName;
    }

    public String getUiName() {
        return uiName;
    }

}
