/*
 * Immutable bundle of the license owner, serial ID, license type, activation code, software
 * version, limits and vendor for one installed license. Expiry is decided from the license type
 * together with the activation code. NO_LICENSE_INFORMATION is a shared fallback with every limit
 * set to the unlimited value and the budgeting and consolidation modules registered. The nested
 * ActivationState maps stored legacy names to enum values.
 */
package com.calnolio.lisa.license.legacy;

import com.calnolio.lisa.license.LicenseModule;
import com.calnolio.lisa.license.LicenseType;
import com.calnolio.lisa.license.legacy.activation.ActivationCode;
import com.calnolio.lisa.spi.VersionService;
import com.calnolio.lisa.util.SoftwareVersion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public class LicenseInformation implements Serializable {
    /**
     * Equal to LicenseFunctions9_0.UNLIMITED, so every limit in the fallback license is unlimited.
     */
    private static final int UNLIMITED_COUNT = 1000;
    /**
     * Created during class initialisation, so VersionService.getSoftwareVersion() runs when this
     * class is first loaded.
     */
    public static LicenseInformation NO_LICENSE_INFORMATION = new LicenseInformation("", "0000-0000-0000-0000", LicenseType.NO_LICENSE,
            ActivationCode.DUMMY_LICENSE_ACTIVATION, VersionService.getSoftwareVersion(),
            new LicenseFunctions10(UNLIMITED_COUNT, UNLIMITED_COUNT, UNLIMITED_COUNT, UNLIMITED_COUNT, UNLIMITED_COUNT, UNLIMITED_COUNT, Collections.emptyList(),
                    EnumSet.of(LicenseModule.LN_BASIS, LicenseModule.FI_BASIS, LicenseModule.FI_BUDGETING, 
                    		   LicenseModule.FI_CONSOLIDATION, LicenseModule.FI_CONSOLIDATION_2)), LicenseVendorInformation.CALNOLIO);
    private static final byte DEFAULT_LIMIT = 100;

    private final String licenseOwner;
    private final String serialID;
    private final LicenseType licenseType;
    private final SoftwareVersion softwareVersion;
    /**
     * Declared as the base type; the object can be any of the LicenseFunctions versions, as in the
     * fallback, which stores a LicenseFunctions10.
     */
    private final LicenseFunctions9_0 licenseFunctions;
    private final LicenseVendorInformation vendorInformation;
    private final ActivationCode activationCode;
    
    public static List<LicenseType> getAvailableLicenseTypes() {
    	// Copies the values into a new ArrayList because Arrays.asList gives a fixed-size list
    	// that would reject remove.
    	List<LicenseType> result = new ArrayList<LicenseType>(Arrays.asList(LicenseType.values()));
    	result.remove(LicenseType.NO_LICENSE);
    	result.remove(LicenseType.SAAS_VERSION);
    	return result;
    }
    
    public LicenseInformation(String licenseOwner, String serialID, LicenseType licenseType, ActivationCode activationCode,
			SoftwareVersion softwareVersion, LicenseFunctions9_0 licenseFunctions, LicenseVendorInformation vendorInformation) {
		super();
		this.licenseOwner = licenseOwner;
		this.serialID = serialID;
		this.licenseType = licenseType;
		this.softwareVersion = softwareVersion;
		this.licenseFunctions = licenseFunctions;
		this.vendorInformation = vendorInformation;
		this.activationCode = activationCode;
	}

	public boolean isExpired() {
        // Only an expirable license can expire, so full versions, consulting versions and licenses
        // without an activation code never report expired.
        return isExpirable() && activationCode.isExpired();
    }

    public boolean isExpirable() {
        return !licenseType.isFullVersionType() && LicenseType.CONSULTING_VERSION != licenseType && activationCode.isPresent();
    }

	public String getLicenseOwner() {
		return licenseOwner;
	}

	public String getSerialID() {
		return serialID;
	}

	public LicenseType getLicenseType() {
		return licenseType;
	}


	public SoftwareVersion getSoftwareVersion() {
		return softwareVersion;
	}

	public LicenseFunctions9_0 getLicenseFunctions() {
		return licenseFunctions;
	}

    public enum ActivationState {
        ACTIVATION_NOT_REQUESTED,
        ACTIVATION_REQUESTED,
        ACTIVATION_REQUEST_AGAIN;

        /**
         * Translates stored legacy strings to enum values. A null name throws NullPointerException
         * from the String switch.
         */
        public  static ActivationState getStateFromLegacyPersistentName(String persistentName) {
        	switch (persistentName) {
	        	case "activationNotRequested": return ACTIVATION_NOT_REQUESTED;
				case "activationRequested": return ACTIVATION_REQUESTED;
				case "activationRequestedAgain": return ACTIVATION_REQUEST_AGAIN;
				// Unknown names fail loudly instead of falling back to a default state.
				default: throw new IllegalArgumentException("Parameter 'persistentName' has no valid value, was: " + persistentName);
        	}
        }
    }
}
