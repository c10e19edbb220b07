package com.calnolio.lisa.widgets.field;

import java.text.ParseException;
import java.util.Date;

import ln.base_data.Data;
import ln.base_data.time.period.Time;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A field for a time of hours, minutes and seconds, typed as "h", "h:m" or "h:m:s". Parts beyond their range are
 * carried over, so "1:90" is read as 2:30.
 *
 * @param <T> the class of the time values
 */
public abstract class AbstractTimeField<T extends Data> extends LNFormattedTextField {
    /**
     * Whether an empty field or NIL keeps NIL, rather than becoming 0:00.
     */
    private final boolean allowNull;

    protected AbstractTimeField(boolean allowNull) {
        this(null, allowNull);
    }

    protected AbstractTimeField(@Nullable T value, boolean allowNull) {
        super(WIDTH_SMALL_NUMBER_FIELD);
        this.allowNull = allowNull;
        setFormatter(new TimeFormatter());
        // Goes through setValue, so a null value becomes NIL or 0:00 already here.
        setTimeValue(value);
    }

    /**
     * @return the time of the given hours, minutes and seconds
     * @throws RuntimeException if there is no such time
     */
    abstract T createValue(int hoursRemainder, int minutesRemainder, int secondsRemainder);

    /**
     * @return the time of day of the given date
     */
    abstract T fromDate(Date date);

    /**
     * @return the value for no time
     */
    abstract T nilValue();

    /**
     * @return the time of the field; NIL for none
     */
    @SuppressWarnings("unchecked")
    public @NotNull T getTimeValue() {
        Object value = getValue();
        // A field without a value reads as NIL, never as null.
        return value == null ? nilValue() : (T) value;
    }

    /**
     * Sets the time of the field; none is 0:00 if the field does not allow none.
     */
    public void setTimeValue(@Nullable T time) {
        setValue(time);
    }

    /**
     * Takes a {@link Date} as its time of day; none is NIL, or 0:00 if the field does not allow none.
     */
    @Override
    public void setValue(@Nullable Object value) {
        if (value instanceof Date) {
            // Converted first, so a date is then checked for NIL like any other value.
            value = fromDate((Date) value);
        }
        if (value == null || value instanceof Data && ((Data) value).isNIL()) {
            value = allowNull ? nilValue() : createValue(0, 0, 0);
        }
        super.setValue(value);
    }

    private final class TimeFormatter extends Formatter {
        /**
         * A duration shows as it is typed, e.g. 1:30, with its seconds if it has any.
         */
        @Override
        String valueToDisplayString(Object value) {
            if (value instanceof Time && !((Time) value).isNIL()) {
                Time time = (Time) value;
                // Hours are not limited to a day, and seconds show only if there are any: 1:30 or
                // 1:30:05.
                return String.format(time.getSeconds() == 0 ? "%d:%02d" : "%d:%02d:%02d", time.getHours(), time.getMinutes(), time.getSeconds());
            }
            return super.valueToDisplayString(value);
        }

        @Override
        Object editStringToValue(String text) throws ParseException {
            String trimmed = text.trim();
            if (trimmed.isEmpty()) {
                return allowNull ? nilValue() : createValue(0, 0, 0);
            }
            // The limit -1 keeps trailing empty parts, so "1:" is rejected instead of read as "1".
            String[] parts = trimmed.split(":", -1);
            if (parts.length > 3) {
                throw invalid(text);
            }
            // Each pass multiplies by 60 and adds the next part, three passes always. "1" gives
            // 3600 s, one hour. "1:90" gives (60 + 90) * 60 = 9000 s, read as 2:30.
            long seconds = 0;
            for (int i = 0; i < 3; i++) {
                seconds *= 60;
                if (i < parts.length) {
                    // Only digits, at most six per part, so the sum stays within long and the
                    // hours within int.
                    if (parts[i].isEmpty() || parts[i].length() > 6 || !parts[i].chars().allMatch(Character::isDigit)) {
                        throw invalid(text);
                    }
                    seconds += Long.parseLong(parts[i]);
                }
            }
            try {
                return createValue((int) (seconds / 3600), (int) (seconds / 60 % 60), (int) (seconds % 60));
            } catch (RuntimeException e) {
                throw invalid(text);
            }
        }

        @Override
        boolean isValid(char ch) {
            return Character.isDigit(ch) || ch == ':';
        }

        private ParseException invalid(String text) {
            // Signals the rejected edit through the field's invalidEdit before the exception is
            // returned.
            AbstractTimeField.this.invalidEdit();
            return new ParseException(text, 0);
        }
    }
}
