/*
 * Edits a FontWeight by picking a WeightType from a drop-down list that also allows no selection.
 * The selection lives in the field's underlying model. doGetData and doSetData read and write that
 * model, and its "selectionChanged" events reach the builder's changeListener.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.widgets.combobox.ListSelectionField;
import com.calnolio.lisa.widgets.field.datafield.LNCellEditorDataInputBuilder;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import javax.swing.JComponent;

import ln.base_data.DataType;
import ln.ui_data.font.FontWeight;
import ln.ui_data.font.FontWeight.WeightType;

/**
 * An input builder for data of type {@link FontWeight}.
 * 
 */
public class FontWeightInputBuilder extends LNCellEditorDataInputBuilder<FontWeight> {
    private final ListSelectionField weightField = new ListSelectionField(FontWeight.WeightType.values());

    public FontWeightInputBuilder() {
        // Allowing null lets FontWeight.NIL round-trip as an empty selection.
        weightField.setNullAllowed(true);
    }

    @Override
    protected DataType<FontWeight> getDataType() {
        return (DataType) FontWeight.TYPE;
    }

    @Override
    protected FontWeight doGetData() {
        WeightType weight = (WeightType) weightField.getOriginalModel().getSelectedItem();
        if (weight == null) {
            return FontWeight.NIL;
        }

        // Only BOLD maps to FontWeight.BOLD. Every other WeightType yields FontWeight.NORMAL.
        if (weight == WeightType.BOLD) {
            return FontWeight.BOLD;
        } else {
            return FontWeight.NORMAL;
        }
    }

    @Override
    protected void doSetData(FontWeight data) {
        // Inverse of doGetData: NIL clears the selection, and any other value selects its weight
        // type.
        weightField.getOriginalModel().setSelectedItem(data.isNIL() ? null : data.getWeightType());
    }

    @Override
    protected void doRegister() {
        weightField.getOriginalModel().getPropertyChangeFacade()
                .addPropertyChangeListener("selectionChanged", changeListener);
    }

    @Override
    protected void doDeregister() {
        weightField.getOriginalModel().getPropertyChangeFacade()
                .removePropertyChangeListener("selectionChanged", changeListener);
    }

    @Override
    protected JComponent getComponent() {
        return weightField;
    }

    @Override
    protected void startEditing(LNCellInfo cellInfo, FontWeight data) {
        // The cell content gets the WeightType, or null for NIL, matching what the list holds.
        cellInfo.setCellContent(data.isNIL() ? null : data.getWeightType());
    }
}
