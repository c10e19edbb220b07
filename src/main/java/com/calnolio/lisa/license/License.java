package com.calnolio.lisa.license;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.calnolio.lisa.util.development.DevelopmentServiceUtil;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.time.point.UTC_MS;
import ln.base_data.uri.URI;

import org.jetbrains.annotations.NotNull;

/**
 * Class representing a license.
 */
@JsonDeserialize(using=LicenseDeserializer.class)
public final class License implements Serializable {

    /**
     * Part of the serialized form; changing the fields without updating this breaks
     * deserialization of previously stored instances.
     */
    private static final long serialVersionUID = -2661890039948140023L;

    /**
     * Pattern indicating that a license is not permanently valid. Matches serial
     * numbers starting with 0000-0000-0000-0000
     */
    private static final String invalidSerialPattern = "^0000-0000-0000-0000";

    /**
     * Immutable value object: all state is fixed in the constructor, and collections are
     * defensively copied on the way in and exposed read-only on the way out, except the app
     * details map.
     */
    @NotNull
    private final LicenseType licenseType;
    @NotNull
    private final Set<LicenseModule> licenseModules = new HashSet<>();
    @NotNull
    private final Set<URI> licensedApps = new HashSet<>();
    @NotNull
    private final TextBlock licenseOwner;
    @NotNull
    private final Text customerID;
    @NotNull
    private final Text serialID;
    @NotNull
    private final UTC_MS validFrom;
    @NotNull
    private final UTC_MS validTo;

    private final boolean previewFeaturesEnabled;
    private final SwUpdatePolicy swUpdatePolicy;

    private final int maxWritableDatabases;
    private final int maxUserDomainMasters;
    private final int maxUserDomainAdministrators;
    private final int maxUserDomainObservers;
    private final int maxDatabaseDomainEditors;
    private final int maxDatabaseDomainGroupReportUsers;
    private final int maxDatabaseDomainObservers;

    private final int maxAccountingAreas;
    private final int maxConsolidationUnits;
    private final int maxInstanceDocuments;

    private final boolean licenseInvalid;
    private final Map<URI,AppLicenseDetails> appLicenseDetailsMap = new HashMap<>();

