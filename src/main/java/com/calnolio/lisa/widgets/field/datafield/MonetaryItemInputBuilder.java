/*
 * Edits a MonetaryItem as a whole number of its smallest unit in a FormattedNumberField shown with
 * a fixed count of decimals. The same field serves as standalone component and as cell editor. NIL
 * and the empty field map to each other through the show-zero flag, and the type's MinMax
 * constraint, if present, limits the field.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.widgets.field.AbstractNumberField;
import com.calnolio.lisa.widgets.field.FormattedNumberField;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.MonetaryItemRenderingHint;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.constraints.MinMaxDataConstraint;
import ln.base_data.num.MonetaryItem;
import ln.base_data.other.UserDefinedDataType;

public class MonetaryItemInputBuilder extends LNCellEditorDataInputBuilder<MonetaryItem> {

	private final AbstractNumberField numberField;
	private final int decimals;

	MonetaryItemInputBuilder(UserDefinedDataType<MonetaryItem> dataType, MonetaryItemRenderingHint hints) {
		// Without a rendering hint, zero decimals are used.
		this.decimals = hints == null ? 0 : hints.getDecimals();
		// The field starts at 0 with show-zero on, so before any setData it reads as MonetaryItem
		// 0, not NIL.
		this.numberField = new FormattedNumberField(new FormattedNumber(0L, decimals, true));
		// The field limits are taken from a MinMax constraint. A NIL bound stays open. The bounds
		// count the smallest unit, the field the unit with its decimals.
		if (dataType.getConstraints() instanceof MinMaxDataConstraint) {
			// Unchecked cast: the constraint is taken to be over MonetaryItem values.
			MinMaxDataConstraint<MonetaryItem> constraint = (MinMaxDataConstraint<MonetaryItem>) dataType.getConstraints();
			if(!constraint.getMin().isNIL()) {
				numberField.setMinValue(toFormattedNumber(constraint.getMin()).doubleValue());
			}
			if(!constraint.getMax().isNIL()) {
				numberField.setMaxValue(toFormattedNumber(constraint.getMax()).doubleValue());
			}
		}
	}

	@Override
	protected DataType<MonetaryItem> getDataType() {
		return MonetaryItem.TYPE;
	}

	@Override
	protected MonetaryItem doGetData() {
		// Assumes the field always holds a FormattedNumber, so no other value type is checked
		// here. A 0 without the show-zero flag is the empty field, so it is NIL.
		FormattedNumber number = (FormattedNumber)numberField.getValue();
		return number.longValue() == 0 && !number.isShowZero() ? MonetaryItem.NIL : MonetaryItem.valueOf(number.longValue());
	}

	@Override
	protected void doSetData(MonetaryItem data) {
		numberField.setValue(toFormattedNumber(data));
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
	protected JComponent getEditorComponent(MonetaryItem value) {
		return numberField;
	}

	@Override
	protected void startEditing(LNCellInfo cellInfo, MonetaryItem data) {
		// The cell content is replaced by the formatted number before the field starts editing
		// that cell.
		cellInfo.setCellContent(toFormattedNumber(data));
		numberField.startEditing(cellInfo);
	}

	@Override
	protected Object getCellPaintContent(Object data) {
		// A value that is not a MonetaryItem is converted through MonetaryItem.TYPE; the cast to
		// Data throws ClassCastException for any other object.
		MonetaryItem monetaryItem = data instanceof MonetaryItem ? (MonetaryItem)data : MonetaryItem.NIL;
		if(!(data instanceof MonetaryItem)) {
			monetaryItem = MonetaryItem.TYPE.convert((Data)data);
		}

		return toFormattedNumber(monetaryItem);
	}

	@Override
	protected boolean hasSpecialCellPaintContent() {
		return true;
	}

	/**
	 * NIL becomes 0 with show-zero off, which doGetData reads back as NIL; for example
	 * MonetaryItem 0 becomes 0 with show-zero on and reads back as 0.
	 */
	private FormattedNumber toFormattedNumber(MonetaryItem data) {
		return data.isNIL() ? new FormattedNumber(0L, decimals, false) : new FormattedNumber(data.longValue(), decimals, true);
	}

}
