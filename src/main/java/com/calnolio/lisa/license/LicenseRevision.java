/*
 * Holds one numbered revision of a license's terms: owner, contact email and its language, license
 * type, contract and package, customer ID, modules, seat and area counts, licensed apps and
 * per-app details, plus who created the revision and when. Every public constructor hands off to
 * the private one. That constructor fills the instance's own module set, app list and app-detail
 * map from the arguments. createNewRevision builds the next revision from the current values.
 * Revision number, creator, creation time and the new-revision flag are fixed once built; all
 * other terms can be changed through setters.
 */
package com.calnolio.lisa.license;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import ln.base_data.locale.LanguageTag;
import ln.base_data.num.Int32;
import ln.base_data.text.Name;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.time.point.UTC_MS;
import ln.base_data.uri.URI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LicenseRevision implements Serializable {

    /**
     * Changing this value makes revisions serialized under the old value impossible to
     * deserialize.
     */
    private static final long serialVersionUID = -889723466212388344L;

    /**
     * matches() needs the whole string to fit, so exactly six digits pass: "012345" is accepted,
     * while "12345" and "1234567" are not; only setCustomerID checks against it, and the
     * constructors never do.
     */
    public static final Pattern CUSTOMER_ID_PATTERN = Pattern.compile("\\d{6}");

    private final int revisionNumber;
    private final UTC_MS createdAt;
    private final Name createUserName;
    /**
     * True for revisions made by the three-argument constructor or createNewRevision, false for
     * those built through the two public constructors that take full terms.
     */
    private final boolean newRevision;

    /**
     * Unlike the creation fields this is not final; setValidFrom may move it after construction.
     */
    private UTC_MS validFrom;
    private TextBlock licenseOwner = TextBlock.NIL;
    private Text emailAddress = Text.NIL;
    private LanguageTag emailLanguage = LanguageTag.NIL;
    private LicenseType licenseType;
    private ContractType contractType;
    private SoftwarePackage softwarePackage;
    private Text customerID = Text.NIL;
    private boolean previewFeaturesEnabled;
    private SwUpdatePolicy swUpdatePolicy;
    /**
     * Final HashSet: the constructor adds into it, so duplicate modules from the source collection
     * collapse to one entry and order is not kept.
     */
    private final Set<LicenseModule> licenseModules = new HashSet<>();
    private Int32 maxNumberOfDatabases;
    private Int32 userDomainObserverUsers;
    private Int32 userDomainAdministratorUsers;
    private Int32 userDomainMasterUsers;
    private Int32 databaseDomainObserverUsers;
    private Int32 databaseDomainGroupReportUsers;
    private Int32 databaseDomainEditorUsers;
    private Int32 accountingAreas;
    private Int32 consolidationAreas;
    private Int32 eBalanceReportingUnits;
    private List<URI> licensedApps = new ArrayList<>();
    private Map<URI, AppLicenseDetails> appLicenseDetailsMap = new HashMap<>();

    /**
     * Starts a first revision with defaults: no owner or email, language de_DE, FULL_VERSION, no
     * contract or package, preview off, policy GA, no customer ID or modules, no apps or app
     * details. Counts are one database, one user-domain master user and one database-domain editor
     * user; every other count is zero. validFrom is set to createdAt, and the revision is flagged
     * as new.
     */
    public LicenseRevision(int revisionNumber,
                           @NotNull UTC_MS createdAt,
                           @NotNull Name createUserName) {
        this(revisionNumber,
                createdAt,
                TextBlock.NIL, Text.NIL, LanguageTag.de_DE,
                LicenseType.FULL_VERSION,
                null,
                null,
                false,
                SwUpdatePolicy.GA,
                Text.NIL, Collections.emptySet(),
                Int32.valueOf(1), Int32.ZERO, Int32.ZERO,
                Int32.valueOf(1), Int32.ZERO,
                Int32.ZERO, Int32.valueOf(1), Int32.ZERO,
                Int32.ZERO, Int32.ZERO,
                Collections.emptyList(),
                Collections.emptyMap(),
                createdAt,
                createUserName,
                true);
    }

    /**
     * Same as the full public constructor but without email or app details: email becomes NIL,
     * language de_DE, and the app-detail map starts empty; the int counts are wrapped into Int32
     * and the revision is not flagged as new.
     */
    public LicenseRevision(int revisionNumber,
                           @NotNull UTC_MS validFrom,
                           @NotNull TextBlock licenseOwner,
                           @NotNull LicenseType licenseType,
                           @Nullable ContractType contractType,
                           @Nullable SoftwarePackage softwarePackage,
                           boolean previewFeaturesEnabled,
                           SwUpdatePolicy swUpdatePolicy,
                           @NotNull Text customerID,
                           @NotNull Collection<LicenseModule> modules,
                           int maxNumberOfDatabases,
                           int userDomainObserverUsers,
                           int userDomainAdministratorUsers,
                           int userDomainMasterUsers,
                           int databaseDomainObserverUsers,
                           int databaseDomainGroupReportUsers,
                           int databaseDomainEditorUsers,
                           int accountingAreas,
                           int consolidationAreas,
                           int eBalanceReportingUnits,
                           List<URI> licensedApps,
                           @NotNull UTC_MS createdAt,
                           @NotNull Name createUserName) {
        this(revisionNumber,
                validFrom,
                licenseOwner,
                Text.NIL,
                LanguageTag.de_DE,
                licenseType,
                contractType,
                softwarePackage,
                previewFeaturesEnabled,
                swUpdatePolicy,
                customerID,
                modules,
                Int32.valueOf(maxNumberOfDatabases),
                Int32.valueOf(userDomainObserverUsers),
                Int32.valueOf(userDomainAdministratorUsers),
                Int32.valueOf(userDomainMasterUsers),
                Int32.valueOf(databaseDomainObserverUsers),
                Int32.valueOf(databaseDomainGroupReportUsers),
                Int32.valueOf(databaseDomainEditorUsers),
                Int32.valueOf(accountingAreas),
                Int32.valueOf(consolidationAreas),
                Int32.valueOf(eBalanceReportingUnits),
                licensedApps,
                Collections.emptyMap(),
                createdAt,
                createUserName,
                false);
    }

    /**
     * Wraps each int count in Int32 and passes everything on unchanged, marking the revision as
     * not new.
     */
    public LicenseRevision(int revisionNumber,
                           @NotNull UTC_MS validFrom,
                           @NotNull TextBlock licenseOwner,
                           @NotNull Text emailAddress,
                           @NotNull LanguageTag emailLanguage,
                           @NotNull LicenseType licenseType,
                           @Nullable ContractType contractType,
                           @Nullable SoftwarePackage softwarePackage,
                           boolean previewFeaturesEnabled,
                           SwUpdatePolicy swUpdatePolicy,
                           @NotNull Text customerID,
                           @NotNull Collection<LicenseModule> licenseModules,
                           int maxNumberOfDatabases,
                           int userDomainObserverUsers,
                           int userDomainAdministratorUsers,
                           int userDomainMasterUsers,
                           int databaseDomainObserverUsers,
                           int databaseDomainGroupReportUsers,
                           int databaseDomainEditorUsers,
                           int accountingAreas,
                           int consolidationAreas,
                           int eBalanceReportingUnits,
                           List<URI> licensedApps,
                           Map<URI, AppLicenseDetails> appLicenseDetailsMap,
                           @NotNull UTC_MS createdAt,
                           @NotNull Name createUserName) {
        this(revisionNumber,
                validFrom,
                licenseOwner,
                emailAddress,
                emailLanguage,
                licenseType,
                contractType,
                softwarePackage,
                previewFeaturesEnabled,
                swUpdatePolicy,
                customerID,
                licenseModules,
                Int32.valueOf(maxNumberOfDatabases),
                Int32.valueOf(userDomainObserverUsers),
                Int32.valueOf(userDomainAdministratorUsers),
                Int32.valueOf(userDomainMasterUsers),
                Int32.valueOf(databaseDomainObserverUsers),
                Int32.valueOf(databaseDomainGroupReportUsers),
                Int32.valueOf(databaseDomainEditorUsers),
                Int32.valueOf(accountingAreas),
                Int32.valueOf(consolidationAreas),
                Int32.valueOf(eBalanceReportingUnits),
                licensedApps,
                appLicenseDetailsMap,
                createdAt,
                createUserName,
                false);
    }

    /**
     * Stores scalar and Int32 arguments as given, but fills the revision's own collections from
     * the module, app and detail arguments. A later change to a source collection therefore does
     * not reach this revision. Passing null for any of the three collections throws
     * NullPointerException at addAll or entrySet.
     */
    private LicenseRevision(int revisionNumber,
                            @NotNull UTC_MS validFrom,
                            @NotNull TextBlock licenseOwner,
                            @NotNull Text emailAddress,
                            @NotNull LanguageTag emailLanguage,
                            @NotNull LicenseType licenseType,
                            @Nullable ContractType contractType,
                            @Nullable SoftwarePackage softwarePackage,
                            boolean previewFeaturesEnabled,
                            SwUpdatePolicy swUpdatePolicy,
                            @NotNull Text customerID,
                            @NotNull Collection<LicenseModule> licenseModules,
                            Int32 maxNumberOfDatabases,
                            Int32 userDomainObserverUsers,
                            Int32 userDomainAdministratorUsers,
                            Int32 userDomainMasterUsers,
                            Int32 databaseDomainObserverUsers,
                            Int32 databaseDomainGroupReportUsers,
                            Int32 databaseDomainEditorUsers,
                            Int32 accountingAreas,
                            Int32 consolidationAreas,
                            Int32 eBalanceReportingUnits,
                            List<URI> licensedApps,
                            Map<URI, AppLicenseDetails> appLicenseDetailsMap,
                            @NotNull UTC_MS createdAt,
                            @NotNull Name createUserName,
                            boolean newRevision) {
        this.revisionNumber = revisionNumber;
        this.validFrom = validFrom;
        this.licenseOwner = licenseOwner;
        this.emailAddress = emailAddress;
        this.emailLanguage = emailLanguage;
        this.licenseType = licenseType;
        this.contractType = contractType;
        this.softwarePackage = softwarePackage;
        this.previewFeaturesEnabled = previewFeaturesEnabled;
        this.swUpdatePolicy = swUpdatePolicy;
        this.customerID = customerID;
        this.maxNumberOfDatabases = maxNumberOfDatabases;
        this.userDomainObserverUsers = userDomainObserverUsers;
        this.userDomainAdministratorUsers = userDomainAdministratorUsers;
        this.userDomainMasterUsers = userDomainMasterUsers;
        this.databaseDomainObserverUsers = databaseDomainObserverUsers;
        this.databaseDomainGroupReportUsers = databaseDomainGroupReportUsers;
        this.databaseDomainEditorUsers = databaseDomainEditorUsers;
        this.accountingAreas = accountingAreas;
        this.consolidationAreas = consolidationAreas;
        this.eBalanceReportingUnits = eBalanceReportingUnits;
        this.createdAt = createdAt;
        this.createUserName = createUserName;
        this.newRevision = newRevision;
        this.licenseModules.addAll(licenseModules);
        // The list keeps the source order and any duplicates, unlike the module set above.
        this.licensedApps.addAll(licensedApps);
        // Each value is passed to the AppLicenseDetails constructor and the new object is stored,
        // so this revision never holds the same detail instances as the source map.
        for (Map.Entry<URI, AppLicenseDetails> entry : appLicenseDetailsMap.entrySet()) {
            this.appLicenseDetailsMap.put(entry.getKey(), new AppLicenseDetails(entry.getValue()));
        }
    }

    /**
     * Revision 3 yields revision 4 with every term carried over. The given time is used as both
     * validFrom and createdAt, and the new revision is flagged as new. Collections are refilled by
     * the private constructor, so later edits to either revision's modules, apps or details do not
     * affect the other.
     */
    public LicenseRevision createNewRevision(@NotNull UTC_MS createdAt, @NotNull Name createUserName) {
        return new LicenseRevision(revisionNumber + 1, createdAt, licenseOwner, emailAddress,  emailLanguage,
                licenseType, contractType,
                softwarePackage,
                previewFeaturesEnabled,
                swUpdatePolicy,
                customerID, licenseModules,
                maxNumberOfDatabases, userDomainObserverUsers,
                userDomainAdministratorUsers, userDomainMasterUsers,
                databaseDomainObserverUsers, databaseDomainGroupReportUsers,
                databaseDomainEditorUsers, accountingAreas, consolidationAreas, eBalanceReportingUnits,
                licensedApps, appLicenseDetailsMap, createdAt, createUserName, true);
    }

    public int getRevisionNumber() {
        return revisionNumber;
    }

    /**
     * Contains the timestamp from which the current revision is valid.
     *
     * @return timestamp
     */
    @NotNull
    public UTC_MS getValidFrom() {
        return validFrom;
    }

    @NotNull
    public TextBlock getLicenseOwner() {
        return licenseOwner;
    }

    @NotNull
    public Text getEmailAddress() {
        return emailAddress;
    }

    @NotNull
    public LanguageTag getEmailLanguage() {
        return emailLanguage;
    }

    @NotNull
    public LicenseType getLicenseType() {
        return licenseType;
    }

    @Nullable
    public ContractType getContractType() {
        return contractType;
    }

    @Nullable
    public SoftwarePackage getSoftwarePackage() {
        return softwarePackage;
    }

    public boolean isPreviewFeaturesEnabled() {
        return previewFeaturesEnabled;
    }

    public SwUpdatePolicy getSwUpdatePolicy() {
        return swUpdatePolicy;
    }

    @NotNull
    public Text getCustomerID() {
        return customerID;
    }

    /**
     * Returns the revision's own set, not a copy; adding or removing through it changes this
     * revision directly.
     */
    public Set<LicenseModule> getLicenseModules() {
        return licenseModules;
    }

    public Int32 getMaxNumberOfDatabases() {
        return maxNumberOfDatabases;
    }

    public Int32 getUserDomainObserverUsers() {
        return userDomainObserverUsers;
    }

    public Int32 getUserDomainAdministratorUsers() {
        return userDomainAdministratorUsers;
    }

    public Int32 getUserDomainMasterUsers() {
        return userDomainMasterUsers;
    }

    public Int32 getDatabaseDomainObserverUsers() {
        return databaseDomainObserverUsers;
    }

    public Int32 getDatabaseDomainGroupReportUsers() {
        return databaseDomainGroupReportUsers;
    }

    public Int32 getDatabaseDomainEditorUsers() {
        return databaseDomainEditorUsers;
    }

    public Int32 getAccountingAreas() {
        return accountingAreas;
    }

    public Int32 getConsolidationAreas() {
        return consolidationAreas;
    }

    public Int32 getEBalanceReportingUnits() {
        return eBalanceReportingUnits;
    }

    /**
     * Returns the internal list itself; changes through it alter this revision's licensed apps.
     */
    public List<URI> getLicensedApps() {
        return licensedApps;
    }

    /**
     * Returns the internal map itself; entries put or removed through it change this revision.
     */
    public Map<URI, AppLicenseDetails> getAppLicenseDetailsMap() {
        return appLicenseDetailsMap;
    }

    @NotNull
    public UTC_MS getCreatedAt() {
        return createdAt;
    }

    public Name getCreateUserName() {
        return createUserName;
    }

    /**
     * None of the setters checks its argument, except setCustomerID.
     */
    public void setValidFrom(@NotNull UTC_MS validFrom) {
        this.validFrom = validFrom;
    }

    public void setLicenseOwner(TextBlock licenseOwner) {
        this.licenseOwner = licenseOwner;
    }

    public void setEmailAddress(Text emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setEmailLanguage(LanguageTag emailLanguage) {
        this.emailLanguage = emailLanguage;
    }

    public void setLicenseType(@NotNull LicenseType licenseType) {
        this.licenseType = licenseType;
    }

    public void setContractType(@Nullable ContractType contractType) {
        this.contractType = contractType;
    }

    public void setSoftwarePackage(@Nullable SoftwarePackage softwarePackage) {
        this.softwarePackage = softwarePackage;
    }

    public void setPreviewFeaturesEnabled(boolean previewFeaturesEnabled) {
        this.previewFeaturesEnabled = previewFeaturesEnabled;
    }

    public void setSwUpdatePolicy(SwUpdatePolicy swUpdatePolicy) {
        this.swUpdatePolicy = swUpdatePolicy;
    }

    public void setCustomerID(@NotNull Text customerID) {
        // The check runs only when assertions are enabled (-ea); without them any value is stored.
        // NIL always passes because isNIL() short-circuits before the pattern; with assertions on,
        // "12345" throws AssertionError.
        assert customerID.isNIL() || CUSTOMER_ID_PATTERN.matcher(customerID.stringValue()).matches() : "unexpected customer ID: " + customerID;
        this.customerID = customerID;
    }

    public void setMaxNumberOfDatabases(Int32 maxNumberOfDatabases) {
        this.maxNumberOfDatabases = maxNumberOfDatabases;
    }

    public void setUserDomainObserverUsers(Int32 userDomainObserverUsers) {
        this.userDomainObserverUsers = userDomainObserverUsers;
    }

    public void setUserDomainAdministratorUsers(Int32 userDomainAdministratorUsers) {
        this.userDomainAdministratorUsers = userDomainAdministratorUsers;
    }

    public void setUserDomainMasterUsers(Int32 userDomainMasterUsers) {
        this.userDomainMasterUsers = userDomainMasterUsers;
    }

    public void setDatabaseDomainObserverUsers(Int32 databaseDomainObserverUsers) {
        this.databaseDomainObserverUsers = databaseDomainObserverUsers;
    }

    public void setDatabaseDomainGroupReportUsers(Int32 databaseDomainGroupReportUsers) {
        this.databaseDomainGroupReportUsers = databaseDomainGroupReportUsers;
    }

    public void setDatabaseDomainEditorUsers(Int32 databaseDomainEditorUsers) {
        this.databaseDomainEditorUsers = databaseDomainEditorUsers;
    }

    public void setAccountingAreas(Int32 accountingAreas) {
        this.accountingAreas = accountingAreas;
    }

    public void setConsolidationAreas(Int32 consolidationAreas) {
        this.consolidationAreas = consolidationAreas;
    }

    public void setEBalanceReportingUnits(Int32 eBalanceReportingUnits) {
        this.eBalanceReportingUnits = eBalanceReportingUnits;
    }

    /**
     * Lets callers tell a revision started here or by createNewRevision from one rebuilt from full
     * stored terms.
     */
    public boolean isNewRevision() {
        return newRevision;
    }
}
