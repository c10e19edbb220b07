package com.calnolio.lisa.widgets.field;

import com.calnolio.lisa.LisaDataUtils;
import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.widgets.LNKeyStroke;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;

import ln.base_data.Data;
import ln.base_data.InvalidDataException;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.base_data.time.period.Days;
import ln.base_data.time.period.Months;
import ln.base_data.time.period.formats.TimeFormats;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.DateTime;
import ln.base_data.time.point.TimeOfDay;
import ln.base_locale.BaseLocaleManager;
import ln.base_util.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Supports the following DateTime formats:
 * <ul>
 * <li>'H', 'HH'</li>
 * <li>'H:m', 'HH:mm', 'H:mm', 'HH:m'</li>
 * <li>'H:m:s', 'HH:mm:s', 'H:m:ss', 'HH:mm:ss'</li>
 * </ul>
 * In the case when 'date' is not specified, the current day is assumed
 */
public class DayTimeField extends LNFormattedTextField implements Localizable {

    /**
     * Converts between DateTime values and text, reading the enclosing field's allowNull,
     * showSeconds, nullDisplayString and interval each time it is called, so it sees later changes
     * to the interval.
     */
    private class DayTimeFormatter extends Formatter {

        /**
         * The patterns are tried in this order and the first one that parses wins.
         * DateFormat.parse(String) accepts a match that leaves trailing text unread, so the
         * patterns with seconds come first; otherwise "H:m" would accept "8:05:30" and lose the
         * seconds.
         */
        private final String[] formatPatterns = new String[] {
                "H:m:s", "H:m:ss", "HH:mm:s", "HH:mm:ss", "H:m", "HH:mm", "H:mm", "HH:m", "H", "HH" };
        /**
         * This is read once per formatter instance and used only by isValid; localeChanged builds
         * a new formatter, which reads it again.
         */
        private final String[] dayEditFormats = UILocaleManager.getUITimeFormat().getDayEditFormatStrings();
        /**
         * Holds one parser per entry of formatPatterns, at the same index.
         */
        private final SimpleDateFormat[] formats = new SimpleDateFormat[formatPatterns.length];

        private DayTimeFormatter() {
            super();
            for (int i = 0; i < formatPatterns.length; i++) {
                formats[i] = new SimpleDateFormat(formatPatterns[i]);
                // With lenient parsing off, out-of-range fields such as "25:10" or "9:75" are
                // rejected instead of rolling over into the next hour or day.
                formats[i].setLenient(false);
            }
        }

        @Override
        String valueToDisplayString(Object value) {
            // Both null and NIL are shown as nullDisplayString; any other value must be a DateTime
            // or the cast fails.
            if (value == null || ((DateTime) value).isNIL()) {
                return nullDisplayString;
            }
            final DateTime dt = (DateTime) value;
            final StringBuilder sb = new StringBuilder();
            // The date and the time are joined by one space, which is the separator that
            // editStringToValue splits on.
            sb.append(BaseLocaleManager.getDataFormatContext().format(dt.getDate()).stringValue()).append(' ');
            if (showSeconds) {
                sb.append(TimeFormats.HH_MM_SS_and_mmm_or_nano.format(dt.getTimeOfDay()).encode());
            } else {
                sb.append(TimeFormats.HH_MM.format(dt.getTimeOfDay()).encode());
            }
            return sb.toString();
        }

        @Override
        String valueToEditString(Object value) {
            // Without allowNull a null value edits as empty text, and empty text parses back to
            // minTime.
            if ((value == null) && !allowNull) {
                return "";
            } else {
                return valueToDisplayString(value);
            }
        }

