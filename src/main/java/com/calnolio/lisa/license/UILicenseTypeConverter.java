/*
 * Maps each license type to a fixed German display text through a single switch.
 */
package com.calnolio.lisa.license;

import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

/**
 * The display names of the {@link LicenseType}s. Display texts are German only.
 */
public final class UILicenseTypeConverter {

    /**
     * Private, so the class is only a holder for its static method.
     */
    private UILicenseTypeConverter() {
    }

    @NotNull
    public static UIText convert(@NotNull LicenseType licenseType) {
        // A null licenseType throws NullPointerException when the switch runs.
        switch (licenseType) {
            case TEST_VERSION:
                return UIText.DE("Testversion");
            case FULL_VERSION:
                return UIText.DE("Vollversion");
            case SAAS_VERSION:
                return UIText.DE("SaaS-Version");
            case EMPLOYEE_VERSION:
                return UIText.DE("Mitarbeiterversion");
            case CONSULTING_VERSION:
                return UIText.DE("Beraterversion");
            case PARTNER_VERSION:
                return UIText.DE("Partnerversion");
            case EDUCATION_VERSION:
                return UIText.DE("Ausbildungsversion");
            case NO_LICENSE:
                return UIText.DE("Keine Lizenz");
            default:
                // Reached by any LicenseType constant that has no case above, so adding a constant
                // without adding a text here fails at runtime.
                throw new IllegalStateException("unknown enum constant: " + licenseType);
        }
    }
}
