/*
 * Wraps a FormattedNumber as a Number and hands numeric values, unit, decimals, zero flag,
 * formatting and ordering to it, while carrying a SparkLineModel that callers reach through
 * SparkLineCapable. Clones keep the same model. Equality and hashing use both fields, and a bare
 * FormattedNumber equal to the wrapped one also counts as equal.
 */
package com.calnolio.lisa.widgets.util;

import com.calnolio.lisa.util.FormattedNumber;

import ln.base_data.Data;
import ln.base_data.Translatable;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_locale.BaseLocaleManager;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;

public final class SparkLineFormattedNumberWrapper extends Number implements ZeroCapableNumber, SparkLineModel.SparkLineCapable, Translatable, Comparable<SparkLineFormattedNumberWrapper> {

    private final FormattedNumber formattedNumber;
    /**
     * Returned by getSparkLineModel and passed into every clone; equals and hashCode both accept a
     * null model.
     */
    private final SparkLineModel sparkLineModel;

    public SparkLineFormattedNumberWrapper(final FormattedNumber formattedNumber, final SparkLineModel sparkLineModel) {
        super();

        this.formattedNumber = formattedNumber;
        this.sparkLineModel = sparkLineModel;
    }

    /**
     * Returns the unit name of the underlying {@link FormattedNumber}.
     */
    @Override
    public String getUnitName() {
        return formattedNumber.getUnitName();
    }

    /**
     * Returns a new wrapper around a clone of the underlying {@link FormattedNumber}, keeping the same spark line model.
     */
    @Override
    public ZeroCapableNumber createClone(long oldValue) {
        return new SparkLineFormattedNumberWrapper(formattedNumber.createClone(oldValue), sparkLineModel);
    }

    @Override
    public boolean isShowZero() {
        return formattedNumber.isShowZero();
    }

    @Override
    public double doubleValue() {
        return formattedNumber.doubleValue();
    }

    @Override
    public int getDecimals() {
        return formattedNumber.getDecimals();
    }

    @Override
    public int intValue() {
        return formattedNumber.intValue();
    }

    @Override
    public long longValue() {
        return formattedNumber.longValue();
    }

    @Override
    public float floatValue() {
        return formattedNumber.floatValue();
    }

    @Override
    public SparkLineModel getSparkLineModel() {
        return sparkLineModel;
    }

    @NotNull
    @Override
    public Data toData() {
        // Uses the locale manager's current data format context.
        return this.toData(BaseLocaleManager.getDataFormatContext());
    }

    @NotNull
    @Override
    public Data toData(@NotNull DataFormatContext dataFormatContext) {
        return formattedNumber.toData();
    }

    @Override
    public String toString() {
        // Passes toData as a supplier to the display format manager, which builds the text.
        return DisplayDataFormatContextManager.toDisplayString(this::toData);
    }

    @Override
    public int compareTo(SparkLineFormattedNumberWrapper other) {
        // Orders by the wrapped numbers only; the spark line model plays no part.
        return formattedNumber.compareTo(other.formattedNumber);
    }

    public FormattedNumber getFormattedNumber() {
        return formattedNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A plain FormattedNumber counts as equal when it equals the wrapped one, whatever the
        // model.
        if (o instanceof FormattedNumber) {
            return formattedNumber.equals(o);
        }
        if (!(o instanceof SparkLineFormattedNumberWrapper)) {
            return false;
        }

        SparkLineFormattedNumberWrapper that = (SparkLineFormattedNumberWrapper) o;

        if (!formattedNumber.equals(that.formattedNumber)) {
            return false;
        }
        return Util.equals(sparkLineModel, that.sparkLineModel);
    }

    @Override
    public int hashCode() {
        // Combines both fields with the usual factor 31, using 0 for a null field.
        int result = formattedNumber != null ? formattedNumber.hashCode() : 0;
        result = 31 * result + (sparkLineModel != null ? sparkLineModel.hashCode() : 0);
        return result;
    }
}
