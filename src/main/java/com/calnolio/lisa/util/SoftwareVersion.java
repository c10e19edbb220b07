/*
 * Models a product version and decides which versions may be updated or imported to which. Majors
 * are mostly four-digit year/month release IDs such as 1911. A static table, filled once at class
 * load, maps an old version's MajorMinorVersion key to the keys it may update to; it is built from
 * hand-written entries, from release trains that end on a November LTS release, and from links
 * between each LTS and the next train. The nested VersionFormat enum converts versions to and from
 * two string forms: a "_&_"-delimited persistent string headed by the format name, and a
 * space-separated resource directory name. It also decides how the technical name is printed.
 * Update selection in calcUpdateVersion groups versions into yearly release lines keyed by their
 * November LTS and picks the highest candidate through compareTo.
 */
package com.calnolio.lisa.util;

import com.calnolio.lisa.RelLCPhase;
import com.calnolio.lisa.spi.VersionService;
import com.calnolio.lisa.time.LisaTimeLegacyUtil;
import com.calnolio.program.SwReleaseId;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import ln.base_data.i18n.UIText;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.Text;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.Month;
import ln.base_locale.BaseLocaleManager;
import ln.base_log.Logger;
import ln.base_util.FormatUtil;
import ln.base_util.LNStringTokenizer;
import ln.base_util.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Instances come from the static factories or the two parsers. equals and compareTo use different
 * fields: equals ignores softwareId, format, label, phase and releaseType. compareTo orders by the
 * MajorMinorVersion key, then minor, service release, numeric build ID and build day.
 */
public class SoftwareVersion implements Serializable, Comparable<SoftwareVersion> {

    /**
     * Numeric state codes accepted by getStateData; any other byte makes it throw.
     */
    private static final byte STATE_ALPHA = 1;
    private static final byte STATE_BETA = 2;
    private static final byte STATE_RELEASE_CANDIDATE = 3;
    private static final byte STATE_RELEASED = 4;
    /**
     * Month number of an LTS release: an ID ending in 11, such as 2311, is LTS, and every
     * registered release train must end on it.
     */
    private static final int LTS_MONTH = 11;
    /**
     * Matches only exactly four digits, read as a two-digit year and a two-digit month, so 1911 is
     * year 19, month 11. Three-digit majors such as 101 or 112 do not match.
     */
    private static final Pattern RELEASE_ID_PATTERN = Pattern.compile("(\\d\\d)(\\d\\d)");

    /**
     * Key is the old version's MajorMinorVersion, value the set of keys it may be updated to.
     * Lookups build fresh keys, so hits depend on MajorMinorVersion equality and hashing. A later
     * put for the same key replaces the earlier one, so order inside the static block matters.
     */
    private static final Map<MajorMinorVersion, Set<MajorMinorVersion>> VALID_UPDATES = new HashMap<>();
    static {
        // Hand-written entries for 9.x, the three-digit majors and the early 18xx releases. Most
        // sets are mutable HashSets, which the 101 entry relies on at the end of the block.
        VALID_UPDATES.put(new MajorMinorVersion(9, 0), new HashSet<>(
                Arrays.asList(new MajorMinorVersion(9, 1), new MajorMinorVersion(100), new MajorMinorVersion(101))));
        VALID_UPDATES.put(new MajorMinorVersion(9, 1), new HashSet<>(
                Arrays.asList(new MajorMinorVersion(100), new MajorMinorVersion(101))));
        VALID_UPDATES.put(new MajorMinorVersion(100), new HashSet<>(Collections.singletonList(new MajorMinorVersion(101))));
        // 101 may jump straight to any of 102 to 112 and to several 18xx releases; 2014 is added
        // to this set at the end of the block.
        VALID_UPDATES.put(new MajorMinorVersion(101), new HashSet<>(
                Arrays.asList(new MajorMinorVersion(102), new MajorMinorVersion(103), new MajorMinorVersion(104),
                        new MajorMinorVersion(105), new MajorMinorVersion(106), new MajorMinorVersion(107),
                        new MajorMinorVersion(108), new MajorMinorVersion(109), new MajorMinorVersion(110),
                        new MajorMinorVersion(111), new MajorMinorVersion(112),
                        new MajorMinorVersion(1801), new MajorMinorVersion(1806),
                        new MajorMinorVersion(1807), new MajorMinorVersion(1808), new MajorMinorVersion(1809),
                        new MajorMinorVersion(1810), new MajorMinorVersion(1811)
                )));
        // Each of 102 to 110 lists only the next number, so crossing several of them takes one
        // update per step, e.g. 103 to 106 goes 103, 104, 105, 106.
        VALID_UPDATES.put(new MajorMinorVersion(102), new HashSet<>(
                Collections.singletonList(new MajorMinorVersion(103))));
        VALID_UPDATES.put(new MajorMinorVersion(103), new HashSet<>(
                Collections.singletonList(new MajorMinorVersion(104))));
        VALID_UPDATES.put(new MajorMinorVersion(104), new HashSet<>(
                Collections.singletonList(new MajorMinorVersion(105))));
        VALID_UPDATES.put(new MajorMinorVersion(105), new HashSet<>(
                Collections.singletonList(new MajorMinorVersion(106))));
        VALID_UPDATES.put(new MajorMinorVersion(106), new HashSet<>(
                Collections.singletonList(new MajorMinorVersion(107))));
        VALID_UPDATES.put(new MajorMinorVersion(107), new HashSet<>(
                Collections.singletonList(new MajorMinorVersion(108))));
        VALID_UPDATES.put(new MajorMinorVersion(108), new HashSet<>(
                Collections.singletonList(new MajorMinorVersion(109))));
        VALID_UPDATES.put(new MajorMinorVersion(109), new HashSet<>(
                Collections.singletonList(new MajorMinorVersion(110))));
        VALID_UPDATES.put(new MajorMinorVersion(110), new HashSet<>(
                Collections.singletonList(new MajorMinorVersion(111))));
        // 111 ends that chain and opens the way to 112 and the 18xx releases.
        VALID_UPDATES.put(new MajorMinorVersion(111), new HashSet<>(
                Arrays.asList(new MajorMinorVersion(112),
                        new MajorMinorVersion(1801), new MajorMinorVersion(1806), new MajorMinorVersion(1807),
                        new MajorMinorVersion(1808), new MajorMinorVersion(1809), new MajorMinorVersion(1810),
                        new MajorMinorVersion(1811)
                )));
        // Collections.singleton gives an immutable set, unlike the other entries, so adding
        // another target to 112 later in this block would throw UnsupportedOperationException.
        VALID_UPDATES.put(new MajorMinorVersion(112), Collections.singleton(new MajorMinorVersion(1801)));
        VALID_UPDATES.put(new MajorMinorVersion(1801), new HashSet<>(Arrays.asList(
                new MajorMinorVersion(1804), new MajorMinorVersion(1806), new MajorMinorVersion(1807)
        )));
        VALID_UPDATES.put(new MajorMinorVersion(1804), new HashSet<>(Arrays.asList(
                new MajorMinorVersion(1806), new MajorMinorVersion(1807)
        )));

        // Maps 1806 to {1807..1811}, 1807 to {1808..1811} and so on. 1811 gets no entry from this
        // call; the next line links it.
        registerReleaseTrain(Arrays.asList(1806, 1807, 1808, 1809, 1810, 1811));
        // The LTS 1811 may go to any release of the following train, 1812 through 1911. This does
        // not clash with the train registration, because registerReleaseTrain never keys a train's
        // last element.
        registerUpdates(1811, releaseTrain(Month.valueOf(2018, 12)));
        registerReleaseTrain(releaseTrain(Month.valueOf(2018, 12)));
        // monthOfReleaseId(1912) is December 2019, so 1911 may go to 1912 through 2011. The same
        // pattern links each later November LTS to the next train.
        registerUpdates(1911, releaseTrain(monthOfReleaseId(1912)));
        registerReleaseTrain(releaseTrain(Month.valueOf(2019, 12)));
        registerUpdates(2011, releaseTrain(monthOfReleaseId(2012)));
        registerReleaseTrain(releaseTrain(Month.valueOf(2020, 12)));
        registerUpdates(2111, releaseTrain(monthOfReleaseId(2112)));
        registerReleaseTrain(releaseTrain(Month.valueOf(2021, 12)));
        registerUpdates(2211, releaseTrain(monthOfReleaseId(2212)));
        registerReleaseTrain(releaseTrain(Month.valueOf(2022, 12)));
        registerUpdates(2311, releaseTrain(monthOfReleaseId(2312)));
        registerReleaseTrain(releaseTrain(Month.valueOf(2023, 12)));

        // Put after all train registrations, so nothing later in this block overwrites these two
        // keys.
        VALID_UPDATES.put(new MajorMinorVersion(2013), new HashSet<>(Arrays.asList(
                new MajorMinorVersion(102), new MajorMinorVersion(2014)
        )));
        VALID_UPDATES.put(new MajorMinorVersion(2014), new HashSet<>(Collections.singletonList(new MajorMinorVersion(102))));

        // we need to allow updates to 2014
        VALID_UPDATES.get(new MajorMinorVersion(101)).add(new MajorMinorVersion(2014));
    }

