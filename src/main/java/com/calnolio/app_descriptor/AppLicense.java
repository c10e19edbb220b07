package com.calnolio.app_descriptor;

import com.calnolio.base.collection.list.IList;

import org.jetbrains.annotations.NotNull;

/**
 * How an app is licensed: not at all, by a licence of the app itself, or by the licence modules it needs.
 *
 * @param licenseType    the kind of licensing
 * @param licenseModules the modules a {@link LicenseType#MODULE_BASED_LICENSE module based} app needs, all of them
 */
public record AppLicense(@NotNull LicenseType licenseType, @NotNull IList<LicenseModule> licenseModules) {

    /**
     * Only MODULE_BASED_LICENSE gives the module list a meaning.
     */
    public enum LicenseType {
        NO_LICENSE_NECESSARY,
        SINGLE_LICENSED,
        MODULE_BASED_LICENSE
    }

    /**
     * The licence modules an app can need.
     */
    public enum LicenseModule {
        /**
         * Ordinals follow declaration order, so only appending keeps the existing ordinals.
         */
        CORE,
        FINANCIAL_CONSOLIDATION,
        PLANNER,
        IMPORTER,
        GROUP_REPORT,
        E_BALANCE,
        CRM,
        ADAM
    }
}
