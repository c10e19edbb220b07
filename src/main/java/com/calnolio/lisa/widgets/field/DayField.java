/*
 * Provides a Swing text field that edits a single calendar day limited to a date interval. Values
 * set from code pass through setDayValue, which swaps NIL for the interval start when nulls are
 * not allowed and ignores days outside the interval. Typed text comes back through the inner
 * formatter, which parses it with the current data format context and rejects out-of-range dates.
 * Arrow and page keys step the day by one day, one week or one month through the same setDayValue
 * gate. The field and the formatter share the allowNull and maxDayRange state, and the formatter
 * is rebuilt whenever the locale changes.
 */
package com.calnolio.lisa.widgets.field;

import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.widgets.LNKeyStroke;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;

import ln.base_data.Data;
import ln.base_data.InvalidDataException;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.base_data.time.interval.DateInterval;
import ln.base_data.time.period.Days;
import ln.base_data.time.period.Months;
import ln.base_data.time.point.Date;
import ln.base_locale.BaseLocaleManager;
import ln.base_util.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DayField extends LNFormattedTextField implements  Localizable {

    /**
     * Bounds every value that setDayValue and the formatter accept; setMaxDayRange replaces it and
     * then clamps the current day into it.
     */
    private DateInterval maxDayRange;
    /**
     * When false, NIL or empty input is replaced by the start of maxDayRange instead of being
     * stored as NIL.
     */
    private boolean allowNull = true;
    private boolean showStandardTooltip = true;

    public static final ln.base_data.time.point.Date FIRST = ln.base_data.time.point.Date.valueOf(1900,1,1);
    public static final ln.base_data.time.point.Date LAST = ln.base_data.time.point.Date.valueOf(2099,12,31);

    public DayField() {
        this(Date.NIL, FIRST, LAST, true);
    }

    public DayField(@NotNull final  Date date) {
        // Uses the same bounds as FIRST and LAST, built again from literals.
        this(date, ln.base_data.time.point.Date.valueOf(1900, 1, 1), ln.base_data.time.point.Date.valueOf(2099, 12, 31), true);
    }

    public DayField(@NotNull final Date date, @NotNull final Date  minDate, @NotNull final  Date  maxDate) {
        this(date, minDate, maxDate, true);
    }

    public DayField(@NotNull final Date date, @NotNull final Date minDate, @NotNull final Date maxDate, final boolean allowNull) {
        super(DEFAULT_SETTINGS);
        // allowNull and maxDayRange must be assigned before installFormatter and setDayValue,
        // because both of them read these fields.
        this.allowNull = allowNull;

        this.maxDayRange = DateInterval.valueOf(minDate, maxDate);

        installFormatter();

        installKeyBindings();

        // Registering the field makes the shared tooltip manager query getToolTipText even though
        // no fixed tooltip text is set.
        ToolTipManager.sharedInstance().registerComponent(this);

        setHorizontalAlignment(SwingConstants.CENTER);

        // A starting date outside the range is silently dropped, leaving whatever value the
        // superclass constructor stored.
        setDayValue(date);

        // Only a weak reference is registered, so the field can still be garbage-collected;
        // localeChanged is the callback it receives.
        UILocaleManager.getInstance().addLocalizableWeakReference(this);
    }

    /**
     * Changing this does not re-check the current value, so an already stored NIL stays until the
     * next set.
     */
    public void setAllowNull(boolean allowNull) {
        this.allowNull = allowNull;
    }

    @Override
    public void setValue(@Nullable Object value) {
        // A FieldContent is unwrapped to its edit value; any other non-null object that is not a
        // Date makes the cast throw ClassCastException.
        if (value instanceof FieldContent) {
            value = ((FieldContent) value).getEditValue();
        }
        setDayValue(value == null ? Date.NIL : (Date) value);
    }

    public void setDayValue(@NotNull  final Date  day) {
        Date newDay = day;
        // Example: with allowNull false and the default range, NIL becomes 1900-01-01.
        if (newDay.isNIL() && !allowNull) {
            newDay = maxDayRange.getStart();
        }
        // An out-of-range day is ignored and the previous value is kept, which is how the stepping
        // actions stop at the bounds.
        if (!newDay.isNIL() && !maxDayRange.contains(newDay)) {
            return;
        }
        super.setValue(newDay);
    }

    @NotNull
    public Date getDate() {
        // The value can still be null, for example when the initial date was rejected, so null is
        // mapped to NIL.
        Object value = getValue();
        return value == null ? Date.NIL : (Date) value;
    }

    @Override
    public String getToolTipText() {
        // Shows the permitted range with both ends rendered through the display format context,
        // unless the standard tooltip is turned off.
        return showStandardTooltip ? DisplayDataFormatContextManager.toDisplayString((Data) UITextBlock.textDE("Zulässiger Bereich: %1 bis %2")
                .param("%1", (Data) maxDayRange.getStart())
                .param("%2", (Data) maxDayRange.getEnd()).build()) : super.getToolTipText();
    }

    public void setShowStandardTooltip(boolean showStandardTooltip) {
        this.showStandardTooltip = showStandardTooltip;
    }

    public void setMaxDayRange(@NotNull final Date minDate, @NotNull final Date maxDate) {
        maxDayRange = DateInterval.valueOf(minDate, maxDate);
        // The interval has already been replaced, so clamping checks against the new bounds.
        clampToRange(minDate, maxDate);
    }

    public void setMaxDayRange(@NotNull final  DateInterval maxDayRange) {
        this.maxDayRange = maxDayRange;
        clampToRange(maxDayRange.getStart(), maxDayRange.getEnd());
    }

    public DateInterval getMaxDayRange() {
        return maxDayRange;
    }

    @Override
    public void localeChanged() {
        super.localeChanged();
        installFormatter();
        revalidate();
        repaint();
    }

    @Override
    public LNKeyStroke[] getReservedKeys() {
        // Copies the parent's reserved keys and appends six traversal keystrokes, giving an array
        // of length + 6.
        LNKeyStroke[] reservedKeys = super.getReservedKeys();
        int length = reservedKeys.length;
        LNKeyStroke[] keys = new LNKeyStroke[length + 6];
        System.arraycopy(reservedKeys, 0, keys, 0, length);
        keys[length] = LNKeyStroke.TRAVERSE_UP;
        keys[(length + 1)] = LNKeyStroke.TRAVERSE_DOWN;
        keys[(length + 2)] = LNKeyStroke.TRAVERSE_PAGE_UP;
        keys[(length + 3)] = LNKeyStroke.TRAVERSE_PAGE_DOWN;
        keys[(length + 4)] = LNKeyStroke.TRAVERSE_UP_WITH_CTRL_DOWN;
        keys[(length + 5)] = LNKeyStroke.TRAVERSE_DOWN_WITH_CTRL_DOWN;
        return keys;
    }

    /**
     * Leaves NIL untouched and moves a day below the minimum up to it, or a day above the maximum
     * down to it. Example: with a new range of 2020-01-01 to 2020-12-31 and a current day of
     * 2019-06-15, the value becomes 2020-01-01.
     */
    private void clampToRange(@NotNull final Date minDate, @NotNull final Date maxDate) {
        if (getDate().isNIL()) {
            return;
        }

        if (getDate().compareTo(minDate) < 0) {
            setDayValue(minDate);
        }

        // Reads getDate again, so this check sees any value already set by the minimum check.
        if (getDate().compareTo(maxDate) > 0) {
            setDayValue(maxDate);
        }

    }

    /**
     * Each Action object also serves as its own ActionMap key, so the input-map entries resolve
     * directly to these actions.
     */
    private void installKeyBindings() {
        getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), previousDayAction);
        getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), nextDayAction);
        getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_DOWN_MASK), previousWeekAction);
        getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_DOWN_MASK), nextWeekAction);
        getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), previousMonthAction);
        getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), nextMonthAction);

        getActionMap().put(previousDayAction, previousDayAction);
        getActionMap().put(nextDayAction, nextDayAction);
        getActionMap().put(nextWeekAction, nextWeekAction);
        getActionMap().put(previousWeekAction, previousWeekAction);
        getActionMap().put(nextMonthAction, nextMonthAction);
        getActionMap().put(previousMonthAction, previousMonthAction);
    }

    /**
     * Field initializers run before the constructor body, so these actions already exist when
     * installKeyBindings binds them.
     */
    private Action previousDayAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
            Date date = getDate();
            // An empty field has no day to step from, so the key does nothing.
            if (date.isNIL()) {
                return;
            }
            // At the lower bound the previous day is rejected by setDayValue, so the key has no
            // effect.
            setDayValue(date.add(Days.valueOf(-1)));
        }
    };

    private Action nextDayAction = new AbstractAction() {

        @Override
        public void actionPerformed(ActionEvent e) {
            Date date = getDate();
            if (date.isNIL()) {
                return;
            }
            setDayValue(date.add(Days.valueOf(1)));
        }
    };

    private Action previousWeekAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
            Date date = getDate();
            if (date.isNIL()) {
                return;
            }
            setDayValue(date.add(Days.valueOf(-7)));
        }
    };

    private Action nextWeekAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
            Date date = getDate();
            if (date.isNIL()) {
                return;
            }
            setDayValue(date.add(Days.valueOf(7)));
        }
    };

    private Action previousMonthAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
            Date date = getDate();
            if (date.isNIL()) {
                return;
            }
            // Steps by one calendar month through addMonths; a result outside the range is dropped
            // like the day steps.
            setDayValue(date.addMonths(Months.valueOf(-1)));
        }
    };

    private Action nextMonthAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
            Date date = getDate();
            if (date.isNIL()) {
                return;
            }
            setDayValue(date.addMonths(Months.valueOf(1)));
        }
    };

    private void installFormatter() {
        // A new formatter is created each time so it picks up the current locale's format strings.
        setFormatter(new DayFormatter());
    }

    private class DayFormatter extends LNFormattedTextField.Formatter {
        /**
         * Holds the UI date format string followed by the day edit format strings; isValid uses it
         * only to decide which non-digit characters may be typed.
         */
        private String[] formats;

        private DayFormatter() {
            String[] timeEditFormats = UILocaleManager.getUITimeFormat().getDayEditFormatStrings();
            formats = new String[timeEditFormats.length + 1];
            formats[0] = UILocaleManager.getUIDateFormat().getDateFormatString();
            System.arraycopy(timeEditFormats, 0, formats, 1, timeEditFormats.length);
        }

        @Override
        String valueToEditString(Object value) {
            // When nulls are not allowed, a null value is shown as empty text instead of going
            // through the display conversion.
            if (value == null && !allowNull) {
                return "";
            }
            return valueToDisplayString(value);
        }

        @Override
        Object editStringToValue(String text) throws ParseException {
            if (StringUtil.isEmpty(text)) {
                // Empty text maps to NIL, or to the range start when nulls are not allowed,
                // mirroring setDayValue.
                if (allowNull) {
                    return Date.NIL;
                } else {
                    return maxDayRange.getStart();
                }
            }
            try {
                // Parsing uses the base data format context, not the format strings held in
                // formats.
                Date date = Date.TYPE.parse(Text.valueOf(text), BaseLocaleManager.getDataFormatContext());
                if (maxDayRange.contains(date)) {
                    return date;
                }
            } catch (InvalidDataException e) {
                //ignore
            }
            // Both an unparsable string and a parsed date outside the range reach this point: the
            // field is told the edit is invalid, then a ParseException at offset 0 is thrown.
            DayField.this.invalidEdit();
            throw new ParseException(text, 0);
        }

        @Override
        boolean isValid(char ch) {
            // Letters are refused even if a format string contains them, and digits are always
            // accepted; any other character is allowed only if some format string contains it, for
            // example '.' when a pattern uses dots.
            if (Character.isLetter(ch)) {
                return false;
            }
            if (Character.isDigit(ch)) {
                return true;
            }
            for (int i = 0; i < formats.length; i++) {
                if (formats[i].indexOf(ch) != -1) {
                    return true;
                }
            }
            return false;
        }
    }
}
