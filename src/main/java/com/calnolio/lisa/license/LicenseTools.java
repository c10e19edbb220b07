/*
 * Static helpers with no instances allowed. One builds a German message saying when a license
 * expires or that it already has. The other decides whether a license covers an app, from the
 * app's descriptor. For module-based apps the check goes through a fixed table from the
 * descriptor's module enum to this package's module enum. Both read the license only through its
 * getters.
 */
package com.calnolio.lisa.license;

import com.calnolio.app_descriptor.AppDescriptor;
import com.calnolio.app_descriptor.AppLicense;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.map.IMap;
import com.calnolio.base.collection.map.IMapBuilder;

import java.util.Set;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_data.time.period.Days;
import ln.base_data.time.period.formats.TimeFormats;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.DateTime;
import ln.base_data.time.point.UTC_MS;
import ln.base_data.uri.URI;

import org.jetbrains.annotations.NotNull;

public class LicenseTools {

    /**
     * Gives, for each descriptor-side module, the license module that must be present: for example
     * PLANNER requires FI_BUDGETING and FINANCIAL_CONSOLIDATION requires FI_CONSOLIDATION_2.
     */
    private static final IMap<AppLicense.LicenseModule, LicenseModule> moduleMapping = IMapBuilder.<AppLicense.LicenseModule, LicenseModule>of()
            .inject(AppLicense.LicenseModule.CORE,                    LicenseModule.FI_BASIS)
            .inject(AppLicense.LicenseModule.FINANCIAL_CONSOLIDATION, LicenseModule.FI_CONSOLIDATION_2)
            .inject(AppLicense.LicenseModule.PLANNER,                 LicenseModule.FI_BUDGETING)
            .inject(AppLicense.LicenseModule.IMPORTER,                LicenseModule.POWER_IMPORT)
            .inject(AppLicense.LicenseModule.GROUP_REPORT,            LicenseModule.GROUP_REPORTING)
            .inject(AppLicense.LicenseModule.E_BALANCE,               LicenseModule.E_BALANCE)
            .inject(AppLicense.LicenseModule.CRM,                     LicenseModule.CRM)
            .inject(AppLicense.LicenseModule.ADAM,                    LicenseModule.ADAM)
            .build();

    private LicenseTools() {
        // empty
    }

    /**
     * Caller must only pass a license with a non-NIL validTo, otherwise IllegalArgumentException.
     * The day count is calendar days between today's date and the expiry date, not elapsed 24-hour
     * periods. The time is formatted as HH:MM.
     */
    public static UIText getLicenseValidUntilText(@NotNull License license) {
        if (license.getValidTo().isNIL()) {
            throw new IllegalArgumentException("snh: should only be called if license can expire");
        }

        final DateTime validToDateTime = license.getValidTo().toLocalDateTime();
        final Date validToDate = validToDateTime.getDate();

        final Text expirationTimeStr = TimeFormats.HH_MM.format(validToDateTime.getTimeOfDay());

        Date today = Date.today();
        int daysUntilExpiration = ((Days) today.timeUntil(validToDate)).getPeriodLength();

        // The expiry instant is checked first, so an expiry earlier today gives the expired text
        // rather than the today text. For example, an expiry tomorrow at 09:30 checked tonight
        // gives a day count of 1 and the tomorrow text with 09:30; a count of 5 gives the text
        // with 5 days.
        if (license.getValidTo().isBefore(UTC_MS.now())) {
            return UIText.DE("Die Lizenz ist abgelaufen.");
        } else if (daysUntilExpiration > 2) {
            return UIText.textDE("Die Lizenz läuft in %1 Tagen um %2 Uhr ab.")
                    .param("%1", daysUntilExpiration)
                    .param("%2", expirationTimeStr)
                    .build();
        } else if (daysUntilExpiration == 2) {
            return UIText.textDE("Die Lizenz läuft übermorgen um %1 Uhr ab.")
                    .param("%1", expirationTimeStr).build();
        } else if (daysUntilExpiration == 1) {
            return UIText.textDE("Die Lizenz läuft morgen um %1 Uhr ab.")
                    .param("%1", expirationTimeStr).build();
        } else {
            return UIText.textDE("Die Lizenz läuft heute um %1 Uhr ab.")
                    .param("%1", expirationTimeStr).build();
        }
    }

    /**
     * NO_LICENSE_NECESSARY apps always pass. SINGLE_LICENSED apps pass only if their app ID,
     * converted to a URI, is in the license's licensed apps. MODULE_BASED_LICENSE apps pass only
     * if every module they declare maps to a module the license holds; an app declaring no modules
     * passes.
     */
    public static boolean isLicensed(License license, AppDescriptor descriptor) {
        AppLicense appLicense = descriptor.getLicense();
        switch (appLicense.licenseType()) {
            case NO_LICENSE_NECESSARY: return true;
            case SINGLE_LICENSED:
                URI appId = URI.TYPE.convert(Text.safeValueOf(descriptor.getAppId().value));
                return license.getLicensedApps().contains(appId);
            case MODULE_BASED_LICENSE: {
                IList<AppLicense.LicenseModule> appModules = appLicense.licenseModules();
                Set<LicenseModule> licensedModules = license.getLicenseModules();
                // Stops at the first required module the license lacks.
                for (AppLicense.LicenseModule appModule : appModules) {
                    LicenseModule licMod = moduleMapping.get(appModule);
                    if (!licensedModules.contains(licMod)) {
                        return false;
                    }
                }
                return true;
            }
            default:
                // Reached only if AppLicense gains a license type not handled above.
                throw new IllegalStateException("unknown enum constant: " + appLicense.licenseType());
        }
    }
}
