/*
 * Edits a FontStyle by picking a StyleType from a drop-down list that also allows no selection.
 * The selection lives in the field's underlying model. doGetData and doSetData read and write that
 * model, and its "selectionChanged" events reach the builder's changeListener.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.widgets.combobox.ListSelectionField;
import com.calnolio.lisa.widgets.field.datafield.LNCellEditorDataInputBuilder;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import javax.swing.JComponent;

import ln.base_data.DataType;
import ln.ui_data.font.FontStyle;
import ln.ui_data.font.FontStyle.StyleType;

/**
 * An input builder for data of type {@link FontStyle}.
 * 
 */
public class FontStyleInputBuilder extends LNCellEditorDataInputBuilder<FontStyle> {
    private final ListSelectionField styleField = new ListSelectionField(FontStyle.StyleType.values());

    public FontStyleInputBuilder() {
        // Allowing null lets FontStyle.NIL round-trip as an empty selection.
        styleField.setNullAllowed(true);
    }

    @Override
    protected DataType<FontStyle> getDataType() {
        return (DataType) FontStyle.TYPE;
    }

    @Override
    protected FontStyle doGetData() {
        StyleType style = (StyleType) styleField.getOriginalModel().getSelectedItem();
        if (style == null) {
            return FontStyle.NIL;
        }

        // Only ITALIC maps to FontStyle.ITALIC. Every other StyleType yields FontStyle.NORMAL.
        if (style == StyleType.ITALIC) {
            return FontStyle.ITALIC;
        } else {
            return FontStyle.NORMAL;
        }
    }

    @Override
    protected void doSetData(FontStyle data) {
        // Inverse of doGetData: NIL clears the selection, and any other value selects its style
        // type.
        styleField.getOriginalModel().setSelectedItem(data.isNIL() ? null : data.getStyle());
    }

    @Override
    protected void doRegister() {
        styleField.getOriginalModel().getPropertyChangeFacade()
                .addPropertyChangeListener("selectionChanged", changeListener);
    }

    @Override
    protected void doDeregister() {
        styleField.getOriginalModel().getPropertyChangeFacade()
                .removePropertyChangeListener("selectionChanged", changeListener);
    }

    @Override
    protected JComponent getComponent() {
        return styleField;
    }

    @Override
    protected void startEditing(LNCellInfo cellInfo, FontStyle data) {
        // The cell content gets the StyleType, or null for NIL, matching what the list holds.
        cellInfo.setCellContent(data.isNIL() ? null : data.getStyle());
    }
}
