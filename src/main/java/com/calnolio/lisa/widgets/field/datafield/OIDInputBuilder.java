/*
 * Edits object identifiers as whole numbers in a formatted number field limited to the range 0 to
 * Long.MAX_VALUE, with digit grouping forced on. NIL OIDs are shown as a zero built with the false
 * flag. Reading takes the field's long, wraps it as Int64 and converts it through the OID type.
 * Value changes fire through one stored listener that calls fireChanged.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.util.NaturalFormattedNumber;
import com.calnolio.lisa.widgets.field.NaturalFormattedNumberField;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.identifier.OID;
import ln.base_data.num.Int64;

class OIDInputBuilder extends LNCellEditorDataInputBuilder<OID> {

	protected final NaturalFormattedNumberField numberField; 
	
	@SuppressWarnings("serial")
	OIDInputBuilder() {
		// The anonymous subclass passes true for grouping whatever the caller asked for, so every
		// value this field converts is grouped.
		numberField = new NaturalFormattedNumberField(new NaturalFormattedNumber(0, true), 0, Long.MAX_VALUE) {			
			@Override
			protected FormattedNumber toValue(double value, int decimalPlaces, boolean grouping) {
				// ID numbers always have grouping
				return super.toValue(value, decimalPlaces, true);
			}			
		};		
	}

	@Override
	protected DataType<OID> getDataType() {
		return OID.TYPE;
	}

	@Override
	protected OID doGetData() {
		FormattedNumber number = numberField.getFormattedNumber();
		// The cast selects the Data overload of convert. For example, a field holding 1234 yields
		// the OID converted from Int64 1234.
		return OID.TYPE.convert((Data) Int64.valueOf(number.longValue()));
	}

	@Override
	protected final void doSetData(OID data) {
		numberField.setFormattedNumber(toFormattedNumber(data));
	}

	@Override
	protected void startEditing(LNCellInfo cellInfo, OID data) {
		cellInfo.setCellContent(toFormattedNumber(data));
		numberField.startEditing(cellInfo);
	}

	@Override
	protected final void doRegister() {
		numberField.addPropertyChangeListener("value", valueChangeListener);
	}

	@Override
	protected final void doDeregister() {
		numberField.removePropertyChangeListener("value", valueChangeListener);
	}

	@Override
	protected final JComponent getComponent() {
		return numberField;
	}

    @Override
    protected void disableStandardToolTips() {
        numberField.setShowStandardTooltip(false);
    }

	/**
	 * One method reference is kept in a field so that doRegister and doDeregister use the same
	 * instance. A fresh this::fireChanged on each call would be a different object, and the
	 * removal would not match it.
	 */
	private final PropertyChangeListener valueChangeListener = this::fireChanged;

	private NaturalFormattedNumber toFormattedNumber(OID data) {
		// NIL maps to 0 with the flag false; any other OID maps to its long value with the flag
		// true. For example, OID 42 becomes NaturalFormattedNumber(42, true).
		return data.isNIL() ? new NaturalFormattedNumber(0, false) : new NaturalFormattedNumber(data.longValue(), true);
	}
}
