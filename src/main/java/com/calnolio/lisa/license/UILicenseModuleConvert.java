package com.calnolio.lisa.license;

import java.util.stream.Collectors;

import ln.base_data.locale.DisplayDataFormatContextManager;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the licensed modules of a licence.
 */
public final class UILicenseModuleConvert {

    private UILicenseModuleConvert() {
    }

    /**
     * @return the display names of the modules the licence names, in the order they are shown in, separated by commas
     */
    @NotNull
    public static String getLicensedModulesAsString(@NotNull License license) {
        // Sorting makes the order independent of the set's iteration order. An empty set gives an
        // empty string.
        return license.getLicenseModules().stream()
                .sorted(new LicenseModuleUIOrderComparator())
                .map(module -> DisplayDataFormatContextManager.toDisplayString(module.getDisplayName()))
                .collect(Collectors.joining(", "));
    }
}
