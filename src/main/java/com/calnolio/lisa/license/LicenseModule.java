package com.calnolio.lisa.license;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Name;

import org.jetbrains.annotations.NotNull;

/**
 * Licenced modules
 */
public enum LicenseModule {

    /**
     * Each constant lists its direct inferior modules; licensing a module also grants everything
     * reachable through them. The graph must stay acyclic, or getAllInferiorModules recurses
     * without end.
     */
    LN_BASIS                (UIText.GLOBAL("LN_BASIS")),
    FI_BASIS                (UIText.DE("Core"), LN_BASIS),
    FI_CONSOLIDATION        (UIText.DE("Financial Consolidation 1"), FI_BASIS),
    FI_CONSOLIDATION_2      (UIText.DE("Financial Consolidation 2"), FI_BASIS),
    FI_CONSOLIDATION_3      (UIText.DE("Financial Consolidation 3"), FI_CONSOLIDATION_2),
    FI_BUDGETING            (UIText.DE("Planner"), FI_BASIS),
    POWER_IMPORT            (UIText.DE("Importer"), LN_BASIS),
    DRILLDOWN               (UIText.DE("Drilldown für Finexa.Financial Warehouse"), POWER_IMPORT),
    WEB_CLIENT              (UIText.DE("Finexa.Web Client"), FI_BASIS),
    GROUP_REPORTING         (UIText.DE("Group Report"), LN_BASIS),
    CRM                     (UIText.DE("Finexa.CRM"), LN_BASIS),
    ADAM                    (UIText.DE("Finexa.Adam"), LN_BASIS),
    ACTIVATION_SERVER       (UIText.GLOBAL("ACTIVATION_SERVER"), LN_BASIS),
    UPDATE_SERVER           (UIText.DE("Finexa.Update Server"), LN_BASIS),
    FAST_CLOSE              (UIText.DE("Smart Accounting"), FI_BASIS),
    EQ                      (UIText.GLOBAL("EQ"), LN_BASIS),
    E_BALANCE               (UIText.DE("E-Bilanz"), FI_BASIS),
    ERIC_SERVICE            (UIText.DE("ERiC-Service"), LN_BASIS),
    TEST_SYSTEM             (UIText.DE("Finexa.Test Server"), FI_BASIS),
    CLOUD_ROUTER            (UIText.DE("Finexa.Cloud Router"), LN_BASIS);

    private final LicenseModule[] inferiorModules;
    private final UIText displayName;

    /**
     * Modules grouped as CALNOLIO_INTERNAL.
     */
    public static final Set<LicenseModule> CALNOLIO_INTERNAL = Set.of( CRM, ADAM, ACTIVATION_SERVER, UPDATE_SERVER, TEST_SYSTEM );

    LicenseModule(UIText displayName, LicenseModule... inferiorModules) {
        this.inferiorModules = inferiorModules;
        this.displayName = displayName;
    }

    /**
     *
     * A module is someway inferior to another one if licensing the superior one gives the customer
     * also access to the inferior one.
     *
     * @return All modules which are somehow inferior to given one
     */
    public Collection<LicenseModule> getAllInferiorModules() {

        // Collects the transitive closure recursively; a shared descendant such as LN_BASIS is
        // reached through several paths but appears only once because the result is a set.
        Collection<LicenseModule> result = new HashSet<LicenseModule>();

        for (LicenseModule currentInferiorModule : inferiorModules) {

            result.add(currentInferiorModule);

            Collection<LicenseModule> inferiorModulesLevels = currentInferiorModule.getAllInferiorModules();
            result.addAll(inferiorModulesLevels);
        }
        return result;
    }

    /**
     * Checks if the direct inferior modules of this {@code LicenseModule}
     * contain a given {@code LicenseModule}.
     *
     * @param licenseModule LicenseModule which is searched among the inferior ones
     *
     * @return true if given <code>licenseModule</code> is in the list of the <code>inferiorModules</code>
     * of this {@code LicenseModule}
     */
    public boolean inferiorModulesContainGivenLicenseModule(LicenseModule licenseModule) {
    	// Checks direct inferior modules only, not transitive ones.
    	return Arrays.asList(inferiorModules).contains(licenseModule);
    }

    @Override
    public String toString() {
        return getTechnicalName().stringValue();
    }

    @NotNull
    public Name getTechnicalName() {
        // FI_BASIS has a technical name that differs from its constant name; any other constant
        // uses its enum name.
        if (this == FI_BASIS) {
            return Name.valueOf("CORE");
        }
        return Name.valueOf(this.name());
    }

    @NotNull
    public UIText getDisplayName() {
        return this.displayName;
    }
}