    /**
     * Maps the STATE_* codes 1 to 4 to display texts; any other value, including 0, throws
     * IllegalStateException.
     */
    @NotNull
    public static UIText getStateData(byte state) {
        switch (state) {
            case STATE_ALPHA:
                return UIText.DE("Alpha");
            case STATE_BETA:
                return UIText.DE("Beta");
            case STATE_RELEASE_CANDIDATE:
                return UIText.DE("Release Candidate");
            case STATE_RELEASED:
                return UIText.DE("Released");
            default:
                throw new IllegalStateException("snh: " + state);
        }
    }

    /**
     * creates a release train which is twelve months wide and starts with the month provided
     * @param month the month when the release train starts
     * @return a release train as list of release IDs
     */
    static List<Integer> releaseTrain(Month month) {
        // Only December starts pass (when assertions are enabled), so twelve steps end on
        // November, the LTS month that registerReleaseTrain asserts. For example, December 2018
        // yields 1812, 1901, ..., 1911.
        assert month.getMonth() == 12 : "given invalid month to release train method";
        List<Integer> retVal = new ArrayList<>(12);
        Month current = month;
        for (int i = 0; i < 12; ++i) {
            retVal.add(releaseIdOf(current));
            current = current.next();
        }
        return retVal;
    }

    /**
     * transforms a month into a year/month encoded integer
     * @param month the month we want to create a release ID for
     * @return an integer-encoded year/month for the given Month instance
     */
    static int releaseIdOf(Month month) {
        // E.g. November 2023 gives 23 * 100 + 11 = 2311. Years before 2000 or from 2100 on do not
        // give four digits, e.g. 2100 gives 10011.
        return (month.getYear() - 2000) * 100 + month.getMonth();
    }

