package com.calnolio.lisa.widgets.periodrangechooser;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.calnolio.lisa.time.Month;
import com.calnolio.lisa.time.MonthRange;
import com.calnolio.lisa.time.Period;
import com.calnolio.lisa.time.PeriodFactory;
import com.calnolio.lisa.time.Periodicity;
import com.calnolio.lisa.ui.ComponentUIContext;

import ln.base_data.i18n.UIText;

/**
 * Applies the text typed into a {@link PeriodRangeChooser}: a period short name ("Q1/2024") or two
 * joined by "-" ("Q1/2024-Q3/2024"), in the chooser's current periodicity and within its max range.
 * The selection becomes the months from the first period's first month to the second period's last
 * month. Text that does not name such periods is reported in a warning dialog.
 */
class TextCommitter {

    private static final char RANGE_SEPARATOR = '-';

    private final PeriodRangeChooser chooser;

    TextCommitter(@NotNull PeriodRangeChooser chooser) {
        this.chooser = chooser;
    }

    /**
     * Applies the text and pushes the new state to the chooser's model.
     *
     * @param resetFocus unused by the parsing; the chooser restores the focus itself
     * @return whether the text was applied; false after a warning, true also for unchanged text
     */
    boolean commit(@Nullable String text, boolean resetFocus) {
        try {
            final MonthRange range = parse(text);
            final PeriodRangeChooserModel model = chooser.getStateChangeWrapperModel();
            // The model is changed and pushed only for a different range; unchanged text still
            // counts as applied.
            if (!range.equals(model.getSelectedMonthRange())) {
                model.setPeriodRangeChooserState(new PeriodRangeChooserModelState(model.getMaxMonthRange(), range,
                        model.getPeriodicity()));
                chooser.pushStateToModel();
            }
            return true;
        } catch (PeriodFormatException e) {
            FormatErrorDialog.show(chooser, new ComponentUIContext(chooser), e.getMessageData(), chooser.getUIScaleContext());
            return false;
        }
    }

    /**
     * The month range named by the text.
     */
    @NotNull
    MonthRange parse(@Nullable String text) throws PeriodFormatException {
        // Null is treated like blank text.
        final String trimmed = text == null ? "" : text.trim();
        if (trimmed.isEmpty()) {
            throw new PeriodFormatException(UIText.DE("Bitte geben Sie einen Zeitraum ein."));
        }
        final PeriodRangeChooserModel model = chooser.getStateChangeWrapperModel();
        final Periodicity periodicity = model.getPeriodicity();
        final MonthRange max = model.getMaxMonthRange();

        // The whole text is tried first, so a short name that contains "-" is found before any
        // split.
        Period first = find(trimmed, periodicity, max);
        Period last = first;
        if (first == null) {
            // a range: split at a separator with a known period on both sides
            for (int i = trimmed.indexOf(RANGE_SEPARATOR); i > 0 && first == null; i = trimmed.indexOf(RANGE_SEPARATOR, i + 1)) {
                final Period from = find(trimmed.substring(0, i).trim(), periodicity, max);
                // The right side is looked up only when the left side matched.
                final Period to = from == null ? null : find(trimmed.substring(i + 1).trim(), periodicity, max);
                if (from != null && to != null) {
                    first = from;
                    last = to;
                }
            }
        }
        if (first == null) {
            throw new PeriodFormatException(UIText.DE("\"" + trimmed + "\" ist kein gültiger Zeitraum."));
        }
        Month from = first.getFirstMonth();
        Month to = last.getLastMonth();
        // Reversed input is accepted: "Q3/2024-Q1/2024" gives Q1's first month to Q3's last month.
        if (to.before(from)) {
            from = last.getFirstMonth();
            to = first.getLastMonth();
        }
        return PeriodFactory.createMonthRange(from, to);
    }

    /**
     * The period of the periodicity, within the max range, whose short name is the text (ignoring
     * case and blanks); null if there is none.
     */
    @Nullable
    private static Period find(@NotNull String text, @NotNull Periodicity periodicity, @NotNull MonthRange max) {
        final String wanted = normalize(text);
        if (wanted.isEmpty()) {
            return null;
        }
        final int count = max.getMonthCount();
        final Month firstMonth = max.getFirstMonth();
        // Every month of the max range is converted; several months share a period, and the first
        // match is returned.
        for (int i = 0; i < count; i++) {
            final Period period = periodicity.convertPeriod(firstMonth.createMonth(i));
            if (period != null && wanted.equals(normalize(period.getShortName()))) {
                return period;
            }
        }
        return null;
    }

    @NotNull
    private static String normalize(@Nullable String s) {
        // Plain and no-break spaces are removed; Locale.ROOT keeps lower-casing independent of the
        // default locale.
        return s == null ? "" : s.replace(" ", "").replace("\u00a0", "").toLowerCase(Locale.ROOT);
    }
}
