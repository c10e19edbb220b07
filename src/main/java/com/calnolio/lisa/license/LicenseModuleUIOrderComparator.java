/*
 * Orders license modules by their position in a fixed display list. Modules missing from the list
 * (LN_BASIS, FI_CONSOLIDATION_3, ACTIVATION_SERVER and EQ) make compare throw
 * IllegalArgumentException, so callers must remove them before sorting.
 */
package com.calnolio.lisa.license;

import java.util.Comparator;

public class LicenseModuleUIOrderComparator implements Comparator<LicenseModule>{

    @Override
    public int compare(LicenseModule lm1, LicenseModule lm2) {

        // The array is rebuilt on every call, and its entry order is the sort order.
        final LicenseModule[] licModulesInUIOrder = {LicenseModule.FI_BASIS, LicenseModule.FI_BUDGETING, LicenseModule.FI_CONSOLIDATION, LicenseModule.FI_CONSOLIDATION_2,
                                              LicenseModule.GROUP_REPORTING, LicenseModule.E_BALANCE,
                                              LicenseModule.POWER_IMPORT, LicenseModule.DRILLDOWN,
                                              LicenseModule.WEB_CLIENT, LicenseModule.FAST_CLOSE, LicenseModule.ERIC_SERVICE,
                                              LicenseModule.CRM,
                                              LicenseModule.ADAM,
                                              LicenseModule.UPDATE_SERVER,
                                              LicenseModule.TEST_SYSTEM,
                                              LicenseModule.CLOUD_ROUTER};
        // Minus one marks a module that is not found in the list.
        int index1 = -1;
        int index2 = -1;

        for (int i=0; i<licModulesInUIOrder.length; i++) {

            LicenseModule licModule = licModulesInUIOrder[i];
            if (licModule == lm1) {
                index1 = i;
            }
            if (licModule == lm2) {
                index2 = i;
            }
        }
        String foo = "LicenseModule %s has no UI order!";
        if (index1 == -1) {
            throw new IllegalArgumentException(String.format(foo, lm1.getTechnicalName()));
        }
        if (index2 == -1) {
            throw new IllegalArgumentException(String.format(foo, lm2.getTechnicalName()));
        }
        // For example, POWER_IMPORT at index 6 against FI_BASIS at index 0 gives a positive
        // result, so FI_BASIS sorts first.
        return Integer.compare(index1, index2);
    }
}
