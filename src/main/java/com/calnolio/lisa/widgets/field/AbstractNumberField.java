package com.calnolio.lisa.widgets.field;

import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.base_locale.UINumberFormat;

/**
 * Abstract base class for components to edit number data.
 */
public abstract class AbstractNumberField extends LNFormattedTextField implements Localizable {

    /**
     * When false, getToolTipText falls back to the tooltip set through the superclass instead of
     * the range text.
     */
    private boolean showStandardTooltip = true;
    /**
     * Infinite bounds mean "no bound"; the tooltip compares against exactly these values to decide
     * which range text to show.
     */
    private double minValue = Double.NEGATIVE_INFINITY;
    private double maxValue = Double.POSITIVE_INFINITY;

    public AbstractNumberField(Width width) {
        this(width, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
    }

    public AbstractNumberField(Width width, double minValue, double maxValue) {
        super(width);
        initFormatter();
        setMinValue(minValue);
        setMaxValue(maxValue);
        // Registration is needed because getToolTipText is computed on demand; without it Swing
        // would not ask this component for a tooltip unless a tooltip text had been set.
        ToolTipManager.sharedInstance().registerComponent(this);
        // Registered weakly so the locale manager does not keep a discarded field alive;
        // localeChanged rebuilds the formatter.
        UILocaleManager.getInstance().addLocalizableWeakReference(this);
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public String getToolTipText() {
        if (showStandardTooltip) {
            Data tooltipText;
            // Only the exact infinity sentinels count as empty; any finite bound, including zero,
            // is shown.
            boolean minIsEmpty = (minValue == Double.NEGATIVE_INFINITY);
            boolean maxIsEmpty = (maxValue == Double.POSITIVE_INFINITY);
            // No bound on either side gives no tooltip at all rather than an empty one.
            if (minIsEmpty && maxIsEmpty) {
                return null;
            } else if (minIsEmpty) {
                // Bounds are formatted through toValue with string conversion so they appear in
                // the subclass's number type.
                tooltipText = UIText.textDE("Zulässiger Bereich: bis %1")
                        .param("%1", Text.safeValueOf(toValue(maxValue, true).toString()))
                        .build();
            } else if (maxIsEmpty) {
                tooltipText = UIText.textDE("Zulässiger Bereich: ab %1")
                        .param("%1", Text.safeValueOf(toValue(minValue, true).toString()))
                        .build();
            } else {
                tooltipText = UIText.textDE("Zulässiger Bereich: %1 bis %2")
                        .param("%1", Text.safeValueOf(toValue(minValue, true).toString()))
                        .param("%2", Text.safeValueOf(toValue(maxValue, true).toString()))
                        .build();
            }

            return DisplayDataFormatContextManager.toDisplayString(tooltipText);

        } else {
            return super.getToolTipText();
        }
    }

    /**
     * @return the minValue
     */
    public double getMinValue() {
        return minValue;
    }

    /**
     * Sets the minimum value for this component.
     */
    public void setMinValue(double minValue) {
        // No check against maxValue is made here, so a minimum above the maximum is stored as
        // given.
        this.minValue = minValue;
    }

    /**
     * @return the maxValue
     */
    public double getMaxValue() {
        return maxValue;
    }

    /**
     * Sets the maximum value for this component.
     */
    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public void localeChanged() {
        // The formatter is recreated after the superclass update because edit and display formats
        // are taken from the current locale when a NumberFormatter is built.
        super.localeChanged();
        updateFormatter();
        revalidate();
        repaint();
    }

    public void setShowStandardTooltip(boolean showStandardTooltip) {
        this.showStandardTooltip = showStandardTooltip;
    }

    /**
     * Creates a new formatter to use with this object. This method should be implemented to
     * create a formatter, that is compatible to the type of number that is being edited.
     *
     * @return a new formatter
     */
    protected abstract NumberFormatter createFormatter();

    /**
     * Converts the given value to a value of the type that is supported by this object.
     * Converts the return value to a string if <code>convertToString</code> is <code>true</code>.
     *
     * @param value           the value to convert
     * @param convertToString if <code>true</code> the method returns an instance of String.
     * @return The object converted from <code>value</code>
     */
    protected abstract Object toValue(double value, boolean convertToString);

    /**
     * Converts the given value to a value of the type that is supported by this object.
     *
     * @param value the value to convert
     * @return The object converted from <code>value</code>
     */
    protected abstract Object toValue(double value);

    /**
     * Called from the constructor, so createFormatter runs before subclass fields are initialised
     * and must not rely on them.
     */
    void initFormatter() {
        updateFormatter();
    }

    void updateFormatter() {
        setFormatter(createFormatter());
    }

    abstract static class NumberFormatter extends Formatter {

        // one format for editing and one for displaying
        private DecimalFormat editFormat;
        private DecimalFormat displayFormat;

        /**
         * Both formats come from getDoubleEditFormat and differ only in the number of decimal
         * places.
         */
        NumberFormatter(int editPlaces, int displayPlaces) {
            UINumberFormat nf = UILocaleManager.getUINumberFormat();
            editFormat = nf.getDoubleEditFormat(editPlaces);
            displayFormat = nf.getDoubleEditFormat(displayPlaces);
        }

        NumberFormatter(int places) {
            this(places, places);
        }

        @Override
        String normalizeInput(String value) {
            return value.trim();
        }

        DecimalFormat getEditFormat() {
            return editFormat;
        }

        public DecimalFormat getDisplayFormat() {
            return displayFormat;
        }

        /**
         * Accepts only digits and the locale's minus, decimal and grouping characters; letters and
         * exponent signs are rejected while typing.
         */
        @Override
        boolean isValid(char c) {
            return c == editFormat.getDecimalFormatSymbols().getMinusSign()
                    || Character.isDigit(c)
                    || c == editFormat.getDecimalFormatSymbols().getDecimalSeparator()
                    || c == editFormat.getDecimalFormatSymbols().getGroupingSeparator();
        }
    }
}
