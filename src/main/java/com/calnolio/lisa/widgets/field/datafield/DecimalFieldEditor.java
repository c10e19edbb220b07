/*
 * Binds a decimal-valued user-defined type to a Swing number field that acts as a cell editor. The
 * constructor reads the type's constraint once, which fixes percent mode and the field's bounds.
 * doSetData and startEditing wrap a T as a FormattedNumber or PercentageNumber. doGetData turns
 * the field's number back into T through the supplied DecimalFactory and, in percent mode, divides
 * it by a power of ten. The register hooks attach the inherited changeListener to the field's
 * "value" property.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.util.PercentageNumber;
import com.calnolio.lisa.widgets.field.AbstractNumberField;
import com.calnolio.lisa.widgets.field.FormattedNumberField;
import com.calnolio.lisa.widgets.field.PercentageNumberField;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.constraints.DataConstraint;
import ln.base_data.constraints.NaturalOrderedDataConstraint;
import ln.base_data.constraints.NumericDataConstraint;
import ln.base_data.num.DecimalData;
import ln.base_data.num.Int64;
import ln.base_data.other.UserDefinedDataType;

/**
 * Editor for all decimal input fields.
 */
class DecimalFieldEditor<T extends DecimalData<T>> extends LNCellEditorDataInputBuilder<T> {

    /**
     * Supplies the constraints, the NIL value whose decimal places size the field, and the base
     * data type that getDataType reports.
     */
    private final UserDefinedDataType<T> type;
    /**
     * Builds the decimal from the field's number; doGetData turns its InvalidDataException into
     * NIL.
     */
    private final DecimalFactory<T> decimalFactory;

    private final AbstractNumberField numberField;
    /**
     * Taken from NumericDataConstraint.isShowAsPercent, and false for any other kind of
     * constraint. It selects the field class, the number class built in toFormattedNumber and the
     * rescaling in doGetData.
     */
    private final boolean showAsPercent;

    DecimalFieldEditor(UserDefinedDataType<T> type, DecimalFactory<T> decimalFactory) {
        this.type = type;
        this.decimalFactory = decimalFactory;

        DataConstraint constraint = type.getConstraints();
        if (constraint instanceof NumericDataConstraint) {
            showAsPercent = ((NumericDataConstraint) constraint).isShowAsPercent();
        }
        else {
            showAsPercent = false;
        }
        // Either field starts at zero with the NIL value's decimal places; the percent field has
        // no range until the constraint below narrows it.
        if (showAsPercent) {
            numberField = new PercentageNumberField(
                    new PercentageNumber(0L, type.NIL().getDecimalPlaces(), true, false),
                    Double.NEGATIVE_INFINITY,
                    Double.POSITIVE_INFINITY
            ) {
                // Passes valid as true whatever the caller gave, so every number this field builds
                // is marked valid.
                @Override
                protected PercentageNumber toValue(double value, boolean valid) {
                    return super.toValue(value, true);
                }
            };
        }
        else {
            numberField = new FormattedNumberField(
                    new FormattedNumber(0L, type.NIL().getDecimalPlaces(), true)
            ) {
                @Override
                protected FormattedNumber toValue(double value, int decimalPlaces, boolean valid) {
                    return super.toValue(value, decimalPlaces, true);
                }
            };
        }

        // Only bounds that are not NIL are applied, each as its plain double value, so a NIL bound
        // leaves that side open.
        if (constraint instanceof NaturalOrderedDataConstraint) {
            NaturalOrderedDataConstraint orderedConstraint = (NaturalOrderedDataConstraint) constraint;
            if (!((DecimalData) orderedConstraint.getMin()).isNIL()) {
                numberField.setMinValue(((DecimalData) orderedConstraint.getMin()).doubleValue());
            }
            if (!((DecimalData) orderedConstraint.getMax()).isNIL()) {
                numberField.setMaxValue(((DecimalData) orderedConstraint.getMax()).doubleValue());
            }
        }
    }

    @Override
    protected DataType<T> getDataType() {
        return type.getBaseDataType();
    }

    @Override
    protected T doGetData() {
        try {
            // The cast holds in both modes because toFormattedNumber shows a PercentageNumber
            // through its FormattedNumber return type.
            FormattedNumber formattedNumber = (FormattedNumber) numberField.getValue();

            DecimalData value = decimalFactory.createDecimal(formattedNumber);
            if (showAsPercent) {
                // The divisor is 10 to the power max(0, 2 - decimal places): 0 places gives 100, 1
                // place gives 10, and 2 or more give 1. The factor is converted to the value's own
                // data type before div, so both operands share that type.
                int ex = 2 - value.getDecimalPlaces();
                long factor = (long) Math.pow(10d, Math.abs(Math.max(0, ex)));
                value = (DecimalData) value.div((DecimalData) value.getDataType().convert((Data) Int64.valueOf(factor)));
            }

            return (T) value;
        }
        catch (InvalidDataException e) {
            // A number the factory rejects reads back as NIL instead of passing the exception on.
            return type.NIL();
        }
    }

    @Override
    protected void doSetData(T value) {
        numberField.setValue(toFormattedNumber(value));
    }

    @Override
    protected void startEditing(LNCellInfo info, T value) {
        // The cell content is set before the field starts editing, so editing begins from the same
        // number doSetData would show.
        info.setCellContent(toFormattedNumber(value));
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

    /**
     * NIL becomes zero with the third argument false, and any other value becomes its
     * internalValue and decimal places with it true. The percent variant always passes false as
     * its fourth argument.
     */
    private FormattedNumber toFormattedNumber(T value) {
        if (showAsPercent) {
            if (value.isNIL()) {
                return new PercentageNumber(0L, value.getDecimalPlaces(), false, false);
            }
            else {
                return new PercentageNumber(value.internalValue(), value.getDecimalPlaces(), true, false);
            }
        }
        else {
            if (value.isNIL()) {
                return new FormattedNumber(0L, value.getDecimalPlaces(), false);
            }
            else {
                return new FormattedNumber(value.internalValue(), value.getDecimalPlaces(), true);
            }
        }
    }


    /**
     * Lets the creator of the editor choose how a field number becomes the concrete decimal type;
     * throwing InvalidDataException makes doGetData return NIL.
     */
    @FunctionalInterface
    interface DecimalFactory<T extends DecimalData> {
        T createDecimal(FormattedNumber formattedNumber) throws InvalidDataException;
    }

}