        @Override
        Object editStringToValue(String string) throws ParseException {
            // With the default nullDisplayString of "", the empty-string check covers both tests.
            // The result is not checked against the interval; minTime is its lower bound.
            if (StringUtil.isEmpty(string) || nullDisplayString.equals(string)) {
                return allowNull ? DateTime.NIL : minTime;
            }
            // Trimming first keeps a leading space from making the date part empty.
            string = string.trim();

            // If the date part cannot be parsed, the exception is swallowed and date stays NIL, so
            // the fallback below uses today instead.
            Date date = Date.NIL;
            try {
                if (string.contains(" ")) {
                    date = Date.TYPE.parse(Text.valueOf(string.substring(0, string.indexOf(' '))),
                            BaseLocaleManager.getDataFormatContext());
                } else {
                    date = Date.TYPE.parse(Text.valueOf(string), BaseLocaleManager.getDataFormatContext());
                }
            } catch (final InvalidDataException e) {
                // ignore
            }
            // parse the part after the first space with the first matching time pattern
            TimeOfDay time = TimeOfDay.NIL;
            // When the input has no space and it did parse as a date, timeString is null in every
            // pass, so no time is set and the time becomes midnight.
            for (int i = 0; i < formatPatterns.length; i++) {
                final SimpleDateFormat format = formats[i];
                try {
                    // Without a space the whole input is parsed as a time, unless it was already
                    // parsed as a date, so input such as "14:30" alone yields that time today.
                    final String timeString = string.contains(" ") ? string.substring(string.indexOf(' ') + 1).trim()
                            : (date.isNIL() ? string : null);
                    if (timeString != null) {
                        // A successful parse ends the search; a ParseException moves on to the
                        // next pattern.
                        time = LisaDataUtils.toTimeOfDay(format.parse(timeString));
                        if (!showSeconds) {
                            // cut off seconds from TimeOfDay
                            time = TimeOfDay.valueOf(time.getHours(), time.getMinutes(), 0);
                        }
                        break;
                    }
                } catch (final ParseException e) {
                    // do nothing, simply try the next DateFormat
                }
            }

            // fall back to today and midnight
            if (date.isNIL()) {
                // Text that matches neither part therefore yields today at 00:00, not an error,
                // provided that moment lies in the interval. Example: "14:30" becomes today at
                // 14:30.
                date = Date.today();
            }
            if (time.isNIL()) {
                time = TimeOfDay.ZERO;
            }
            final DateTime dateTime = DateTime.valueOf(date, time);
            // The interval check uses the final value, after the date and time defaults have been
            // filled in.
            if (isInAcceptedInterval(dateTime)) {
                return dateTime;
            }
            // The enclosing field is told about the invalid edit before the ParseException (error
            // offset 0) is thrown.
            DayTimeField.this.invalidEdit();
            throw new ParseException(string, 0);
        }