    /**
     * transforms an integer with year/month encoding into a Month instance representing the same data
     * @param releaseId  year/month encoded integer
     * @return a Month instance representing the given release ID
     */
    static Month monthOfReleaseId(int releaseId) {
        // String.valueOf drops leading zeros, so IDs from the year 2000 such as 11 fail the
        // four-digit match.
        Matcher matcher = RELEASE_ID_PATTERN.matcher(String.valueOf(releaseId));
        if (!matcher.matches()) {
            throw new IllegalStateException("invalid release ID given: " + releaseId);
        }
        // E.g. 2311 gives groups 23 and 11, so year 2023, month 11. The month group is not
        // range-checked here, so 2013 reaches Month.valueOf as month 13.
        return Month.valueOf(2000 + Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)));
    }

    /**
     * Returns the stored set itself, not a copy, or an immutable empty set when the version's key
     * has no entry; changing the returned set changes the table.
     */
    public static Set<MajorMinorVersion> getValidUpdates(SoftwareVersion version) {
        Set<MajorMinorVersion> result = VALID_UPDATES.get(new MajorMinorVersion(version));
        return result == null ? Collections.emptySet() : result;
    }

    /**
     * registers every release of the train as valid update target for all earlier releases of the train
     * @param releaseTrain releases which are valid targets for updating candidates
     */
    private static void registerReleaseTrain(List<Integer> releaseTrain) {
        // Checked only when assertions are enabled: the last ID must be a November release.
        assert monthOfReleaseId(releaseTrain.get(releaseTrain.size() - 1)).getMonth() == LTS_MONTH :
                "invalid release train does not end in november";

        // Each release except the last gets all later ones, e.g. [1806, 1807, 1808] maps 1806 to
        // {1807, 1808} and 1807 to {1808}. Any existing entry for these keys is replaced.
        for (int i = 0; i < releaseTrain.size() - 1; i++) {
            Set<MajorMinorVersion> valid = new HashSet<>();
            for (int j = i + 1; j < releaseTrain.size(); j++) {
                valid.add(new MajorMinorVersion(releaseTrain.get(j)));
            }
            assert !valid.isEmpty();
            VALID_UPDATES.put(new MajorMinorVersion(releaseTrain.get(i)), valid);
        }
    }

    /**
     * updates the update path for a specific candidate, i.e. this should be called with entry points which were not
     * in the majority of the release train
     * @param major candidate id
     * @param updates valid update paths
     */
    private static void registerUpdates(int major, List<Integer> updates) {
        // Replaces any previous entry for major rather than merging, so targets registered earlier
        // for that key are dropped.
        Set<MajorMinorVersion> versionsTrain = updates.stream().map(MajorMinorVersion::new).collect(Collectors.toSet());
        VALID_UPDATES.put(new MajorMinorVersion(major), versionsTrain);
    }

    /**
     * Field separator in persistent strings, also placed between the format name and the fields,
     * e.g. "v8_&_" followed by the fields.
     */
    public static final String DELIMITER = "_&_";

    private SoftwareID softwareId;

    /**
     * Usually a four-digit year/month release ID such as 1911. Methods that pass major to
     * monthOfReleaseId (isLTSRelease, isEndOfLifeInYear, majorMinorVersion) throw
     * IllegalStateException for 9 or three-digit values.
     */
    private int major;
    private int minor;
    private int serviceRelease;
    /**
     * Never null; Date.NIL stays in place for instances made by the protected constructor.
     */
    @NotNull
    private Date buildDay = Date.NIL;

    /**
     * Only passed on to SwReleaseId in toSwReleaseID; neither the persistent nor the resource-dir
     * formats write or read it.
     */
    private String releaseType;

    /**
     * Kept as a string; compareTo and toSwReleaseID try to read it as a number and fall back when
     * it is not numeric.
     */
    private String buildId;
    private String releaseLabel;
    /**
     * Decides the persistent layout, the resource-dir layout and the technical name; left out of
     * equals and hashCode.
     */
    private VersionFormat format;
    private RelLCPhase relLCPhase;

    /**
     * New versions get format v8, so their technical name comes from SwReleaseId and their
     * resource dir uses the v6 layout with phase.
     */
    public static SoftwareVersion create(SoftwareID softwareId, int major, int minor, int serviceRelease,
                                         @NotNull Date buildDay, @Nullable String releaseType, String buildId,
                                         String releaseLabel, RelLCPhase relLCPhase) {
        return new SoftwareVersion(softwareId, major, minor, serviceRelease, buildDay, releaseType,
                buildId, releaseLabel, VersionFormat.v8, relLCPhase);
    }

    /**
     * Builds a v3 version with no release label and no release type, so its persistent form has no
     * label field.
     */
    public static SoftwareVersion createWithDefaultReleaseLabel(SoftwareID softwareId, int major, int minor,
                                                                int serviceRelease, @NotNull Date buildDay, String buildId,
                                                                RelLCPhase relLCPhase) {
        return new SoftwareVersion(softwareId, major, minor, serviceRelease, buildDay, null,
                buildId, null, VersionFormat.v3, relLCPhase);
    }

    /**
     * An unknown format name makes VersionFormat.valueOf throw IllegalArgumentException; fields
     * the format does not store keep parseVersion's seed values.
     */
    public static SoftwareVersion fromPersistent(String persistent) {
        return VersionFormat.parseVersion(persistent);
    }

    /**
     * A parse failure is logged through Logger.fatal and the method then falls through to return
     * null, so callers get null for names it cannot read.
     */
    public static SoftwareVersion fromResourceDir(String resourceDir) {
        try {
            return VersionFormat.parseResourceDir(resourceDir);
        } catch (IllegalArgumentException ex) {
            Logger.fatal(ex);
        }
        return null;
    }

    /**
     * Stores the arguments as given; the parsers pass null format and phase for their seed
     * instances and fill them in afterwards.
     */
    SoftwareVersion(SoftwareID softwareId, int major, int minor, int serviceRelease, @NotNull Date buildDay,
                    @Nullable String releaseType, String buildId, String releaseLabel, VersionFormat format,
                    RelLCPhase relLCPhase) {
        this.softwareId = softwareId;
        this.major = major;
        this.minor = minor;
        this.serviceRelease = serviceRelease;
        this.buildDay = buildDay;
        this.releaseType = releaseType;
        this.buildId = buildId;
        this.releaseLabel = releaseLabel;
        this.format = format;
        this.relLCPhase = relLCPhase;
    }

    /**
     * Fields keep Java defaults (0 and null), except buildDay, which is Date.NIL.
     */
    protected SoftwareVersion() {
    }
    
    /**
     * Calculated target version for the update on the basis of the current version.
     *
     * @param allVersions List of all software versions supposed as possible update targets.
     * @param continueToLatest if true and no release of the following year is found, the latest LTS release of
     *                         the own release line is taken
     * @param lts if true, this version must be an LTS release and a release of the following year is searched
     * @param maybeNormalRelease if true, we also accept normal releases, otherwise only LTS releases are valid candidates
     *
     * @return SoftwareVersion
     */
    public SoftwareVersion calcUpdateVersion(List<SoftwareVersion> allVersions, boolean continueToLatest,
                                             boolean lts, boolean maybeNormalRelease) {
        // The assertions tie the flags to the version kind: lts callers must be on an LTS release,
        // and non-LTS callers must not pass maybeNormalRelease. With assertions off, neither is
        // checked.
        if (lts) {
            assert isLTSRelease();
            return findBestUpdate(allVersions, continueToLatest, maybeNormalRelease);
        }
        assert !maybeNormalRelease;
        // Non-LTS releases only move within their own release line, to its highest listed version.
        return findLatestUpdate(allVersions);
    }
    
    public SwReleaseId toSwReleaseID() {
        try {
            // A non-numeric build ID falls back to build number 1, e.g. buildId "abc" gives
            // SwReleaseId.of(major, minor, serviceRelease, releaseType, 1).
            return SwReleaseId.of(major, minor, serviceRelease, releaseType, Integer.parseInt(buildId));
        } catch (NumberFormatException ex) {
            return SwReleaseId.of(major, minor, serviceRelease, releaseType, 1);
        }
    }

    public boolean isLTSRelease() {
        // E.g. major 2311 is LTS and 2312 is not; majors that are not four digits throw
        // IllegalStateException.
        return monthOfReleaseId(major).getMonth() == LTS_MONTH;
    }

    public boolean willBeEOLThisYear() {
        // Uses the current year from the system clock, so the result depends on when it runs.
        return isEndOfLifeInYear(LocalDate.now().getYear());
    }

    boolean isEndOfLifeInYear(int year) {
        // Difference in full years: major 1911 checked for 2021 gives 2021 - 2019 = 2.
        int difference = year - monthOfReleaseId(major).getYear();

        if (isLTSRelease()) {
            // An LTS release reaches end of life two years after its release year, e.g. 1911 in
            // 2021.
            return difference == 2;
        }

        // Other releases end in their own year, e.g. 1905 in 2019, unless their phase is already
        // EOL.
        return difference == 0 && relLCPhase != RelLCPhase.EOL;
    }

    /**
     * Determine valid import version. The import version is valid if we can update it
     * or it is the same version.
     *
     * @param version The key of the import.
     * @return boolean True if the import version is valid.
     */
    public boolean isValidImportVersion(SoftwareVersion version) {
        // Equal position in compareTo order, which ignores the software ID and label, is accepted
        // before any update rule is checked.
        return this.compareTo(version) == 0 || isValidUpdateVersion(version);
    }

    /**
     * this is the candidate target and versionToUpdate the installed old version. The old
     * version's table entry decides, with fallbacks when there is none or when this version is not
     * listed.
     */
    public boolean isValidUpdateVersion(SoftwareVersion versionToUpdate) {

        // Different software IDs, and targets built before the old version, are rejected before
        // any table lookup.
        if (!softwareId.equals(versionToUpdate.softwareId) || !notBuiltBefore(versionToUpdate))
            return false;

        MajorMinorVersion currentMginor = new MajorMinorVersion(this);
        MajorMinorVersion versionMginor = new MajorMinorVersion(versionToUpdate);
        // Looked up by the old version's key, so the table lists where an old version may go, not
        // where a new one may come from.
        Set<MajorMinorVersion> validUpdates = VALID_UPDATES.get(versionMginor);
        int cmp = compareTo(versionToUpdate);
        if (validUpdates == null) {
            // no update path defined for the old version: allow newer versions whose major is not too far away
            return !isFarFromMajor(versionToUpdate) && cmp > 0;
        }
        // Listed targets reach the final true regardless of cmp; unlisted ones are accepted only
        // as rebuilds within the same key.
        if (!validUpdates.contains(currentMginor)) {
            if (cmp < 0) {
                return false;
            } else if (currentMginor.equals(versionMginor)) {
                // Same key: accepted when this sorts higher, or when it sorts equal but the build
                // IDs differ, e.g. non-numeric builds "abc" and "abd" with the same build day.
                if (cmp > 0 || !buildId.equals(versionToUpdate.buildId)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    public SoftwareID getSoftwareID() {
        return softwareId;
    }

    public boolean isNewMinorRelease() {
        SoftwareVersion runningVersion = VersionService.getSoftwareVersion();
        // True if either part is greater on its own, e.g. 1806.3 against a running 1807.1 counts
        // because 3 > 1. The running version is fetched from VersionService on each call.
        return major > runningVersion.getMajorVersion() || minor > runningVersion.getMinorVersion();
    }
    
    public boolean isNewerMajorRelease(SoftwareVersion runningVersion) {
        // Plain major comparison; minor, service release and build are ignored.
        return major > runningVersion.major;
    }

    public String getResourceDir(SVNRevisionIDLegacyHandler svnRevisionIDLegacyHandler) {
        // The layout follows this version's own format; v7 and v8 ignore the handler.
        return this.format.toResourceDir(this, svnRevisionIDLegacyHandler);
    }

    public int getMajorVersion() {
        return major;
    }

    public int getMinorVersion() {
        return minor;
    }

    /**
     * @return the build date.
     */
    @NotNull
    public Date getBuildDay() {
        return buildDay;
    }

    public int getServiceRelease() {
        return serviceRelease;
    }

    public String getBuildID() {
        return buildId;
    }

    public RelLCPhase getRelLCPhase() {
        return relLCPhase;
    }

    @Override
    public String toString() {
        // The build day uses the locale-wide data format context.
        return toString(BaseLocaleManager.getDataFormatContext());
    }

    public String toString(DataFormatContext dataFormatContext) {
        // Full label: release label, technical name, phase and build day.
        return formatLabel(true, true, dataFormatContext);
    }
    
    /** Return the release label (if set), the technical version and the release phase. */
    public String getTechnicalReleaseLabel() {
        // Same as toString but without the build day.
        return formatLabel(false, true, BaseLocaleManager.getDataFormatContext());
    }
    
    /** Return the release label (if set) and the major minor. */
    public String getMajorMinorReleaseLabel() {
        // E.g. "1911.0" without a label, or "Spring - 1911.0" with label "Spring"; an empty label
        // is treated like none.
        return StringUtil.isEmpty(releaseLabel) ? major+"."+minor : releaseLabel + " - " + major + "." + minor;
    }

    public String getReleaseLabel() {
        return releaseLabel;
    }

    public String getTechnicalName() {
        return getTechnicalName(false);
    }

    /**
     * @return the version as major.minor.service-release.build followed by the release phase.
     */
    public String getLegacyTechnicalName() {
        // Always the dotted four-part form, whatever the format, unlike getTechnicalName, which
        // follows the format.
        return String.format("%d.%d.%d.%s - %s", major, minor, serviceRelease, buildId, relLCPhase);
    }

    public String getTechnicalName(boolean includeBuildDay) {
        return getTechnicalName(includeBuildDay, BaseLocaleManager.getDataFormatContext());
    }

    public String getTechnicalName(boolean includeBuildDay, DataFormatContext dataFormatContext) {
        // No release label; the build day appears only if requested.
        return formatLabel(includeBuildDay, false, dataFormatContext);
    }

    public String toPersistent() {
        // Writes in this version's own format with no handler; v7 and v8 ignore the handler
        // anyway.
        return format.writePersistent(this, null);
    }

    public String toLegacyPersistent() {
        // Uses the one-argument writePersistent. v7 and v8 turn the version into a v6 string with
        // build ID "90000" and the real build moved into the label, e.g. label "Spring" with build
        // 1234 becomes "Spring (1234)". Other formats write as toPersistent does.
        return format.writePersistent(this);
    }

    /**
     * Writes this version in versionToSave's format rather than its own; the handler rewrites
     * build IDs and labels for formats that pass it on.
     */
    public String toPersistent(SoftwareVersion versionToSave, SVNRevisionIDLegacyHandler svnRevisionIDLegacyHandler) {
        VersionFormat newFormat = versionToSave.format;
        String str = newFormat.writePersistent(this, svnRevisionIDLegacyHandler);
        // v5 has no phase field, so the phase is appended after " - ". Because that suffix is not
        // a separate field, v5 field parsing keeps it inside the label text.
        if (newFormat == VersionFormat.v5) {
            str = str + " - " + relLCPhase.name();
        }
        return str;
    }

    @Override
    public int compareTo(@NotNull SoftwareVersion o) {
        // The first difference decides, in this order: key, minor, service release, numeric build
        // ID, build day.
        int result = new MajorMinorVersion(this).compareTo(new MajorMinorVersion(o));
        if (result != 0) {
            return result;
        }
        result = Integer.compare(this.minor, o.minor);
        if (result != 0) {
            return result;
        }
        result = Integer.compare(this.serviceRelease, o.serviceRelease);
        if (result != 0) {
            return result;
        }
        // Non-numeric build IDs on either side skip the build comparison, as do equal numbers, so
        // the build day decides; numeric builds 120 and 95 compare as numbers, not as text.
        try {
            result = Integer.compare(Integer.parseInt(this.buildId), Integer.parseInt(o.buildId));
            if (result != 0) {
                return result;
            }
        } catch (NumberFormatException ignore) {
            // we cannot parse one of the build IDs, so just check the build day
        }
        return this.buildDay.compareTo(o.buildDay);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        // Compares version numbers, build day and build ID only; software ID, label, phase and
        // release type are ignored as well as format.
        SoftwareVersion that = (SoftwareVersion) o;

        // format does not matter for equality
        if (major != that.major)
            return false;
        if (minor != that.minor)
            return false;
        if (serviceRelease != that.serviceRelease)
            return false;
        if (!buildDay.equals(that.buildDay))
            return false;
        return buildId.equals(that.buildId);
    }

    @Override
    public int hashCode() {
        // Combines the same five fields as equals, so equal versions hash alike.
        int result = major;
        result = 31 * result + minor;
        result = 31 * result + serviceRelease;
        result = 31 * result + buildDay.hashCode();
        result = 31 * result + buildId.hashCode();
        return result;
    }
    
    /**
     * Finds update for given version based on provided list of all available SW versions.
     * First: tries to find a release of the following year's release line; Second: tries to find the latest
     * LTS release of the own release line.
     *
     * @param all                 List of available SoftwareVersion objects.
     * @param continueToLastIfNec Flag for Second case limitation to continue to go to current latest version.
     * @param maybeNormalRelease  if true, the first case also accepts normal releases, otherwise only LTS releases.
     *
     * @return SoftwareVersion - New SoftwareVersion if possible otherwise null.
     */
    @Nullable
    private SoftwareVersion findBestUpdate(List<SoftwareVersion> all, boolean continueToLastIfNec,
                                           boolean maybeNormalRelease) {
        // First pass takes the highest candidate by compareTo whose release line is one year after
        // this one's. It is limited to LTS releases unless maybeNormalRelease is set.
        SoftwareVersion result;
        if (!maybeNormalRelease) {
            result = all.stream().filter(SoftwareVersion::isLTSRelease)
                    .filter(this::isPreviousMajor).max(Comparator.naturalOrder()).orElse(null);
        } else {
            result = all.stream().filter(this::isPreviousMajor).max(Comparator.naturalOrder()).orElse(null);
        }
        // A hit, or no permission to continue, ends the search; null means nothing was found.
        if (result != null || !continueToLastIfNec) {
            return result;
        }
        // Fallback takes the highest LTS release of this version's own line, which can be this
        // version itself if it is in the list.
        result = all.stream().filter(SoftwareVersion::isLTSRelease).filter(this::sameReleaseLine)
                .max(Comparator.naturalOrder()).orElse(null);
        return result;
    }

    @Nullable
    private SoftwareVersion findLatestUpdate(List<SoftwareVersion> all) {
        // Highest version of the same release line by compareTo. It is not required to be newer
        // than this, so it can be this version, or null when nothing matches.
        return all.stream().filter(this::sameReleaseLine).max(Comparator.naturalOrder()).orElse(null);
    }

    private boolean sameReleaseLine(SoftwareVersion version) {
        // Release lines are keyed by their November LTS, so 1812 through 1911 form one line.
        return this.majorMinorVersion().equals(version.majorMinorVersion());
    }

    private boolean isPreviousMajor(SoftwareVersion oldVersion) {
        // Keys are year * 100 + 11 with the full year, so -100 means the candidate's line is
        // exactly one year later, e.g. this 1905 (key 201911) and candidate 2003 (key 202011).
        return this.majorMinorVersion().getMajor() - oldVersion.majorMinorVersion().getMajor() == -100;
    }

    private boolean notBuiltBefore(SoftwareVersion oldVersion) {
        // The same build day counts as not before, so same-day rebuilds pass.
        return !this.buildDay.isBefore(oldVersion.buildDay);
    }

    private boolean isFarFromMajor(SoftwareVersion versionToUpdate) {
        // Compares raw majors: 1806 and 1807 are close, while 1812 and 1901 differ by 89 and count
        // as far.
        return Math.abs(major - versionToUpdate.getMajorVersion()) > 1;
    }

    /**
     * Writes id, major, minor and service release, then the optional marker and phase, then the
     * build day as an integer, the build ID and an optional label; parseFields must read in this
     * same order. A handler replaces the build ID by its revision ID and may rewrite the label.
     */
    private String formatPersistent(boolean legacyMarker, boolean saveLabel, boolean saveRelLCPhase,
                                    @Nullable SVNRevisionIDLegacyHandler svnRevisionIDLegacyHandler) {
        String buildIdForSave;
        // parseFields skips this token without reading its value.
        String markerForSave = legacyMarker ? DELIMITER + "4" : "";
        String phaseForSave = saveRelLCPhase ? DELIMITER + relLCPhase.name() : "";
        int shortenedDateForSave = buildDay.getDateAsInteger();
        if (svnRevisionIDLegacyHandler != null) {
            buildIdForSave = String.valueOf(svnRevisionIDLegacyHandler.getOrCreateRevisionID(buildId));
        } else {
            buildIdForSave = buildId;
        }
        String labelForSave;
        if (saveLabel) {
            String releaseLabelValue = svnRevisionIDLegacyHandler != null ?
                    svnRevisionIDLegacyHandler.modifyReleaseLabel(releaseLabel, buildId) :
                    releaseLabel;
            labelForSave = DELIMITER + releaseLabelValue;
        } else {
            labelForSave = "";
        }
        return softwareId.toPersistent() + DELIMITER +
                major + DELIMITER +
                minor + DELIMITER +
                serviceRelease +
                markerForSave +
                phaseForSave + DELIMITER +
                shortenedDateForSave + DELIMITER +
                buildIdForSave + labelForSave;
    }

    /**
     * Reads tokens in the order formatPersistent writes them. The flags must match those used for
     * writing, or every later field shifts by one.
     */
    private void parseFields(String input, boolean readLegacyMarker, boolean readReleaseLabel, boolean readRelLCPhase) {
        LNStringTokenizer tokenizer = new LNStringTokenizer(input, DELIMITER);
        this.softwareId = SoftwareID.fromPersistent(tokenizer.nextToken());
        try {
            this.major = Integer.parseInt(tokenizer.nextToken());
            this.minor = Integer.parseInt(tokenizer.nextToken());
            this.serviceRelease = Integer.parseInt(tokenizer.nextToken());
            if (readLegacyMarker) {
                // the legacy marker is skipped
                tokenizer.nextToken();
            }
            if (readRelLCPhase) {
                this.relLCPhase = RelLCPhase.valueOf(tokenizer.nextToken());
            } else {
                // Formats without a phase field default to GA.
                this.relLCPhase = RelLCPhase.GA;
            }
            this.buildDay = LisaTimeLegacyUtil.decodeDayToDate(tokenizer.nextToken());
            this.buildId = tokenizer.nextToken();
            if (readReleaseLabel) {
                this.releaseLabel = tokenizer.nextToken();
            }
        } catch (NumberFormatException ex) {
            // A NumberFormatException is logged, not rethrown: fields read so far keep their new
            // values and the rest keep the caller's seed values. Other failures, such as an
            // unknown phase name, propagate.
            Logger.fatal(Text.safeValueOf("Could not parse " + input));
        }
    }

    private MajorMinorVersion majorMinorVersion() {
        // E.g. major 1812 is month 12 of 2018, so the year moves to 2019 and the key is 201911;
        // 1905 and 1911 also give 201911.
        int month = monthOfReleaseId(major).getMonth();
        int year = monthOfReleaseId(major).getYear();
        if (month > LTS_MONTH) {
            year++;
        }
        return new MajorMinorVersion(year * 100 + LTS_MONTH);
    }

    private String formatLabel(boolean withBuildDay, boolean withLabel, DataFormatContext dataFormatContext) {
        // All-zero versions, such as parser seeds, print no number, leaving only " - " and the
        // phase.
        String version = (major == 0 && minor == 0 && serviceRelease == 0) ?
                "" :
                format.technicalName(this);

        version = version + " - " + relLCPhase.name();

        if (withBuildDay) {
            // The build day uses the given context's date format.
            version = version + " - " + buildDay.format(dataFormatContext).stringValue();
        }
        if (releaseLabel != null && withLabel) {
            // The label goes first, e.g. "Spring - 1911.0.2-1234 - GA" for a v7 version labelled
            // Spring.
            version = releaseLabel + " - " + version;
        }
        return version;
    }

    /**
     * One constant per stored layout, each reading and writing persistent fields and resource-dir
     * names. Later constants mostly delegate to earlier ones (v5 to v4, v6 to v5, v7 to v6, v8 to
     * v7) and add only what changed.
     */
    enum VersionFormat {
        v3 {
            @Override
            void readFields(SoftwareVersion version, String input) {
                // v3 persistent strings carry the skipped marker but no phase or label.
                version.parseFields(input, true, false, false);
            }

            @Override
            String writePersistent(SoftwareVersion version, SVNRevisionIDLegacyHandler svnRevisionIDLegacyHandler) {
                return name() + DELIMITER + version.formatPersistent(true, false, false, svnRevisionIDLegacyHandler);
            }

            @Override
            void readTokens(SoftwareVersion version, String[] tokens) {
                // Expects "<id> Build <build> yyyy-mm-dd (major.minor.sr) Released", so token 2 is
                // the build and token 4 the bracketed version.
                version.softwareId = SoftwareID.fromPersistent(tokens[0]);
                version.buildId = tokens[2];
                version.relLCPhase = RelLCPhase.GA;

                LNStringTokenizer dateTokenizer = new LNStringTokenizer(tokens[3], "-");
                String[] buildDayTokens = dateTokenizer.getTokens();
                version.buildDay = Date.valueOf(Integer.parseInt(buildDayTokens[0]),
                        Integer.parseInt(buildDayTokens[1]), Integer.parseInt(buildDayTokens[2]));

                String tmp = StringUtil.remove(tokens[4], "(");
                tmp = StringUtil.remove(tmp, ")");
                LNStringTokenizer releaseTokenizer = new LNStringTokenizer(tmp, ".");
                String[] release = releaseTokenizer.getTokens();

                version.major = Integer.parseInt(release[0]);
                version.minor = Integer.parseInt(release[1]);
                version.serviceRelease = Integer.parseInt(release[2]);
            }

            @Override
            String toResourceDir(SoftwareVersion version, SVNRevisionIDLegacyHandler svnRevisionIDLegacyHandler) {
                // Month and day are left-padded to two digits by keeping the right two characters
                // of "00" plus the value.
                return version.softwareId.toString() + " Build " +
                        (svnRevisionIDLegacyHandler != null ?
                                svnRevisionIDLegacyHandler.convertIfLegacy(version.buildId) :
                                version.buildId) +
                        " " + version.buildDay.getYear() + "-" + FormatUtil.right("00" + version.buildDay.getMonth(),
                        2) + "-" + FormatUtil.right("00" + version.buildDay.getDay(), 2) +
                        " (" + version.major + "." + version.minor + "." + version.serviceRelease + ") Released";
            }
        },
        v4 {

            @Override
            void readFields(SoftwareVersion version, String input) {
                // No marker, phase or label.
                version.parseFields(input, false, false, false);
            }

            @Override
            String writePersistent(SoftwareVersion version, SVNRevisionIDLegacyHandler svnRevisionIDLegacyHandler) {
                return name() + DELIMITER + version.formatPersistent(false, false, false, svnRevisionIDLegacyHandler);
            }

            @Override
            void readTokens(SoftwareVersion version, String[] tokens) {
                // Expects "<id> Build major.minor.sr.build (yyyy-mm-dd)"; the four dotted parts
                // give the numbers and the build ID.
                version.softwareId = SoftwareID.fromPersistent(tokens[0]);
                LNStringTokenizer versionTokenizer = new LNStringTokenizer(tokens[2], ".");
                String[] versionTokens = versionTokenizer.getTokens();
                version.major = Integer.parseInt(versionTokens[0]);
                version.minor = Integer.parseInt(versionTokens[1]);
                version.serviceRelease = Integer.parseInt(versionTokens[2]);
                version.buildId = versionTokens[3];
                version.relLCPhase = RelLCPhase.GA;

                String tmp = StringUtil.remove(tokens[3], "(");
                tmp = StringUtil.remove(tmp, ")");
                LNStringTokenizer dateTokenizer = new LNStringTokenizer(tmp, "-");
                String[] buildDayTokens = dateTokenizer.getTokens();
                version.buildDay = Date.valueOf(Integer
                        .parseInt(buildDayTokens[0]), Integer.parseInt(buildDayTokens[1]),
                        Integer.parseInt(buildDayTokens[2]));
            }

            @Override
            String toResourceDir(SoftwareVersion version, SVNRevisionIDLegacyHandler svnRevisionIDLegacyHandler) {
                return version.softwareId.toString() + " Build " +
                        version.major + "." + version.minor + "." + version.serviceRelease + "." +
                        (svnRevisionIDLegacyHandler != null ?
                                svnRevisionIDLegacyHandler.convertIfLegacy(version.buildId) :
                                version.buildId) +
                        " (" + version.buildDay.getYear() + "-" +
                        FormatUtil.right("00" + version.buildDay.getMonth(), 2) + "-" +
                        FormatUtil.right("00" + version.buildDay.getDay(), 2) + ")";
            }
        },
        v5 {
            @Override
            void readFields(SoftwareVersion version, String input) {
                // v5 adds the release label as the last persistent field.
                version.parseFields(input, false, true, false);
            }

            @Override
            String writePersistent(SoftwareVersion version, SVNRevisionIDLegacyHandler svnRevisionIDLegacyHandler) {
                return name() + DELIMITER + version.formatPersistent(false, true, false, svnRevisionIDLegacyHandler);
            }

            @Override
            void readTokens(SoftwareVersion version, String[] tokens) {
                // The v5 dir is the v4 dir plus the label, so v4 reads the first four tokens and
                // the rest become the label.
                v4.readTokens(version, tokens);
                version.releaseLabel = joinTrailingTokens(tokens);
            }

            @Override
            String toResourceDir(SoftwareVersion version, SVNRevisionIDLegacyHandler svnRevisionIDLegacyHandler) {
                return v4.toResourceDir(version, svnRevisionIDLegacyHandler) + " " + version.releaseLabel;
            }

            private String joinTrailingTokens(String[] tokens) {
                // Tokens from index 4 on are joined with single spaces, e.g. "Spring" and
                // "Edition" give "Spring Edition"; with fewer than five tokens the label is null.
                if (tokens.length >= 5) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 4; i < tokens.length; i++) {
                        sb.append(tokens[i]);
                        if (i < tokens.length - 1) {
                            sb.append(" ");
                        }
                    }
                    return sb.toString();
                } else {
                    return null;
                }
            }
        },
        v6 {
            @Override
            void readFields(SoftwareVersion version, String input) {
                // v6 reads the phase field as well as the label.
                version.parseFields(input, false, true, true);
            }

            @Override
            String writePersistent(SoftwareVersion version, SVNRevisionIDLegacyHandler svnRevisionIDLegacyHandler) {
                return name() + DELIMITER + version.formatPersistent(false, true,  true, svnRevisionIDLegacyHandler);
            }

            @Override
            void readTokens(SoftwareVersion version, String[] tokens) {
                // Sets the format before delegating; parseResourceDir later overwrites it with the
                // format it chose.
                version.format = this;
                // Drops token 3, the phase, so the rest has the v5 layout: [id, Build,
                // 1911.0.2.1234, GA, (yyyy-mm-dd), Spring] becomes [id, Build, 1911.0.2.1234,
                // (yyyy-mm-dd), Spring]. Arrays shorter than four throw.
                String[] tmp = new String[tokens.length-1];
                System.arraycopy(tokens, 0, tmp, 0, 3);
                System.arraycopy(tokens, 4, tmp, 3, tokens.length - 4);
                v5.readTokens(version, tmp);
                // The phase is set last because v5.readTokens sets it to GA through v4.
                version.relLCPhase = RelLCPhase.valueOf(tokens[3]);
            }

            @Override
            String toResourceDir(SoftwareVersion version, SVNRevisionIDLegacyHandler svnRevisionIDLegacyHandler) {
                String v5Dir = v5.toResourceDir(version, svnRevisionIDLegacyHandler);
                // the phase is inserted in front of the first opening bracket
                String[] tokens = v5Dir.split("\\(");
                StringBuilder tmp = new StringBuilder(tokens[0]).append(version.relLCPhase.name());
                tmp.append(" (").append(tokens[1]);
                for (int i = 2; i < tokens.length; i++) {
                    tmp.append("(").append(tokens[i]);
                }

                return tmp.toString();
            }
        },
        v7 {
            @Override
            void readFields(SoftwareVersion version, String input) {
                v6.readFields(version, input);
            }

            @Override
            String writePersistent(SoftwareVersion version, SVNRevisionIDLegacyHandler svnRevisionIDLegacyHandler) {
                // Unlike v6, the handler is ignored, so the build ID and label are written
                // unchanged.
                return name() + DELIMITER + version.formatPersistent(false, true,  true, null);
            }

            @Override
            void readTokens(SoftwareVersion version, String[] tokens) {
                v6.readTokens(version, tokens);
            }

            @Override
            String toResourceDir(SoftwareVersion version, SVNRevisionIDLegacyHandler svnRevisionIDLegacyHandler) {
                return v6.toResourceDir(version, null);
            }

            @Override
            String writePersistent(SoftwareVersion version) {
                // Builds a v6 copy with release type null and build ID "90000", and moves the real
                // build ID into the label in brackets.
                SoftwareVersion versionV6 = new SoftwareVersion(version.softwareId, version.major, version.minor,
                        version.serviceRelease, version.buildDay, null, "90000",
                        version.releaseLabel + " (" + version.buildId + ")", VersionFormat.v6, version.relLCPhase);
                return versionV6.toPersistent();
            }

            @Override
            SoftwareVersion upgrade(SoftwareVersion version, SVNRevisionIDLegacyHandler svnRevisionIDLegacyHandler) {
                // Needs a non-null handler, which supplies a numeric revision ID for the build and
                // a rewritten label; the result is a v6 version with release type null.
                return new SoftwareVersion(version.softwareId, version.major, version.minor,
                        version.serviceRelease, version.buildDay, null,
                        Integer.toString(svnRevisionIDLegacyHandler.getOrCreateRevisionID(version.buildId)),
                        svnRevisionIDLegacyHandler.modifyReleaseLabel(version.releaseLabel, version.buildId),
                        VersionFormat.v6, version.relLCPhase);

            }

            @Override
            String technicalName(SoftwareVersion version) {
                // E.g. 1911.0.2-1234: a hyphen before the build instead of the dot used by the
                // base form.
                return version.major + "." + version.minor + "." + version.serviceRelease + "-" + version.buildId;
            }
        },
        v8 {
            @Override
            void readFields(SoftwareVersion version, String input) {
                v7.readFields(version, input);
            }

            @Override
            String writePersistent(SoftwareVersion version, SVNRevisionIDLegacyHandler svnRevisionIDLegacyHandler) {
                // Like v7, the handler is ignored here.
                return name() + DELIMITER + version.formatPersistent(false, true,  true, null);
            }

            @Override
            void readTokens(SoftwareVersion version, String[] tokens) {
                v7.readTokens(version, tokens);
            }

            @Override
            String writePersistent(SoftwareVersion version) {
                return v7.writePersistent(version);
            }

            @Override
            String toResourceDir(SoftwareVersion version, SVNRevisionIDLegacyHandler svnRevisionIDLegacyHandler) {
                return v7.toResourceDir(version, null);
            }

            @Override
            SoftwareVersion upgrade(SoftwareVersion version, SVNRevisionIDLegacyHandler svnRevisionIDLegacyHandler) {
                return v7.upgrade(version, svnRevisionIDLegacyHandler);
            }

            @Override
            String technicalName(SoftwareVersion version) {
                // The text comes from SwReleaseId, so the build part follows toSwReleaseID, with 1
                // for non-numeric build IDs.
                return version.toSwReleaseID().toString();
            }
        };

        static SoftwareVersion parseVersion(String persistent) {
            // Starts from a seed so fields a format does not store keep fixed values: SARAH,
            // 0.0.0, build "0000000", a fixed build day, and null label and phase.
            SoftwareVersion version = new SoftwareVersion(SoftwareID.SARAH, 0, 0, 0,
                    Date.valueOf(1999, 12, 31), null, "0000000", null, null, null);
            // The text before the first delimiter is the format name, e.g. "v8"; an unknown name
            // makes valueOf throw IllegalArgumentException.
            String formatName = persistent.split(DELIMITER)[0];
            VersionFormat format = VersionFormat.valueOf(formatName);
            // Everything after the name and its delimiter goes to the format's field reader.
            String fields = persistent.substring(formatName.length() + DELIMITER.length());
            format.readFields(version, fields);
            // Set after reading, replacing whatever the reader set.
            version.format = format;
            return version;
        }

        static SoftwareVersion parseResourceDir(String resourceDir) {
            // Same seed as parseVersion, so values the dir layout lacks keep these defaults.
            SoftwareVersion version = new SoftwareVersion(SoftwareID.SARAH, 0, 0, 0,
                    Date.valueOf(1999, 12, 31), null, "0000000", null, null, null);

            String[] tokens;
            VersionFormat format;
            try {
                LNStringTokenizer tokenizer = new LNStringTokenizer(resourceDir, " ");
                tokens = tokenizer.getTokens();

                // The third space-separated token is the build for v3 and the dotted version for
                // later layouts; four dotted parts mean v4 or later.
                LNStringTokenizer versionTokenizer = new LNStringTokenizer(tokens[2], ".");
                String[] versionTokens = versionTokenizer.getTokens();

                if (versionTokens.length != 4) {
                    // Any other part count, such as a plain build ID, is read as v3.
                    format = v3;
                    format.readTokens(version, tokens);
                } else {
                    if (versionTokens[0].equals("101") && tokens.length == 6) {
                        // resource dirs of release 101 with six tokens lack the phase, so GA is inserted as phase
                        String[] tmp = new String[tokens.length + 1];
                        System.arraycopy(tokens, 0, tmp, 0, 3);
                        tmp[3] = RelLCPhase.GA.name();
                        System.arraycopy(tokens, 3, tmp, 4, 3);
                        tokens = tmp;
                    }
                    // A phase name at index 3 marks the layout with phase, which is read as v7.
                    // Otherwise, exactly four tokens mean v4 without a label, and more tokens mean
                    // v5 with one.
                    Set<String> phases = Arrays.stream(RelLCPhase.values()).map(Enum::name).collect(Collectors.toSet());
                    if (phases.contains(tokens[3])) {
                        format = v7;
                        format.readTokens(version, tokens);
                    } else if (tokens.length == 4) {
                        format = v4;
                        format.readTokens(version, tokens);
                    } else {
                        format = v5;
                        format.readTokens(version, tokens);
                    }
                }
            } catch (IllegalArgumentException | IndexOutOfBoundsException ex) {
                // Number, enum and index errors all surface as IllegalArgumentException naming the
                // dir.
                throw new IllegalArgumentException("could not parse resource dir: " + resourceDir);
            }
            version.format = format;
            return version;
        }

        /**
         * Fills the version from the fields that follow the format name.
         */
        abstract void readFields(SoftwareVersion version, String input);

        /**
         * Returns the full persistent string including the format name; where used, the handler
         * rewrites build IDs and labels.
         */
        abstract String writePersistent(SoftwareVersion version, SVNRevisionIDLegacyHandler svnRevisionIDLegacyHandler);

        /**
         * Overridden by v7 and v8 to write the v6 form; other formats write as with no handler.
         */
        String writePersistent(SoftwareVersion version) {
            return writePersistent(version, null);
        }

        /**
         * Default leaves the version as it is; v7 and v8 convert it to v6.
         */
        SoftwareVersion upgrade(SoftwareVersion version, SVNRevisionIDLegacyHandler svnRevisionIDLegacyHandler) {
            return version;
        }

        /**
         * Fills the version from a space-split resource dir name.
         */
        abstract void readTokens(SoftwareVersion version, String[] tokens);

        abstract String toResourceDir(SoftwareVersion version, SVNRevisionIDLegacyHandler svnRevisionIDLegacyHandler);

        /**
         * Default technical name is major.minor.sr.build, e.g. 1911.0.2.1234; v7 and v8 override
         * it.
         */
        String technicalName(SoftwareVersion version) {
            return version.major + "." + version.minor + "." + version.serviceRelease + "." + version.buildId;
        }
    }
}
