/*
 * Shared base for float editors. The constructor picks a percent field or a formatted double field
 * from the type's NumericDataConstraint. doSetData and startEditing wrap the value as a
 * PercentageNumber with six decimals or as a DoubleNumberWithZeroFlagCompare. Subclasses supply
 * doGetData, getDataType and formatNotNull, and read numberField directly. The register hooks tie
 * the inherited changeListener to the field's "value" property.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.util.DoubleNumber;
import com.calnolio.lisa.util.PercentageNumber;
import com.calnolio.lisa.widgets.field.AbstractNumberField;
import com.calnolio.lisa.widgets.field.PercentageNumberField;
import com.calnolio.lisa.widgets.field.datafield.numeric.DoubleNumberWithZeroFlagCompare;
import com.calnolio.lisa.widgets.field.datafield.numeric.FormattedDoubleNumberField;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import javax.swing.JComponent;

import ln.base_data.constraints.DataConstraint;
import ln.base_data.constraints.NaturalOrderedDataConstraint;
import ln.base_data.constraints.NumericDataConstraint;
import ln.base_data.num.FloatData;
import ln.base_data.other.UserDefinedDataType;

import org.jetbrains.annotations.NotNull;

/**
 * Editor for float types (float32 / float64).
 */
abstract class FloatFieldEditor<T extends FloatData<T>> extends LNCellEditorDataInputBuilder<T> {

    /**
     * Protected so that subclasses can read its value in doGetData, where they cast it to Number.
     */
    protected final AbstractNumberField numberField;
    private final boolean showAsPercent;

    protected FloatFieldEditor(UserDefinedDataType<T> type) {
        DataConstraint constraint = type.getConstraints();
        if (constraint instanceof NumericDataConstraint) {
            showAsPercent = ((NumericDataConstraint) constraint).isShowAsPercent();
        }
        else {
            showAsPercent = false;
        }
        // The percent field accepts plus or minus Long.MAX_VALUE, and its toValue override marks
        // every number it builds as valid.
        if (showAsPercent) {
            numberField = new PercentageNumberField(
                    new PercentageNumber(0.0, 6, false),
                    -Long.MAX_VALUE,
                    Long.MAX_VALUE
            ) {
                @Override
                protected PercentageNumber toValue(double value, boolean valid) {
                    return super.toValue(value, true);
                }
            };
        }
        else {
            // The formatter is a method reference taken before the subclass constructor has run,
            // so formatNotNull must not depend on subclass fields.
            numberField = new FormattedDoubleNumberField(this::formatNotNull);

            // Constraint bounds are applied only in this non-percent branch, and only where they
            // are not NIL.
            if (constraint instanceof NaturalOrderedDataConstraint) {
                NaturalOrderedDataConstraint orderedConstraint = (NaturalOrderedDataConstraint) constraint;
                if (!((FloatData) orderedConstraint.getMin()).isNIL()) {
                    numberField.setMinValue(((FloatData) orderedConstraint.getMin()).doubleValue());
                }
                if (!((FloatData) orderedConstraint.getMax()).isNIL()) {
                    numberField.setMaxValue(((FloatData) orderedConstraint.getMax()).doubleValue());
                }
            }
        }
    }

    @Override
    protected void doSetData(T value) {
        // The same choice between number classes is made in startEditing, so display and editing
        // use the same number class.
        numberField.setValue(showAsPercent ? toPercentageNumber(value) : toDoubleNumber(value));
    }

    @Override
    protected void startEditing(LNCellInfo info, T value) {
        info.setCellContent(showAsPercent ? toPercentageNumber(value) : toDoubleNumber(value));
        numberField.startEditing(info);
    }

    @Override
    protected void doRegister() {
        numberField.addPropertyChangeListener("value", changeListener);
    }

    @Override
    protected void doDeregister() {
        numberField.removePropertyChangeListener("value", changeListener);
    }

    @Override
    protected JComponent getComponent() {
        return numberField;
    }

    @Override
    protected void disableStandardToolTips() {
        this.numberField.setShowStandardTooltip(false);
    }

    private DoubleNumber toDoubleNumber(T value) {
        if (value.isNIL()) {
            // NIL becomes 0.0 with the last argument false, and other values carry their double
            // with it true; both pass 1 as the middle argument.
            return new DoubleNumberWithZeroFlagCompare(0.0, 1, false);
        }
        else {
            return new DoubleNumberWithZeroFlagCompare(value.doubleValue(), 1, true);
        }
    }

    private PercentageNumber toPercentageNumber(T value) {
        if (value.isNIL()) {
            // Six decimal places in both branches; NIL again becomes 0.0 with the flag false.
            return new PercentageNumber(0.0, 6, false);
        }
        else {
            return new PercentageNumber(value.doubleValue(), 6, true);
        }
    }

    /**
     * Turns a non-null number into display text for the formatted double field.
     */
    protected abstract String formatNotNull(@NotNull Object value);

}
