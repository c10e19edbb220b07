package com.calnolio.lisa.widgets.field;

import com.calnolio.lisa.util.DoubleNumber;

import java.text.ParseException;

import org.jetbrains.annotations.Nullable;

/**
 * This class represents a field for input of values of type {@link DoubleNumber}. The number of fraction digits
 * shown is taken from each value.
 */
public class DoubleNumberField extends AbstractNumberField {

    /**
     * minimum of digits the field shows in view mode.
     */
    private int minDigitsToShow;

    /**
     * maximum of digits the field shows in view mode.
     */
    private int maxDigitsToShow;

    /**
     * flag whether the field shows values that equal zero.
     */
    private boolean showZero;

    /**
     * Constructor. The default primitive value null is used.
     */
    public DoubleNumberField() {
        this(null, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
    }

    /**
     * Constructor.
     *
     * @param value    the value that's shown.
     * @param minValue the minimum value that can be entered via the field.
     * @param maxValue the maximum value that can be entered via the field.
     */
    public DoubleNumberField(
            @Nullable
            final DoubleNumber value, final double minValue, final double maxValue) {
        super(WIDTH_LARGE_NUMBER_FIELD, minValue, maxValue);
        setDoubleNumber(value);
    }

    /**
     * Returns the value of the field (if it can be converted to a valid value of type {@link DoubleNumber}).
     *
     * @return the number that's shown. May be null.
     */
    public DoubleNumber getDoubleNumber() {
        return (DoubleNumber) getValue();
    }

    @Override
    public void setValue(
            @Nullable
            final Object newValue) {

        setDoubleNumber((DoubleNumber) newValue);
    }

    /**
     * Changes the double number that's shown.
     *
     * @param newNumber the double number that's shown
     */
    public void setDoubleNumber(
            @Nullable
            DoubleNumber newNumber) {
        if (newNumber == null) {
            // A null value becomes zero, or the minimum when that is above zero, so it always lies
            // within the lower bound.
            newNumber = toValue(Math.max(0d, getMinValue()), showZero);
        }

        // Values outside the bounds are ignored and leave the current value unchanged.
        if ((newNumber.doubleValue() < getMinValue()) || (newNumber.doubleValue() > getMaxValue())) {
            return;
        }

        final int oldMinDigits = minDigitsToShow;
        final int oldMaxDigits = maxDigitsToShow;
        final boolean oldShowZero = showZero;

        // The digit and zero settings are taken from each value, so one field can show differing
        // precision from value to value.
        showZero = newNumber.isShowZero();
        minDigitsToShow = newNumber.getMinDigitsToShow();
        maxDigitsToShow = newNumber.getMaxDigitsToShow();

        // The formatter is rebuilt only when a display setting changed, since it bakes
        // maxDigitsToShow into its format.
        if ((oldMinDigits != minDigitsToShow) || (oldMaxDigits != maxDigitsToShow) || (oldShowZero != showZero)) {
            updateFormatter();
        }

        super.setValue(newNumber);
    }

    protected int getMinDigitsToShow() {
        return minDigitsToShow;
    }

    protected int getMaxDigitsToShow() {
        return maxDigitsToShow;
    }

    @Override
    void initFormatter() {
        // Defaults used until the first value sets its own digit settings; initFormatter runs from
        // the super constructor, before field initialisers would apply.
        minDigitsToShow = 2;
        maxDigitsToShow = 15;
        showZero = true;

        super.initFormatter();
    }

    @Override
    protected DoubleNumber toValue(final double primitiveValue) {
        return toValue(primitiveValue, showZero);
    }

    @Override
    protected DoubleNumber toValue(final double primitiveValue, final boolean showZero) {
        return new DoubleNumber(primitiveValue, minDigitsToShow, maxDigitsToShow, showZero);
    }

    @Override
    protected NumberFormatter createFormatter() {
        return new MyFormatter();
    }

    protected class MyFormatter extends NumberFormatter {

        protected MyFormatter() {
            // The edit and display formats allow at most maxDigitsToShow fraction digits at the
            // time this formatter is created.
            super(15, maxDigitsToShow);
        }

        @Override
        String valueToEditString(final Object value) {
            if (value == null) {
                return ""; // nothing to show
            }

            final DoubleNumber o = (DoubleNumber) value;
            return getEditFormat().format(o.doubleValue());
        }

        @Override
        protected String valueToDisplayString(final Object value) {
            if (value == null) {
                return ""; // nothing to show
            }

            final DoubleNumber o = (DoubleNumber) value;
            return getDisplayFormat().format(o.doubleValue());
        }

        @Override
        Object editStringToValue(final String text) throws ParseException {
            // an empty text is zero, without clamping to the bounds
            if (text == null || text.isEmpty()) {
                return DoubleNumberField.this.toValue(0d);
            }
            // Typed values beyond the bounds are clamped to the nearest bound instead of being
            // rejected, for example 120 with a maximum of 100 becomes 100.
            final double value = getEditFormat().parse(text).doubleValue();

            if (value < DoubleNumberField.this.getMinValue()) {
                return DoubleNumberField.this.toValue(DoubleNumberField.this.getMinValue());
            } else if (value > DoubleNumberField.this.getMaxValue()) {
                return DoubleNumberField.this.toValue(DoubleNumberField.this.getMaxValue());
            } else {
                return DoubleNumberField.this.toValue(value);
            }
        }
    }
}
