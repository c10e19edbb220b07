/*
 * Edits an IdentifierPath as plain text in a StringField. Values are written as their stringValue
 * and read back by wrapping the text in a VarChar and converting that through IdentifierPath.TYPE.
 * The register hooks tie the inherited changeListener to the field's "value" property.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.text.IdentifierPath;
import ln.base_data.text.VarChar;

/**
 * Editor for identifier path types.
 */
class IdentifierPathFieldEditor extends LNCellEditorDataInputBuilder<IdentifierPath> {

    private final StringField textField;

    IdentifierPathFieldEditor() {
        this.textField = new StringField();
    }

    @Override
    protected DataType<IdentifierPath> getDataType() {
        return (DataType) IdentifierPath.TYPE;
    }

    @Override
    protected IdentifierPath doGetData() {
        // The text is wrapped as a VarChar first, because the conversion takes a Data value and
        // not a raw String.
        return IdentifierPath.TYPE.convert((Data) VarChar.valueOf(textField.getText()));
    }

    @Override
    protected void doSetData(IdentifierPath value) {
        textField.setText(value.stringValue());
    }

    @Override
    protected void startEditing(LNCellInfo info, IdentifierPath value) {
        // The cell receives the same string that doSetData would show before the field starts
        // editing.
        info.setCellContent(value.stringValue());
        textField.startEditing(info);
    }

    @Override
    protected void doRegister() {
        textField.addPropertyChangeListener("value", changeListener);
    }

    @Override
    protected void doDeregister() {
        textField.removePropertyChangeListener("value", changeListener);
    }

    @Override
    protected JComponent getComponent() {
        return textField;
    }
}