        @Override
        boolean isValid(char character) {
            // letters are never valid, digits always
            if (Character.isLetter(character)) {
                return false;
            }
            if (Character.isDigit(character)) {
                return true;
            }
            // space separates date and time
            if (character == ' ') {
                return true;
            }
            // character must be found in dayEditFormat or Format Patterns
            for (final String format : dayEditFormats) {
                if (format.indexOf(character) != -1) {
                    return true;
                }
            }
            for (final String pattern : formatPatterns) {
                if (pattern.indexOf(character) != -1) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * These are inclusive bounds and are never null. When showSeconds is off, their seconds are
     * already cut to zero.
     */
    @NotNull
    private DateTime minTime;
    @NotNull
    private DateTime maxTime;
    private final boolean allowNull;
    private final boolean showSeconds;
    /**
     * This text is checked for null in the constructor and compared against typed text when
     * parsing.
     */
    private final String nullDisplayString;
    /**
     * When true, getToolTipText describes the interval instead of using the inherited tooltip.
     */
    private boolean showStandardTooltip = true;

    /**
     * Creates an empty DayTimeField showing Seconds and allowing NULL input.
     */
    public DayTimeField() {
        // The value starts as NIL, with bounds FIRST..LAST, null allowed, seconds shown and "" as
        // the null text.
        this(DateTime.NIL);
    }

    public DayTimeField(final boolean showSeconds) {
        this(DateTime.NIL, DateTime.FIRST, DateTime.LAST, true, showSeconds);
    }

    public DayTimeField(@NotNull final DateTime dateTime) {
        this(dateTime, DateTime.FIRST, DateTime.LAST, true, true);
    }

    public DayTimeField(@NotNull final DateTime dateTime, @NotNull final DateTime minTime,
                        @NotNull final DateTime maxTime, final boolean allowNull, final boolean showSeconds) {
        this(dateTime, minTime, maxTime, allowNull, showSeconds, "");
    }

    /**
     * @param nullDisplayString
     *            (may not be null) String to show when there is no date in the field, e.g. when allowNull==true. <br>
     *            Note: the string has to be internationalized explicitly. (e.g. use UIText.textDE(...).build())
     */
    public DayTimeField(@NotNull final DateTime dateTime, @NotNull final DateTime minTime,
                        @NotNull final DateTime maxTime, final boolean allowNull, final boolean showSeconds,
                        final String nullDisplayString) {
        super(DEFAULT_WIDTH);
        // A null nullDisplayString is rejected before any field is assigned.
        if (nullDisplayString == null) {
            throw new NullPointerException("nullDisplayString == null not allowed!");
        } else {
            this.nullDisplayString = nullDisplayString;
            this.allowNull = allowNull;
            this.showSeconds = showSeconds;
            // showSeconds must be set before this call, because it decides whether seconds are
            // cut. The interval must be set before the setDateTimeValue call below, because NIL
            // replacement and the range check read minTime and maxTime.
            setAcceptedDateTimeInterval(minTime, maxTime);
            initFormatter();
            registerKeyBindings();

            final ToolTipManager ttMgr = ToolTipManager.sharedInstance();
            ttMgr.registerComponent(this);

            setHorizontalAlignment(CENTER);

            setDateTimeValue(dateTime);
            // The field is held only by a weak reference, so it can be garbage-collected;
            // localeChanged is called on it afterwards.
            UILocaleManager.getInstance().addLocalizableWeakReference(this);
        }
    }

    @Override
    public void localeChanged() {
        super.localeChanged();
        // A new formatter is built so that dayEditFormats is read again for the new locale.
        initFormatter();
        revalidate();
        repaint();
    }

    @Override
    public void setValue(
            @Nullable
            final Object value) {
        DateTime dt = null;
        // A FieldContent is unwrapped to its edit value. Any value that is neither a FieldContent
        // nor a DateTime fails the cast, and null becomes NIL.
        if (value instanceof FieldContent) {
            dt = (DateTime) ((FieldContent) value).getEditValue();
        } else {
            dt = (DateTime) value;
        }

        if (dt == null) {
            dt = DateTime.NIL;
        }

        setDateTimeValue(dt);
    }

    /**
     * Sets the accepted values between minTime (inclusive) and maxTime (inclusive)
     * @param minTime has its seconds cut off if showSeconds is disabled
     * @param maxTime has its seconds cut off if showSeconds is disabled
     */
    public void setAcceptedDateTimeInterval(@NotNull final DateTime minTime, @NotNull final DateTime maxTime) {
        // Example: with showSeconds off, a minTime of 10:15:42 is stored as 10:15:00. Setting a
        // new interval does not re-check the value already in the field.
        this.minTime = showSeconds ? minTime : DateTime.valueOf(minTime.getDate(), TimeOfDay.valueOf(minTime.getHours(), minTime.getMinutes(), 0));
        this.maxTime = showSeconds ? maxTime : DateTime.valueOf(maxTime.getDate(), TimeOfDay.valueOf(maxTime.getHours(), maxTime.getMinutes(), 0));
    }

    public void setDateTimeValue(@NotNull DateTime dateTime) {
        // replace NIL by the minimum if NIL is not allowed
        if (dateTime.isNIL() && !allowNull) {
            dateTime = minTime;
        }
        if (!dateTime.isNIL()) {
            // A value outside the interval is silently dropped and the field keeps its previous
            // value. The step actions rely on this: a step past a bound changes nothing.
            if (!isInAcceptedInterval(dateTime)) {
                return;
            }
            // cut off seconds from DateTime if showSeconds is disabled
            final TimeOfDay time = dateTime.getTimeOfDay();
            dateTime = showSeconds ? dateTime
                                   : DateTime.valueOf(dateTime.getDate(), TimeOfDay.valueOf(time.getHours(),
                                           time.getMinutes(), 0));
        }
        // When null is allowed, NIL reaches this point without a range check or truncation.
        super.setValue(dateTime);
    }

    @NotNull
    public DateTime getDateTimeValue() {
        // A null value is reported as NIL, so callers never receive null.
        final DateTime time = (DateTime) getValue();
        return time == null ? DateTime.NIL : time;
    }

    @Override
    public LNKeyStroke[] getReservedKeys() {
        // traversal actions overridden
        final LNKeyStroke[] inherited = super.getReservedKeys();
        // There is one extra reserved key for each of the six bindings made in
        // registerKeyBindings.
        final LNKeyStroke[] ret = new LNKeyStroke[inherited.length + 6];
        System.arraycopy(inherited, 0, ret, 0, inherited.length);
        // up key goes to the previous day.
        ret[inherited.length] = LNKeyStroke.TRAVERSE_UP;
        // down key goes to the next day.
        ret[inherited.length + 1] = LNKeyStroke.TRAVERSE_DOWN;
        // page up key goes to the previous month.
        ret[inherited.length + 2] = LNKeyStroke.TRAVERSE_PAGE_UP;
        // page down key goes to the next month.
        ret[inherited.length + 3] = LNKeyStroke.TRAVERSE_PAGE_DOWN;
        // up/down keys with ctrl change the week of the date.
        ret[inherited.length + 4] = LNKeyStroke.TRAVERSE_UP_WITH_CTRL_DOWN;
        ret[inherited.length + 5] = LNKeyStroke.TRAVERSE_DOWN_WITH_CTRL_DOWN;
        return ret;
    }

    /**
     * If showStandardTooltip is true, this method shows a standard Tooltip displaying the Date Range the
     * widget is going to accept. <br>
     * If showStandardTooltip == false, the super method is called <br>
     *
     * @see com.calnolio.lisa.widgets.field.LNFormattedTextField#getToolTipText()
     */
    @Override
    public String getToolTipText() {
        if (showStandardTooltip) {
            // The text is built on every call, so it always shows the current bounds in place of
            // %1 and %2.
            return DisplayDataFormatContextManager.toDisplayString((Data) UIText.textDE("Zulässiger Datumsbereich: %1 bis %2")
                    .param("%1", (Data) minTime).param("%2", (Data) maxTime).build());
        } else {
            return super.getToolTipText();
        }
    }

    /**
     * Sets whether the standard tooltip showing the accepted date range is used.
     *
     * @param showStandardTooltip
     */
    public void setShowStandardTooltip(final boolean showStandardTooltip) {
        this.showStandardTooltip = showStandardTooltip;
    }

    // register key strokes for date/time editing
    private void registerKeyBindings() {
        // hook up key strokes
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), previousDayAction);
        // The bindings apply only while the field has focus. Each Action object also serves as its
        // own key in the action map, so the input map entry and the action map key are the same
        // object.
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), nextDayAction);
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_DOWN_MASK),
                previousWeekAction);
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_DOWN_MASK),
                nextWeekAction);
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), previousMonthAction);
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), nextMonthAction);

        // hook up actions
        getActionMap().put(previousDayAction, previousDayAction);
        // These fields are initialized before the constructor body runs, so they are not null when
        // this is called from the constructor.
        getActionMap().put(nextDayAction, nextDayAction);
        getActionMap().put(nextWeekAction, nextWeekAction);
        getActionMap().put(previousWeekAction, previousWeekAction);
        getActionMap().put(nextMonthAction, nextMonthAction);
        getActionMap().put(previousMonthAction, previousMonthAction);
    }

    /**
     * Both bounds are inclusive: a value equal to minTime or to maxTime is accepted.
     */
    private boolean isInAcceptedInterval(final DateTime dateTime) {
        final boolean minOK = minTime.isBefore(dateTime) || minTime.equals(dateTime);
        final boolean maxOK = maxTime.isAfter(dateTime) || maxTime.equals(dateTime);
        return minOK && maxOK;
    }

    /**
     * The step actions do nothing on NIL and keep the time of day. The new value goes through
     * setDateTimeValue, so a step that leaves the interval is ignored.
     */
    private Action previousDayAction = new EditAction() {
        @Override
        protected void editActionPerformed(final ActionEvent ev) {
            final DateTime dateTime = getDateTimeValue();
            if (!dateTime.isNIL()) {
                final Date newDate = dateTime.getDate().add(Days.valueOf(-1));
                setDateTimeValue(DateTime.valueOf(newDate, dateTime.getTimeOfDay()));
            }
        }
    };
    private Action nextDayAction = new EditAction() {
        @Override
        protected void editActionPerformed(final ActionEvent ev) {
            final DateTime dateTime = getDateTimeValue();
            if (!dateTime.isNIL()) {
                final Date newDate = dateTime.getDate().add(Days.valueOf(1));
                setDateTimeValue(DateTime.valueOf(newDate, dateTime.getTimeOfDay()));
            }
        }
    };
    /**
     * Ctrl+Up moves back exactly seven days, and Ctrl+Down (nextWeekAction) moves forward seven
     * days.
     */
    private Action previousWeekAction = new EditAction() {
        @Override
        protected void editActionPerformed(final ActionEvent ev) {
            final DateTime dateTime = getDateTimeValue();
            if (!dateTime.isNIL()) {
                final Date newDate = dateTime.getDate().add(Days.valueOf(-7));
                setDateTimeValue(DateTime.valueOf(newDate, dateTime.getTimeOfDay()));
            }
        }
    };
    private Action nextWeekAction = new EditAction() {
        @Override
        protected void editActionPerformed(final ActionEvent ev) {
            final DateTime dateTime = getDateTimeValue();
            if (!dateTime.isNIL()) {
                final Date newDate = dateTime.getDate().add(Days.valueOf(7));
                setDateTimeValue(DateTime.valueOf(newDate, dateTime.getTimeOfDay()));
            }
        }
    };
    /**
     * Page Up and Page Down step the date by whole calendar months, using addMonths rather than a
     * day count.
     */
    private Action previousMonthAction = new EditAction() {
        @Override
        protected void editActionPerformed(final ActionEvent ev) {
            final DateTime dateTime = getDateTimeValue();
            if (!dateTime.isNIL()) {
                final Date newDate = dateTime.getDate().addMonths(Months.valueOf(-1));
                setDateTimeValue(DateTime.valueOf(newDate, dateTime.getTimeOfDay()));
            }
        }
    };
    private Action nextMonthAction = new EditAction() {
        @Override
        protected void editActionPerformed(final ActionEvent ev) {
            final DateTime dateTime = getDateTimeValue();
            if (!dateTime.isNIL()) {
                final Date newDate = dateTime.getDate().addMonths(Months.valueOf(1));
                setDateTimeValue(DateTime.valueOf(newDate, dateTime.getTimeOfDay()));
            }
        }
    };

    private void initFormatter() {
        // Each call installs a new formatter, which reads the locale's date edit formats again.
        setFormatter(new DayTimeFormatter());
    }
}