    /**
     * 
     * @param licenseType                        the type of the license
     * @param licenseModules                     the product modules represented by
     *                                           the license
     * @param licensedApps                       the apps to which this license
     *                                           applies
     * @param appLicenseDetailsMap               the settings for each app that is
     *                                           allowed by this license
     * @param licenseOwner                       the owner of the license
     * @param customerID                         the customer's ID
     * @param serialID                           the serial ID for this license
     * @param validFrom                          the timestamp from which the license
     *                                           is valid
     * @param validTo                            the timestamp until which the license
     *                                           is valid. This can be NIL
     * @param previewFeaturesEnabled             All preview features enabled
     * @param hasMaintenanceContract             true if licensed customer has
     *                                           maintenance contract
     * @param betaLicense                        if true and a maintenance contract
     *                                           exists, extended-update beta
     *                                           versions will be enabled for that
     *                                           customer
     * @param swUpdatePolicy                     the update policy; if null, it is
     *                                           derived from hasMaintenanceContract
     *                                           and betaLicense
     * @param maxWritableDatabases               max number of databases of customer
     *                                           this customer may edit
     * @param maxAccountingAreas                 max number of domains for accounting
     *                                           areas together
     * @param maxConsolidationUnits              max number of domains for consol
     *                                           units together
     * @param maxInstanceDocuments               max number of domains for instances
     *                                           together
     * @param maxUserDomainMasters               max number of masters this customer
     *                                           may had
     * @param maxDatabaseDomainEditors           max number of db editors this
     *                                           customer may had
     * @param maxDatabaseDomainGroupReportUsers  max number of db group report users
     *                                           this customer may had
     * @param maxDatabaseDomainObservers         max number of db observers this
     *                                           customer may had
     * @param maxUserDomainObservers             max number of master observers this
     *                                           customer may had
     * @param maxUserDomainAdministrators        max admins in a users domain this
     *                                           customer may had
     */
    public License(
            @NotNull LicenseType licenseType,
            @NotNull Set<LicenseModule> licenseModules,
            @NotNull Collection<URI> licensedApps,
            @NotNull Map<URI, AppLicenseDetails> appLicenseDetailsMap,
            @NotNull TextBlock licenseOwner,
            @NotNull Text customerID,
            @NotNull Text serialID,
            @NotNull UTC_MS validFrom,
            @NotNull UTC_MS validTo,
            boolean previewFeaturesEnabled,
            boolean hasMaintenanceContract,
            boolean betaLicense,
            SwUpdatePolicy swUpdatePolicy,

            int maxWritableDatabases,
            int maxUserDomainMasters,
            int maxUserDomainAdministrators,
            int maxUserDomainObservers,
            int maxDatabaseDomainEditors,
            int maxDatabaseDomainGroupReportUsers,
            int maxDatabaseDomainObservers,

            int maxAccountingAreas,
            int maxConsolidationUnits,
            int maxInstanceDocuments) {

        // The module and app collections are copied, so later changes by the caller to the passed
        // sets do not affect this license.
        this.licenseType = licenseType;
        this.licenseModules.addAll(licenseModules);
        this.licensedApps.addAll(licensedApps);

        // Each details entry is copied so that the caller's AppLicenseDetails objects are not
        // shared with this license.
        for (final Map.Entry<URI, AppLicenseDetails> entry : appLicenseDetailsMap.entrySet()) {
            this.appLicenseDetailsMap.put(entry.getKey(), new AppLicenseDetails(entry.getValue()));
        }
        this.licenseOwner = licenseOwner;
        this.customerID = customerID;
        this.serialID = serialID;
        this.validFrom = validFrom;
        this.validTo = validTo;
        this.previewFeaturesEnabled = previewFeaturesEnabled;
        // A policy passed explicitly wins; only a null policy falls back to the two legacy flags.
        // For example, no maintenance contract gives Forbidden whatever betaLicense is, while
        // contract plus beta gives FeatureComplete.
        if (swUpdatePolicy==null) {
            this.swUpdatePolicy = !hasMaintenanceContract ? SwUpdatePolicy.Forbidden :
                                  (betaLicense ? SwUpdatePolicy.FeatureComplete : SwUpdatePolicy.GA);
        } else {
            this.swUpdatePolicy = swUpdatePolicy;
        }
        
        // Computed once from the serial ID; a serial starting with the all-zero prefix marks the
        // license invalid. A null serialID fails here with a NullPointerException.
        licenseInvalid=serialID.stringValue().matches(invalidSerialPattern);

        this.maxWritableDatabases = maxWritableDatabases;
        this.maxUserDomainMasters = maxUserDomainMasters;
        this.maxUserDomainAdministrators = maxUserDomainAdministrators;
        this.maxUserDomainObservers = maxUserDomainObservers;
        this.maxDatabaseDomainEditors = maxDatabaseDomainEditors;
        this.maxDatabaseDomainGroupReportUsers = maxDatabaseDomainGroupReportUsers;
        this.maxDatabaseDomainObservers = maxDatabaseDomainObservers;
        this.maxAccountingAreas = maxAccountingAreas;
        this.maxConsolidationUnits = maxConsolidationUnits;
        this.maxInstanceDocuments = maxInstanceDocuments;

        // Inferior modules are gathered into a separate set first, because adding to
        // licenseModules while iterating over it would throw ConcurrentModificationException. For
        // example, licensing FI_CONSOLIDATION_3 also adds FI_CONSOLIDATION_2, FI_BASIS and
        // LN_BASIS.
        Set<LicenseModule> inferiorModules = new HashSet<>();
        for (LicenseModule module : this.licenseModules) {
            inferiorModules.addAll(module.getAllInferiorModules());
        }
        this.licenseModules.addAll(inferiorModules);
    }

