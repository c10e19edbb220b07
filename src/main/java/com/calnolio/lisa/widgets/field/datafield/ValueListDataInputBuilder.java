/*
 * Lets the user pick a value of a type constrained to a value list, using a ListSelectionField
 * filled with the constraint's values. The reported data type is the base type, and the field's
 * selection is read back as the value. doRegister and doDeregister attach and detach the inherited
 * changeListener on the combo model's "selectionChanged" property.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.widgets.combobox.ListSelectionField;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.constraints.ValueListDataConstraint;
import ln.base_data.other.UserDefinedDataType;
import ln.base_util.EqualsAndHashCodeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * DataInputBuilder of a data type constrained to a value list: the value is chosen from the list.
 */
class ValueListDataInputBuilder<T extends Data> extends LNCellEditorDataInputBuilder<T> {

	private final UserDefinedDataType<T> dataType;

	private final ListSelectionField selectionField;

	@SuppressWarnings("unchecked")
	ValueListDataInputBuilder(@NotNull UserDefinedDataType<T> dataType) {
		this.dataType = dataType;
		// The cast assumes the type's constraints are a ValueListDataConstraint; any other
		// constraint makes construction fail with a ClassCastException.
		this.selectionField = new ListSelectionField(((ValueListDataConstraint<T>) dataType.getConstraints()).getValues());
	}

	@Override
	protected DataType<T> getDataType() {
		return dataType.getBaseDataType();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected T doGetData() {
		Object selected = selectionField.getSelectedItem();
		// No selection stands for the base type's NIL, so NIL and an empty selection map onto each
		// other both ways.
		return selected == null ? getDataType().NIL() : (T) selected;
	}

	@Override
	protected void doSetData(T data) {
		// Comparing with the current selection first leaves the field untouched when the value
		// already matches.
		if (!EqualsAndHashCodeUtil.equals(data, doGetData())) {
			selectionField.setSelectedItem(data.isNIL() ? null : data);
		}
	}

	@Override
	protected void startEditing(LNCellInfo cellInfo, T data) {
		// The value is stored into the cell info before the field starts editing from it.
		cellInfo.setCellContent(data);
		selectionField.startEditing(cellInfo);
	}

	@Override
	protected void doRegister() {
		selectionField.getLNComboBoxModel().getPropertyChangeFacade().addPropertyChangeListener("selectionChanged", changeListener);
	}

	@Override
	protected void doDeregister() {
		selectionField.getLNComboBoxModel().getPropertyChangeFacade().removePropertyChangeListener("selectionChanged", changeListener);
	}

	@Override
	protected JComponent getComponent() {
		return selectionField;
	}
}
