/*
 * Edits a TextAlignment by picking one of four alignments from a drop-down list that also allows
 * no selection. The list holds TextAlignment values themselves, so reading and writing the
 * selection on the field's underlying model needs no conversion beyond mapping null to NIL.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.widgets.combobox.ListSelectionField;
import com.calnolio.lisa.widgets.field.datafield.LNCellEditorDataInputBuilder;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import java.util.Arrays;

import javax.swing.JComponent;

import ln.base_data.DataType;
import ln.ui_data.TextAlignment;

/**
 * An input builder for data of type {@link TextAlignment}.
 * 
 */
public class TextAlignmentInputBuilder extends LNCellEditorDataInputBuilder<TextAlignment> {
    private final ListSelectionField alignmentField = new ListSelectionField(Arrays.asList(TextAlignment.LEFT,
            TextAlignment.CENTER, TextAlignment.RIGHT, TextAlignment.JUSTIFY));

    public TextAlignmentInputBuilder() {
        alignmentField.setNullAllowed(true);
    }

    @Override
    protected DataType<TextAlignment> getDataType() {
        // The raw cast lets TextAlignment.TYPE be returned as DataType<TextAlignment>, with an
        // unchecked warning in place of a type error.
        return (DataType) TextAlignment.TYPE;
    }

    @Override
    protected TextAlignment doGetData() {
        TextAlignment selectedAlignment = (TextAlignment) alignmentField.getOriginalModel().getSelectedItem();
        // An empty selection stands for TextAlignment.NIL. Any selected item is already the value
        // to return.
        if (selectedAlignment == null) {
            return TextAlignment.NIL;
        }

        return selectedAlignment;
    }

    @Override
    protected void doSetData(TextAlignment data) {
        alignmentField.getOriginalModel().setSelectedItem(data.isNIL() ? null : data);
    }

    @Override
    protected void doRegister() {
        alignmentField.getOriginalModel().getPropertyChangeFacade()
                .addPropertyChangeListener("selectionChanged", changeListener);
    }

    @Override
    protected void doDeregister() {
        alignmentField.getOriginalModel().getPropertyChangeFacade()
                .removePropertyChangeListener("selectionChanged", changeListener);
    }

    @Override
    protected JComponent getComponent() {
        return alignmentField;
    }

    @Override
    protected void startEditing(LNCellInfo cellInfo, TextAlignment data) {
        // The cell content takes the same form as the list items, with null standing for NIL.
        cellInfo.setCellContent(data.isNIL() ? null : data);
    }
}
