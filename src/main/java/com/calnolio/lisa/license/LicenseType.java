/*
 * License types, each with a byte identifier and an automatic lock period that is Months.NIL when
 * there is none. Static helpers resolve a type from its current identifier, from old identifiers
 * (1 to 4 and 100), or from old persistent names. Other helpers detect and strip the old "TYPE_"
 * name prefix. toString delegates to UILicenseTypeConverter, so name(), not toString(), gives the
 * constant name.
 */
package com.calnolio.lisa.license;

import ln.base_data.time.period.Months;

import org.jetbrains.annotations.NotNull;

public enum LicenseType {

    /**
     * Identifiers are not in declaration order (SAAS_VERSION is 108 but declared third), so
     * lookups go by identifier, never by ordinal. Lock periods are 1 month for test, 12 for
     * employee and partner, 6 for education.
     */
    TEST_VERSION((byte) 101, Months.valueOf(1)),
    FULL_VERSION((byte) 102),
    SAAS_VERSION((byte) 108),
    EMPLOYEE_VERSION((byte) 103, Months.valueOf(12)),
    CONSULTING_VERSION((byte) 104),
    PARTNER_VERSION((byte) 105, Months.valueOf(12)),
    EDUCATION_VERSION((byte) 106, Months.valueOf(6)),
    NO_LICENSE((byte) 107);

    private final byte identifier;

    /**
     * @return the automatic lock time of this license type, {@code Months.NIL} if there is none.
     */
    @NotNull
    public Months getAutomaticLockTime() {
        return automaticLockTime;
    }

    private final Months automaticLockTime;

    private static final String LEGACY_PREFIX = "TYPE_";

    /**
     * Case-sensitive prefix test; a null name throws NullPointerException.
     */
    public static boolean isLegacyName(String licTypeName) {
        return licTypeName.startsWith(LEGACY_PREFIX);
    }

    /**
     * Converts a legacy name (with the legacy prefix) to the actual name.
     *
     * @param legacyName the legacy name, may or may not be prefixed
     * @return the actual name
     */
    public static String convertName(String legacyName) {
        // For example "TYPE_FULL_VERSION" becomes "FULL_VERSION", and a name without the prefix
        // comes back unchanged.
        return isLegacyName(legacyName) ? legacyName.substring(LEGACY_PREFIX.length()) : legacyName;
    }

    LicenseType(byte identifier) {
        this(identifier, Months.NIL);
    }

    LicenseType(byte identifier, Months automaticLockTime) {
        this.identifier = identifier;
        this.automaticLockTime = automaticLockTime;
    }

    public byte getIdentifier() {
        return identifier;
    }

    /**
     * Only current identifiers 101 to 108 match; old values such as 2 or 100 throw here and must
     * go through enhanceLicenseType instead.
     */
    public static LicenseType getByIdentifier(byte identifier) {
        for (LicenseType licenseType : LicenseType.values()) {
            if (identifier == licenseType.getIdentifier()) {
                return licenseType;
            }
        }
        
        throw new IllegalArgumentException("snh: unknown LicenseType identifier: " + identifier);
    }

    /**
     * Converts the legacy license type identifiers (1-4) into the current ones.
     * For all other types nothing is changed
     */
    public static LicenseType enhanceLicenseType(byte licTypeIdentifier) {
        byte typeIdentifier = mapLegacyIdentifier(licTypeIdentifier);
        for (LicenseType licenseType : LicenseType.values()) {
            if (licenseType.getIdentifier() == typeIdentifier) {
                return licenseType;
            }
        }
        if (typeIdentifier == IdentifierHolder.TEST_IDENTIFIER) {
            return TEST_VERSION;
        }
        throw new IllegalStateException("snh: unknown LicenseType: " + typeIdentifier);
    }

    public boolean isFullVersionType() {
        return this == FULL_VERSION || this == SAAS_VERSION;
    }

    /**
     * SAAS_VERSION counts as expirable here even though isFullVersionType treats it as a full
     * version.
     */
    public boolean isLegacyLicenseTypeExpirable() {
        return this != FULL_VERSION && this != CONSULTING_VERSION && this != NO_LICENSE;
    }

    /**
     * "typeDemoVersion" maps to EMPLOYEE_VERSION; no old name maps to SAAS_VERSION, and an unknown
     * or differently cased name throws IllegalArgumentException.
     */
    public static LicenseType getTypeFromLegacyPersistentName(String persistentName) {
        switch(persistentName) {
            case "typeTestVersion":       return TEST_VERSION;
            case "typeFullVersion":       return FULL_VERSION;
            case "typeDemoVersion":       return EMPLOYEE_VERSION;
            case "typeConsultingVersion": return CONSULTING_VERSION;
            case "typePartnerVersion":    return PARTNER_VERSION;
            case "typeEducationVersion":  return EDUCATION_VERSION;
            case "typeNoLicense":         return NO_LICENSE;
            default:                      throw new IllegalArgumentException("Parameter 'persistentName' has no valid value, was: "+ persistentName);
        }
    }

    /**
     * Old code 4 becomes EDUCATION_VERSION (106), not CONSULTING_VERSION; every value outside 1 to
     * 4 is returned unchanged.
     */
    private static byte mapLegacyIdentifier(byte licTypeIdentifier) {
        if (licTypeIdentifier == 1) {
            return TEST_VERSION.getIdentifier();
        } else if (licTypeIdentifier == 2) {
            return FULL_VERSION.getIdentifier();
        } else if (licTypeIdentifier == 3) {
            return EMPLOYEE_VERSION.getIdentifier();
        } else if (licTypeIdentifier == 4) {
            return EDUCATION_VERSION.getIdentifier();
        } else {
            return licTypeIdentifier;
        }
    }

    @Override
    public String toString() {
        return UILicenseTypeConverter.convert(this).toString();
    }

    private static class IdentifierHolder {

        private static final byte TEST_IDENTIFIER = 100;

    }
}
