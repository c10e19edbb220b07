/*
 * Six date layouts for the UI, each bundling an example date returned by toString, a pattern
 * string and a Date format. Through constant-specific overrides, each also supplies matching
 * formats for posting periods, months and month-days. The layout's separator picks the posting
 * period format: hyphen, dot or slash. Month-of-year uses MM for every layout, so only the three
 * abstract getters vary per constant. getKey gives the constant name, which is what valueOf
 * accepts.
 */
package com.calnolio.lisa.locale;

import ln.base_data.locale.format.Format;
import ln.base_data.time.financial.PostingPeriod;
import ln.base_data.time.financial.PostingPeriodFormats;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.Month;
import ln.base_data.time.point.MonthDay;
import ln.base_data.time.point.MonthOfYear;
import ln.base_data.time.point.formats.DateFormats;
import ln.base_data.time.point.formats.MonthDayFormats;
import ln.base_data.time.point.formats.MonthFormats;
import ln.base_data.time.point.formats.MonthOfYearFormats;

public enum UIDateFormat {

    /**
     * Month-day keeps the ISO order, month then day, like the full date.
     */
    YYYY_MM_DD_HYPHENATED(
            "1999-01-31",
            "yyyy-MM-dd",
            DateFormats.ISO8601) {
        @Override
        public Format<PostingPeriod> getPostingPeriodFormat() {
            return PostingPeriodFormats.HYPHENATED;
        }

        @Override
        public Format<Month> getMonthFormat() {
            return MonthFormats.ISO8601;
        }

        @Override
        public Format<MonthDay> getMonthDayFormat() {
            return MonthDayFormats.ISO8601;
        }
    },
    /**
     * Day-first hyphenated dates still use the ISO month format, while month-day follows the
     * day-first order.
     */
    DD_MM_YYYY_HYPHENATED(
            "31-01-1999",
            "dd-MM-yyyy",
            DateFormats.DD_MM_YYYY_HYPHENATED) {
        @Override
        public Format<PostingPeriod> getPostingPeriodFormat() {
            return PostingPeriodFormats.HYPHENATED;
        }

        @Override
        public Format<Month> getMonthFormat() {
            return MonthFormats.ISO8601;
        }

        @Override
        public Format<MonthDay> getMonthDayFormat() {
            return MonthDayFormats.DD_HYPHEN_MM;
        }
    },
    /**
     * Month-day is month then day here, matching the year-first order, whereas DD_MM_YYYY_DOTTED
     * uses day then month.
     */
    YYYY_MM_DD_DOTTED(
            "1999.01.31",
            "yyyy.MM.dd",
            DateFormats.YYYY_MM_DD_DOTTED) {
        @Override
        public Format<PostingPeriod> getPostingPeriodFormat() {
            return PostingPeriodFormats.DOTTED;
        }

        @Override
        public Format<Month> getMonthFormat() {
            return MonthFormats.MM_DOT_YYYY;
        }

        @Override
        public Format<MonthDay> getMonthDayFormat() {
            return MonthDayFormats.MM_DOT_DD;
        }
    },
    DD_MM_YYYY_DOTTED(
            "31.01.1999",
            "dd.MM.yyyy",
            DateFormats.DD_MM_YYYY) {
        @Override
        public Format<PostingPeriod> getPostingPeriodFormat() {
            return PostingPeriodFormats.DOTTED;
        }

        @Override
        public Format<Month> getMonthFormat() {
            return MonthFormats.MM_DOT_YYYY;
        }

        @Override
        public Format<MonthDay> getMonthDayFormat() {
            return MonthDayFormats.DD_DOT_MM;
        }
    },
    /**
     * Shares the slash-based posting period and month formats with MM_DD_YYYY_SLASHED; only the
     * date and month-day order differ.
     */
    DD_MM_YYYY_SLASHED(
            "31/01/1999",
            "dd/MM/yyyy",
            DateFormats.DD_MM_YYYY_SLASHED) {
        @Override
        public Format<PostingPeriod> getPostingPeriodFormat() {
            return PostingPeriodFormats.SLASHED;
        }

        @Override
        public Format<Month> getMonthFormat() {
            return MonthFormats.MM_SLASH_YYYY;
        }

        @Override
        public Format<MonthDay> getMonthDayFormat() {
            return MonthDayFormats.DD_SLASH_MM;
        }
    },
    MM_DD_YYYY_SLASHED(
            "01/31/1999",
            "MM/dd/yyyy",
            DateFormats.MM_DD_YYYY) {
        @Override
        public Format<PostingPeriod> getPostingPeriodFormat() {
            return PostingPeriodFormats.SLASHED;
        }

        @Override
        public Format<Month> getMonthFormat() {
            return MonthFormats.MM_SLASH_YYYY;
        }

        @Override
        public Format<MonthDay> getMonthDayFormat() {
            return MonthDayFormats.MM_SLASH_DD;
        }
    };

    /**
     * Shown to the user as the constant's label through toString, e.g. "31.01.1999".
     */
    private final String example;

    /**
     * Letters mean d day, M month and y year, so "dd.MM.yyyy" renders 31 January 1999 as
     * 31.01.1999.
     */
    private final String dateFormatString;

    private final Format<Date> dateFormat;

    UIDateFormat(String example, String dateFormatString, Format<Date> dateFormat) {
        this.example = example;
        this.dateFormatString = dateFormatString;
        this.dateFormat = dateFormat;
    }

    /**
     * Dateformat-string that is used for displaying a date in a certain {@code UIDateFormat},
     * e.g. "yyyy-MM-dd" that may be used together with a {@link java.text.SimpleDateFormat}.
     * @return The format string used to display a date in a certain {@link UIDateFormat}
     */
    public String getDateFormatString() {
        return dateFormatString;
    }

    /**
     * Returns the example rather than the name, so any display built from toString shows a sample
     * date instead of the constant name.
     */
    @Override
    public String toString() {
        return example;
    }

    /**
     * @return The key for this enum constant
     */
    public String getKey() {
        // Enum's own toString returns the constant name, e.g. "DD_MM_YYYY_DOTTED", which valueOf
        // turns back into the constant; the overridden toString above would return "31.01.1999",
        // which does not round-trip.
        return super.toString();
    }

    public Format<Date> getDateFormat() {
        return dateFormat;
    }

    public abstract Format<PostingPeriod> getPostingPeriodFormat();

    public abstract Format<Month> getMonthFormat();

    /**
     * Same for every constant, so unlike the three abstract getters it is not overridden.
     */
    public Format<MonthOfYear> getMonthOfYearFormat() {
        return MonthOfYearFormats.MM;
    }

    public abstract Format<MonthDay> getMonthDayFormat();
}