    /**
     * Create an "empty" license of type NO_LICENSE with an invalid serial ID
     * 
     * @return an "empty" license
     */
    public static License createNoLicense() {

        // The explicit Forbidden policy means the two false legacy flags are not consulted. The
        // serial matches the invalid pattern, so isLicenseInvalid() returns true.
        return new License(
                        LicenseType.NO_LICENSE,
                        Collections.emptySet(),
                        Collections.emptySet(),
                        Collections.emptyMap(),
                        TextBlock.NIL,
                        Text.NIL,
                        Text.valueOf("0000-0000-0000-0000"), // Invalid Serial ID
                        UTC_MS.NIL,
                        UTC_MS.NIL,
                        false,
                        false,
                        false,
                        SwUpdatePolicy.Forbidden,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     *
     * @return the license's type
     */
    @JsonProperty("licenseType")
    @NotNull
    public LicenseType getLicenseType() {
        return licenseType;
    }

    /**
     * @return the product modules of this license
     */
    @JsonProperty("licenseModules")
    @NotNull
    public Set<LicenseModule> getLicenseModules() {
        // Read-only view over the internal set, which already includes all inferior modules added
        // by the constructor.
        return Collections.unmodifiableSet(licenseModules);
    }

    /**
     * @return a set containing the ids of all apps that are part of this
     *         license
     */
    @JsonProperty("licensedApps")
    @NotNull
    public Set<URI> getLicensedApps() {
        return Collections.unmodifiableSet( licensedApps );
    }

    /**
     * Unlike the other collection getters, this returns the internal map itself, so callers can
     * modify this license's app details.
     */
    @JsonProperty("appLicenseDetailsMap")
    @NotNull
    public Map<URI,AppLicenseDetails> getAppLicenseDetailsMap() {
        return appLicenseDetailsMap;
    }

    /**
     *
     * @return this licenses owner
     */
    @JsonProperty("licenseOwner")
    @NotNull
    public TextBlock getLicenseOwner() {
        return licenseOwner;
    }

    /**
     *
     * @return the customer identification code of this license
     */
    @JsonProperty("customerID")
    @NotNull
    public Text getCustomerID() {
        return customerID;
    }

    /**
     *
     * @return the serial identification code of this license
     */
    @JsonProperty("serialID")
    @NotNull
    public Text getSerialID() {
        return serialID;
    }

    /**
     *
     * @return the point of time from which this license is valid
     */
    @JsonProperty("validFrom")
    @NotNull
    public UTC_MS getValidFrom() {
        return validFrom;
    }

    /**
     *
     * @return the point of time after which this license is no longer valid. Can be
     *         NIL.
     */
    @JsonProperty("validTo")
    @NotNull
    public UTC_MS getValidTo() {
        return validTo;
    }

    /**
     * @return true if this license allows Preview features
     */
    @JsonProperty("previewFeaturesEnabled")
    public boolean isPreviewFeaturesEnabled() {
        return previewFeaturesEnabled;
    }

    /**
     * @return true if licenced customer has maintenance contract and
     *     therefore access to maintenance versions
     */
    @Deprecated
    @JsonProperty("hasMaintenanceContract")
    public boolean isHasMaintenanceContract() {
        // Derived from the update policy rather than stored, so it stays consistent with
        // swUpdatePolicy even when the policy was given explicitly.
        return swUpdatePolicy==SwUpdatePolicy.GA || swUpdatePolicy==SwUpdatePolicy.FeatureComplete;
    }

    /**
     * @return true if the update policy is FeatureComplete
     */
    @Deprecated
    @JsonProperty("betaLicense")
    public boolean isBetaLicense() {
        return swUpdatePolicy==SwUpdatePolicy.FeatureComplete;
    }

    @JsonProperty("swUpdatePolicy")
    public SwUpdatePolicy getSwUpdatePolicy() {
        return swUpdatePolicy;
    }

    /**
     *
     * @return max number of databases this customer may edit
     */
    @JsonProperty("maxWritableDatabases")
    public int getMaxWritableDatabases() {
        return maxWritableDatabases;
    }

    @JsonProperty("maxUserDomainMasters")
    public int getMaxUserDomainMasters() {
        return maxUserDomainMasters;
    }

    @JsonProperty("maxUserDomainAdministrators")
    public int getMaxUserDomainAdministrators() {
        return maxUserDomainAdministrators;
    }

    @JsonProperty("maxUserDomainObservers")
    public int getMaxUserDomainObservers() {
        return maxUserDomainObservers;
    }

    @JsonProperty("maxDatabaseDomainEditors")
    public int getMaxDatabaseDomainEditors() {
        return maxDatabaseDomainEditors;
    }

    @JsonProperty("maxDatabaseDomainGroupReportUsers")
    public int getMaxDatabaseDomainGroupReportUsers() {
        return maxDatabaseDomainGroupReportUsers;
    }

    @JsonProperty("maxDatabaseDomainObservers")
    public int getMaxDatabaseDomainObservers() {
        return maxDatabaseDomainObservers;
    }

    @JsonProperty("maxAccountingAreas")
    public int getMaxAccountingAreas() {
        return maxAccountingAreas;
    }

    @JsonProperty("maxConsolidationUnits")
    public int getMaxConsolidationUnits() {
        return maxConsolidationUnits;
    }

    @JsonProperty("maxInstanceDocuments")
    public int getMaxInstanceDocuments() {
        return maxInstanceDocuments;
    }

    /**
     * Licencing info to enable/disable planning time levels
     */
    @JsonIgnore
    public boolean isPlanningTimeLevelsEnabled() {

        // Several planner features share this one check; each has its own method so callers need
        // not know which module enables them.
        return licenseModules.contains(LicenseModule.FI_BUDGETING);
    }

    /**
     * Licencing info to enable/disable planning formulas
     */
    @JsonIgnore
    public boolean isPlanningFormulasEnabled() {

        return licenseModules.contains(LicenseModule.FI_BUDGETING);
    }

    /**
     * Licencing info to enable/disable FI Consolidion 1 functionality
     */
    @JsonIgnore
    public boolean isFIConsolidation_1_Enabled() {

        return licenseModules.contains(LicenseModule.FI_CONSOLIDATION);
    }

    /**
     * Licencing info to enable/disable FI Consolidion 2 functionality
     */
    @JsonIgnore
    public boolean isFIConsolidation_2_Enabled() {

        return licenseModules.contains(LicenseModule.FI_CONSOLIDATION_2);
    }

    /**
     * Licencing info to enable/disable FI Planner wizards functionality
     */
    @JsonIgnore
    public boolean isPlanningWizardsEnabled() {

        return licenseModules.contains(LicenseModule.FI_BUDGETING);
    }

    /**
     * Licencing info to enable/disable FI Planner counter booking wizards functionality
     */
    @JsonIgnore
    public boolean areCounterBookingRulesEnabled() {

        return licenseModules.contains(LicenseModule.FI_BUDGETING);
    }

    /**
     * Licencing info to enable/disable counter booking configuration editor GUI
     */
    @JsonIgnore
    public boolean isCounterBookingConfigurationEnabled() {

        return licenseModules.contains(LicenseModule.FI_BUDGETING);
    }

    /**
     * Licencing info for licencing from LN Basis, note: also set on FI Basis
     */
    @JsonIgnore
    public boolean isLNBasis() {

        // Also true for any license with FI_BASIS or another module depending on LN_BASIS, because
        // the constructor adds inferior modules.
        return licenseModules.contains(LicenseModule.LN_BASIS);
    }

    /**
     * Licencing info for licencing from FI Basis
     */
    @JsonIgnore
    public boolean isFIBasis() {

        return licenseModules.contains(LicenseModule.FI_BASIS);
    }

    /**
     * Licencing info from group reporting module
     */
    @JsonIgnore
    public boolean isGroupReporting() {

        return licenseModules.contains(LicenseModule.GROUP_REPORTING);
    }

    /**
     * @return true if Power Import module is licensed
     */
    @JsonIgnore
    public boolean isPowerImport() {

        return licenseModules.contains(LicenseModule.POWER_IMPORT);
    }

    /**
     * @return true if the drilldown module is licensed
     */
    @JsonIgnore
    public boolean isFWHDrilldown() {

        return licenseModules.contains(LicenseModule.DRILLDOWN);
    }

    /**
     * Licencing info to enable/disable web client
     */
    @JsonIgnore
    public boolean isWebClientEnabled() {

        // Test systems and development environments get the web client without licensing the
        // module.
        return (licenseModules.contains(LicenseModule.WEB_CLIENT) || isTestSystem());
    }

    /**
     * Licencing info to enable/disable CRM module
     */
    @JsonIgnore
    public boolean isCRMEnabled() {

        return licenseModules.contains(LicenseModule.CRM);
    }

    @JsonIgnore
    public boolean isAdam() {
        return licenseModules.contains( LicenseModule.ADAM );
    }

    @JsonIgnore
    public boolean isLicenseServer() {
        return licenseModules.contains( LicenseModule.ACTIVATION_SERVER );
    }

    @JsonIgnore
    public boolean isUpdateServer() {
        return licenseModules.contains( LicenseModule.UPDATE_SERVER );
    }

    @JsonIgnore
    public boolean isCloudRouter() {
        return licenseModules.contains( LicenseModule.CLOUD_ROUTER );
    }

    /**
     * @return true if running in a development environment or the test system module is licensed
     */
    @JsonIgnore
    public boolean isTestSystem() {

        // The development check comes from the runtime environment, not the license, so the result
        // can differ between machines for the same license.
        return (DevelopmentServiceUtil.isDevelopmentEnvironment() || licenseModules.contains(LicenseModule.TEST_SYSTEM));
    }

    /**
     * Licencing info to enable/disable the ERiC service.
     */
    @JsonIgnore
    public boolean isEricServiceEnabled() {

        return licenseModules.contains(LicenseModule.ERIC_SERVICE);
    }

    /**
     * Licencing info to enable/disable smart accounting module
     */
    @JsonIgnore
    public boolean isSmartAccountingEnabled() {

        return getLicenseModules().contains(LicenseModule.FAST_CLOSE);
    }

    /**
     * @return true if this license has expired
     */
    @JsonIgnore
    public boolean isExpired() {
        // A NIL end date means the license never expires.
        if (this.validTo.isNIL()) {
            return false;
        }
        // Evaluated against the current clock on every call, so the result can change over the
        // lifetime of the same object.
        return this.validTo.isBefore(UTC_MS.now());
    }

    /**
     * @return the status of this license containing owner, serial ID and license type
     */
    @JsonIgnore
    public String getStatus() {

        String eol = "\n";
        String status = "";

        status += getLicenseOwner() + eol;
        status += eol;
        status += "Serial-ID    = " + getSerialID() + eol;
        // The cast to Data is needed for the display formatter; the result of the converter must
        // be a Data instance.
        status += "License-Type = " + DisplayDataFormatContextManager.toDisplayString((Data) UILicenseTypeConverter.convert(getLicenseType())) + eol;

        return status;
    }

    /**
     *
     * @return true if the serial ID matches the invalid serial pattern
     */
    @JsonIgnore
    public boolean isLicenseInvalid() {
        return licenseInvalid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        License license = (License) o;
        // appLicenseDetailsMap is not compared, so licenses that differ only in app details are
        // equal; hashCode leaves it out too, which keeps the two consistent.
        return previewFeaturesEnabled == license.previewFeaturesEnabled
            && maxWritableDatabases == license.maxWritableDatabases
            && maxUserDomainMasters == license.maxUserDomainMasters
            && maxUserDomainAdministrators == license.maxUserDomainAdministrators
            && maxUserDomainObservers == license.maxUserDomainObservers
            && maxDatabaseDomainEditors == license.maxDatabaseDomainEditors
            && maxDatabaseDomainGroupReportUsers == license.maxDatabaseDomainGroupReportUsers
            && maxDatabaseDomainObservers == license.maxDatabaseDomainObservers
            && maxAccountingAreas == license.maxAccountingAreas
            && maxConsolidationUnits == license.maxConsolidationUnits
            && maxInstanceDocuments == license.maxInstanceDocuments
            && licenseType == license.licenseType
            && Objects.equals(licenseModules, license.licenseModules)
            && Objects.equals(licensedApps, license.licensedApps)
            && Objects.equals(licenseOwner, license.licenseOwner)
            && Objects.equals(customerID, license.customerID)
            && Objects.equals(serialID, license.serialID)
            && Objects.equals(validFrom, license.validFrom)
            && Objects.equals(validTo, license.validTo)
            && swUpdatePolicy == license.swUpdatePolicy;
    }

    @Override
    public int hashCode() {
        return Objects.hash( licenseType, licenseModules, licensedApps, licenseOwner, customerID, serialID, validFrom, validTo,
                previewFeaturesEnabled,
                swUpdatePolicy,
                maxWritableDatabases, maxUserDomainMasters, maxUserDomainAdministrators, maxUserDomainObservers,
                maxDatabaseDomainEditors, maxDatabaseDomainGroupReportUsers, maxDatabaseDomainObservers,
                maxAccountingAreas, maxConsolidationUnits, maxInstanceDocuments );
    }

    /**
     * Mutable builder used to derive a changed copy of an existing license; the only way to obtain
     * one is fromLicense.
     */
    public static class Builder {

        private LicenseType licenseType;
        private Set<LicenseModule> licenseModules;
        private Set<URI> licensedApps;
        private final Map<URI, AppLicenseDetails> appLicenseDetailsMap = new HashMap<>();
        private TextBlock licenseOwner;
        private Text customerID;
        private Text serialID;
        private UTC_MS validFrom;
        private UTC_MS validTo;
        private boolean previewFeaturesEnabled;
        private SwUpdatePolicy swUpdatePolicy;
        private int maxWritableDatabases;
        private int maxUserDomainMasters;
        private int maxUserDomainAdministrators;
        private int maxUserDomainObservers;
        private int maxDatabaseDomainEditors;
        private int maxDatabaseDomainGroupReportUsers;
        private int maxDatabaseDomainObservers;
        private int maxAccountingAreas;
        private int maxConsolidationUnits;
        private int maxInstanceDocuments;

        private Builder() {

        }

        public License build() {

            // Both legacy flags are passed as false, so a null swUpdatePolicy always yields
            // Forbidden here.
            return new License(
                             licenseType,
                             licenseModules,
                             licensedApps,
                             appLicenseDetailsMap,
                             licenseOwner,
                             customerID,
                             serialID,
                             validFrom,
                             validTo,
                             previewFeaturesEnabled,
                             false,
                             false,
                             swUpdatePolicy,
                             maxWritableDatabases,
                             maxUserDomainMasters,
                             maxUserDomainAdministrators,
                             maxUserDomainObservers,
                             maxDatabaseDomainEditors,
                             maxDatabaseDomainGroupReportUsers,
                             maxDatabaseDomainObservers,
                             maxAccountingAreas,
                             maxConsolidationUnits,
                             maxInstanceDocuments );
        }

        public static Builder fromLicense(@NotNull License license) {
            final Builder builder = new Builder();
            builder.licenseType = license.getLicenseType();
            // Copied into a mutable set so that addLicenseModule and removeLicenseModule can
            // change it. Inferior modules are already included, so removing a module does not
            // remove what it implied.
            builder.licenseModules = new HashSet<>( license.getLicenseModules() );
            // This is the license's read-only view; the License constructor copies it, so build()
            // is unaffected.
            builder.licensedApps = license.getLicensedApps();

            for (final Map.Entry<URI, AppLicenseDetails> entry : license.appLicenseDetailsMap.entrySet()) {
                builder.appLicenseDetailsMap.put(entry.getKey(), new AppLicenseDetails(entry.getValue()));
            }

            builder.licenseOwner = license.getLicenseOwner();
            builder.customerID = license.getCustomerID();
            builder.serialID = license.getSerialID();
            builder.validFrom = license.getValidFrom();
            builder.validTo = license.getValidTo();
            builder.previewFeaturesEnabled = license.isPreviewFeaturesEnabled();
            builder.swUpdatePolicy = license.getSwUpdatePolicy();
            builder.maxWritableDatabases = license.getMaxWritableDatabases();
            builder.maxUserDomainMasters = license.getMaxUserDomainMasters();
            builder.maxUserDomainAdministrators = license.getMaxUserDomainAdministrators();
            builder.maxUserDomainObservers = license.getMaxUserDomainObservers();
            builder.maxDatabaseDomainEditors = license.getMaxDatabaseDomainEditors();
            builder.maxDatabaseDomainGroupReportUsers = license.getMaxDatabaseDomainGroupReportUsers();
            builder.maxDatabaseDomainObservers = license.getMaxDatabaseDomainObservers();
            builder.maxAccountingAreas = license.getMaxAccountingAreas();
            builder.maxConsolidationUnits = license.getMaxConsolidationUnits();
            builder.maxInstanceDocuments = license.getMaxInstanceDocuments();
            return builder;
        }

        public Builder setLicenseType(LicenseType licenseType) {
            this.licenseType = licenseType;
            return this;
        }

        public Builder setLicenseModules(Set<LicenseModule> licenseModules) {
            // Copied so that later add and remove calls do not change the caller's set.
            this.licenseModules = new HashSet<>( licenseModules );
            return this;
        }

        public Builder removeLicenseModule(LicenseModule licenseModule) {
            this.licenseModules.remove( licenseModule );
            return this;
        }

        public Builder addLicenseModule(LicenseModule licenseModule) {
            this.licenseModules.add( licenseModule );
            return this;
        }

        public Builder setLicenseOwner(TextBlock licenseOwner) {
            this.licenseOwner = licenseOwner;
            return this;
        }

        public Builder setCustomerID(Text customerID) {
            this.customerID = customerID;
            return this;
        }

        public Builder setSerialID(Text serialID) {
            this.serialID = serialID;
            return this;
        }

        public Builder setValidFrom(UTC_MS validFrom) {
            this.validFrom = validFrom;
            return this;
        }

        public Builder setValidTo(UTC_MS validTo) {
            this.validTo = validTo;
            return this;
        }

        public Builder setPreviewFeaturesEnabled(boolean previewFeaturesEnabled) {
            this.previewFeaturesEnabled = previewFeaturesEnabled;
            return this;
        }

        public Builder setSwUpdatePolicy(SwUpdatePolicy swUpdatePolicy) {
            this.swUpdatePolicy = swUpdatePolicy;
            return this;
        }

        public Builder setMaxWritableDatabases(int maxWritableDatabases) {
            this.maxWritableDatabases = maxWritableDatabases;
            return this;
        }

        public Builder setMaxUserDomainMasters(int maxUserDomainMasters) {
            this.maxUserDomainMasters = maxUserDomainMasters;
            return this;
        }

        public Builder setMaxUserDomainAdministrators(int maxUserDomainAdministrators) {
            this.maxUserDomainAdministrators = maxUserDomainAdministrators;
            return this;
        }

        public Builder setMaxUserDomainObserver(int maxUserDomainObservers) {
            this.maxUserDomainObservers = maxUserDomainObservers;
            return this;
        }


        public Builder setMaxDatabaseDomainEditors(int maxDatabaseDomainEditors) {
            this.maxDatabaseDomainEditors = maxDatabaseDomainEditors;
            return this;
        }

        public Builder setMaxDatabaseDomainGroupReportUsers(int maxDatabaseDomainGroupReportUsers) {
            this.maxDatabaseDomainGroupReportUsers = maxDatabaseDomainGroupReportUsers;
            return this;
        }

        public Builder setMaxDatabaseDomainObservers(int maxDatabaseDomainObservers) {
            this.maxDatabaseDomainObservers = maxDatabaseDomainObservers;
            return this;
        }

        public Builder setMaxAccountingAreas(int maxAccountingAreas) {
            this.maxAccountingAreas = maxAccountingAreas;
            return this;
        }

        public Builder setMaxConsolidationUnits(int maxConsolidationUnits) {
            this.maxConsolidationUnits = maxConsolidationUnits;
            return this;
        }

        public Builder setMaxInstanceDocuments(int maxInstanceDocuments) {
            this.maxInstanceDocuments = maxInstanceDocuments;
            return this;
        }

        public Builder setLicensedApps(Set<URI> licensedApps) {
            // Stored as given without copying; the License constructor copies it at build time.
            this.licensedApps = licensedApps;
            return this;
        }

        public  Builder setAppLicenseDetailsMap(Map<URI,AppLicenseDetails> newAppLicenseDetailsMap) {
            // Replaces all previous entries instead of merging, copying each value.
            appLicenseDetailsMap.clear();
            for (Map.Entry<URI,AppLicenseDetails> entry: newAppLicenseDetailsMap.entrySet()) {
                appLicenseDetailsMap.put(entry.getKey(), new AppLicenseDetails(entry.getValue()));
            }
            return this;
        }

    }

}
