/*
 * Decides whether a log entry is shown in the log analyzer and produces the one-line description
 * of the active filter. Three checks run in order in matches: an optional date interval, an
 * optional list of category substrings, and then the stage criteria held in the nested
 * LogFilterCriteria. Categories are parsed once in the constructor into an upper-case array, or
 * null when none are given. That null is what toString, getCategoriesText and matches test to tell
 * that no category filter is active.
 */
package com.calnolio.lisa.log;

import com.calnolio.log.LogType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ln.base_data.i18n.UIText;
import ln.base_data.other.UITextBlockGlobalBuilder;
import ln.base_data.time.TimeUtil;
import ln.base_data.time.interval.DateInterval;
import ln.base_data.time.point.Date;
import ln.base_log.LogEntryIF;
import ln.base_util.LNStringTokenizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LogAnalyzerFilter {

    private final DateInterval interval;
    private final String[] categories;
    private final boolean dateFilterEnabled;
    private final LogFilterCriteria stageFilter;

    /**
     * The filter on this entry object is not active
     */
    LogAnalyzerFilter() {
        // Delegates with null categories, so neither the date filter nor a category filter
        // applies. The stage criteria are disabled, so only entries that are not StageLogEntry
        // instances pass.
        this(null);
    }

    /**
     * specify categories to show only log entries with those categories
     * @param categories the ';'-separated categories to filter by. Can also be null
     */
    public LogAnalyzerFilter(String categories) {
        // The interval runs from yesterday to today but is not checked, because the date filter
        // flag is false. The stage criteria list every LogType value but are disabled.
        this(DateInterval.valueOf(Date.today().previous(), Date.today()), categories, false, new LogFilterCriteria(false, Arrays.asList(LogType.values()), null, null));
    }

    /**
     * specify interval and categories
     * @param interval can never be null
     * @param categories the ';'-separated categories to filter by. Can also be null
     */
    LogAnalyzerFilter(DateInterval interval, String categories, boolean dateFilterEnabled, LogFilterCriteria stageFilter) {
        this.interval = interval;
        this.categories = parseCategories(categories);
        this.dateFilterEnabled = dateFilterEnabled;
        this.stageFilter = stageFilter;
    }

    @Override
    public String toString() {

        // Returns an empty string when neither the date nor the category filter is active. The
        // stage criteria never appear in this text.
        if ((!dateFilterEnabled) && (categories == null)) {
            return "";
        }

        final UITextBlockGlobalBuilder builder = UITextBlockGlobalBuilder.create();
        builder.append(UIText.DE("Filter:"));
        builder.appendSpace();
        if (dateFilterEnabled) {
            builder.append(interval.toString());
            if (categories != null) {
                builder.append(", ");
            }
        }
        if (categories != null) {
            builder.append(joinCategories(categories));
        }
        return builder.toString();
    }

    @NotNull
    DateInterval getInterval() {
        return interval;
    }

    String getCategoriesText() {
        // Returns null when no categories were given, because joinCategories passes null through.
        return joinCategories(categories);
    }

    boolean isDateFilterEnabled() {
        return dateFilterEnabled;
    }

    boolean matches(final LogEntryIF leif) {
        // A NIL interval disables date filtering even when the flag is set. The entry's legacy
        // timestamp is converted to a UTC date before the containment test.
        if (dateFilterEnabled && (!interval.isNIL())) {
            if (!interval.contains(TimeUtil.legacyLongToUTC(leif.getTimeStamp()).toLocalDateTime().getDate())) {
                return false;
            }
        }
        if (categories != null) {
            // Both sides are upper case, so the match ignores case and works on substrings. For
            // example, categories "net; db" become NET and DB, and an entry category "Network"
            // becomes NETWORK, which contains NET and passes.
            final String category = leif.getCategory().toUpperCase();
            //noinspection SimplifyStreamApiCallChains
            if (Arrays.stream(categories).noneMatch(category::contains)) {
                return false;
            }
        }
        return stageFilter.matches(leif);
    }

    /**
     * @param categoriesText the ';'-separated categories to filter by
     * @return <code>null</code>, if <code>categoriesText</code> is <code>null</code> or if the categories list is empty after trimming; else the categories
     */
    private static String[] parseCategories(String categoriesText) {
        if (categoriesText == null) return null;
        final List<String> categories = new ArrayList<>();
        LNStringTokenizer tokens = new LNStringTokenizer(categoriesText, ";");
        while (tokens.hasMoreTokens()) {
            // Each token is upper-cased and trimmed, and blank tokens are dropped. For example, "
            // ; ;" yields no categories, and the method then returns null instead of an empty
            // array.
            final String category = tokens.nextToken().toUpperCase().trim();
            if (category.isBlank()) {
                continue;
            }
            categories.add(category);
        }
        if (categories.isEmpty()) {
            return null;
        }
        return categories.toArray(new String[0]);
    }

    private String joinCategories(String[] categories) {
        if (categories == null) {
            return null;
        }

        // Reads categories[0] without a length check. This relies on parseCategories never
        // returning an empty array.
        final StringBuilder sb = new StringBuilder(categories[0]);
        for (int i = 1; i < categories.length; i++) {
            sb.append("; ").append(categories[i]);
        }
        return sb.toString();
    }

    LogFilterCriteria getStageFilter() {
        return stageFilter;
    }

    /**
     * Holds the stage-specific criteria. When they are disabled, only non-stage entries pass; when
     * enabled, stage entries are checked by id, source value and log type.
     */
    static final class LogFilterCriteria {


        private final boolean enabled;

        private final List<LogType> logTypes;

        private final @Nullable String id;

        private final @Nullable String sourceValue;

        LogFilterCriteria(boolean enabled, List<LogType> logTypes, @Nullable String id, @Nullable String sourceValue) {
            this.enabled = enabled;
            // Copies the given list, and getLogTypes hands out only an unmodifiable view of the
            // copy.
            this.logTypes = new ArrayList<>(logTypes);
            this.id = id;
            this.sourceValue = sourceValue;
        }

        public boolean isEnabled() {
            return enabled;
        }

        List<LogType> getLogTypes() {
            return Collections.unmodifiableList(logTypes);
        }

        @Nullable
        String getId2() {
            return id;
        }

        @Nullable
        String getSourceValue2() {
            return sourceValue;
        }

        boolean matches(final LogEntryIF leif) {
            if (!enabled) {
                // When the criteria are disabled, every StageLogEntry is rejected and every other
                // entry is accepted.
                return !(leif instanceof StageLogEntry);
            }
            if (id != null) {
                // The id must equal the entry's id exactly, and any entry that is not a
                // StageLogEntry fails as soon as an id is set. The source value test that follows
                // matches on a substring instead.
                if ((!(leif instanceof StageLogEntry)) || !(((StageLogEntry) leif).getId().equals(id))) {
                    return false;
                }
            }
            if (sourceValue != null) {
                if ((!(leif instanceof StageLogEntry)) || !(((StageLogEntry) leif).getSourceValue().contains(sourceValue))) {
                    return false;
                }
            }
            // The log type is compared by enum name with the entry's log type string. Non-stage
            // entries skip this test, so they pass when id and sourceValue are both null.
            if (leif instanceof StageLogEntry) {
                final String logType = ((StageLogEntry)leif).getLogType();
                //noinspection SimplifyStreamApiCallChains
                if (logTypes.stream().noneMatch(type -> type.name().equals(logType))) {
                    return false;
                }
            }
            return true;
        }
    }
}
