/*
 * Chooses a row format from a combo-box chooser that may hold no selection. The id -1 stands for
 * NIL in both directions, and any negative id or unknown id is read as NIL. Change notices come
 * from the chooser model's "selectionChanged" property rather than from the component itself.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.widgets.RowFormatChooser;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import javax.swing.JComponent;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.other.RowFormat;
import ln.base_util.EqualsAndHashCodeUtil;

class RowFormatInputBuilder extends LNCellEditorDataInputBuilder<RowFormat> {
	
	private final RowFormatChooser rowFormatChooser = new RowFormatChooser();

	public RowFormatInputBuilder() {
		// Permits the chooser to hold no selection.
		rowFormatChooser.setNullAllowed(true);
	}
	
	@Override
	protected DataType<RowFormat> getDataType() {
		return RowFormat.TYPE;
	}

	@Override
	protected RowFormat doGetData() {
		int id = rowFormatChooser.getSelectedRowFormatID();
        try {
            // Any negative id counts as no selection. An id the type rejects is also read as NIL,
            // so an id with no matching format gives NIL rather than an exception.
            return (id < 0) ? RowFormat.NIL : RowFormat.tryValueOf(id);
        } catch (InvalidDataException ex) {
            // no row format with this id found - return NIL
            return RowFormat.NIL;
        }
	}

	@Override
	protected void doSetData(RowFormat data) {
		// The chooser is touched only when the value differs from what it already yields, so
		// writing the current value again leaves the selection alone.
		if (!EqualsAndHashCodeUtil.equals(data, doGetData())) {
			rowFormatChooser.setSelectedRowFormatID(toRowFormatID(data));
		}
	}

	@Override
	protected void startEditing(LNCellInfo cellInfo, RowFormat data) {
		cellInfo.setCellContent(toRowFormatID(data));
		rowFormatChooser.startEditing(cellInfo);
	}

	@Override
	protected void doRegister() {
		rowFormatChooser.getLNComboBoxModel().getPropertyChangeFacade().addPropertyChangeListener("selectionChanged", changeListener);
	}

	@Override
	protected void doDeregister() {
		rowFormatChooser.getLNComboBoxModel().getPropertyChangeFacade().removePropertyChangeListener("selectionChanged", changeListener);
	}

	@Override
	protected JComponent getComponent() {
		return rowFormatChooser;
	}

	private int toRowFormatID(RowFormat data) {
		// NIL becomes -1, which the negative-id check in doGetData reads back as NIL.
		return data.isNIL() ? -1 : data.getRowFormatID();
	}

}
