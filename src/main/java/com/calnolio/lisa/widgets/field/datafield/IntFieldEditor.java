/*
 * Shared base for integer editors. The constructor sizes a formatted or percent field from the
 * subclass's range and the type's constraint, and the final doGetData and doSetData convert
 * between T and whole numbers with zero decimal places. In percent mode the field bounds are
 * multiplied by 100 and the number read back is divided by 100. Subclasses supply only convertData
 * and the range methods; the other hooks are final.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.util.PercentageNumber;
import com.calnolio.lisa.widgets.field.AbstractNumberField;
import com.calnolio.lisa.widgets.field.FormattedNumberField;
import com.calnolio.lisa.widgets.field.PercentageNumberField;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import javax.swing.JComponent;

import ln.base_data.constraints.DataConstraint;
import ln.base_data.constraints.NaturalOrderedDataConstraint;
import ln.base_data.constraints.NumericDataConstraint;
import ln.base_data.num.Int64;
import ln.base_data.num.IntData;
import ln.base_data.other.UserDefinedDataType;

/**
 * Editor for int types which have a defined min. and max value.
 */
abstract class IntFieldEditor<T extends IntData<T>> extends LNCellEditorDataInputBuilder<T> {

    protected final AbstractNumberField numberField;
    private final boolean showAsPercent;

    /**
     * getMinValue and getMaxValue are called from this constructor before any subclass field is
     * set, so implementations must not rely on instance state.
     */
    IntFieldEditor(UserDefinedDataType<T> type) {
        DataConstraint constraint = type.getConstraints();
        if (constraint instanceof NumericDataConstraint) {
            showAsPercent = ((NumericDataConstraint) constraint).isShowAsPercent();
        }
        else {
            showAsPercent = false;
        }
        if (showAsPercent) {
            // The percent range is scaled by 100: a getMaxValue of 127 puts 12700 on the field. As
            // in the plain branch, toValue marks every number it builds as valid.
            numberField = new PercentageNumberField(
                    new PercentageNumber(0L, 0, true, false),
                    getMinValue() * 100,
                    getMaxValue() * 100
            ) {
                @Override
                protected PercentageNumber toValue(double value, boolean valid) {
                    return super.toValue(value, true);
                }
            };
        }
        else {
            numberField = new FormattedNumberField(
                    new FormattedNumber(0L, 0, true),
                    getMinValue(),
                    getMaxValue()
            ) {
                @Override
                protected FormattedNumber toValue(double value, int decimalPlaces, boolean valid) {
                    return super.toValue(value, decimalPlaces, true);
                }
            };
        }

        // Constraint bounds that are not NIL replace the range set above, with the same scaling in
        // percent mode, so a minimum of 5 becomes 500.
        if (constraint instanceof NaturalOrderedDataConstraint) {
            NaturalOrderedDataConstraint orderedConstraint = (NaturalOrderedDataConstraint) constraint;
            if (!((IntData) orderedConstraint.getMin()).isNIL()) {
                numberField.setMinValue(((IntData) orderedConstraint.getMin()).doubleValue() * (showAsPercent ? 100 : 1));
            }
            if (!((IntData) orderedConstraint.getMax()).isNIL()) {
                numberField.setMaxValue(((IntData) orderedConstraint.getMax()).doubleValue() * (showAsPercent ? 100 : 1));
            }
        }
    }

    @Override
    protected final T doGetData() {
        // The field's number is read as a long, and in percent mode it is divided by 100, so a
        // field value of 300 gives 3 before convertData turns it into T.
        Int64 value = Int64.valueOf(((FormattedNumber) numberField.getValue()).longValue());
        if (showAsPercent) {
            value = (Int64) value.div(Int64.valueOf(100L));
        }
        return convertData(value);
    }

    /**
     * Turns the Int64 that doGetData computes into the concrete type T.
     */
    protected abstract T convertData(Int64 value);

    /**
     * The field's lower bound before any constraint is applied; it is called during construction.
     */
    protected abstract double getMinValue();

    /**
     * The field's upper bound before any constraint is applied; it is called during construction.
     */
    protected abstract double getMaxValue();

    @Override
    protected final void doSetData(T value) {
        numberField.setValue(toFormattedNumber(value));
    }

    @Override
    protected void startEditing(LNCellInfo info, T value) {
        info.setCellContent(toFormattedNumber(value));
        numberField.startEditing(info);
    }

    @Override
    protected final void doRegister() {
        numberField.addPropertyChangeListener("value", changeListener);
    }

    @Override
    protected final void doDeregister() {
        numberField.removePropertyChangeListener("value", changeListener);
    }

    @Override
    protected final JComponent getComponent() {
        return numberField;
    }

    @Override
    protected void disableStandardToolTips() {
        this.numberField.setShowStandardTooltip(false);
    }

    /**
     * NIL becomes zero with the third argument false, and other values become their longValue with
     * zero decimals and that argument true. The percent variant always passes false as its fourth
     * argument.
     */
    private FormattedNumber toFormattedNumber(T value) {
        if (value.isNIL()) {
            return showAsPercent ?
                    new PercentageNumber(0L, 0, false, false) :
                    new FormattedNumber(0L, 0, false);
        }
        else {
            return showAsPercent ?
                    new PercentageNumber(value.longValue(), 0, true, false) :
                    new FormattedNumber(value.longValue(), 0, true);
        }
    }
}
