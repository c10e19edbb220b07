/*
 * Edits a URI path as plain text. It shows the path's string value and converts typed text back to
 * URIPath through a VarChar. Edits are reported through the field's "value" property.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.text.VarChar;
import ln.base_data.uri.URIPath;

class URIPathInputBuilder extends LNCellEditorDataInputBuilder<URIPath> {

    private final StringField field = new StringField();

    @Override
    protected DataType<URIPath> getDataType() {
        return URIPath.TYPE;
    }

    @Override
    protected URIPath doGetData() {
        // Each tab becomes a space before conversion, so a tab between "a" and "b" is read as "a
        // b". All other characters pass through unchanged.
        final String value = field.getStringValue().replace('\t', ' ');
        return URIPath.TYPE.convert((Data) VarChar.valueOf(value));
    }

    @Override
    protected void doSetData(URIPath data) {
        // Requires non-null data, since stringValue is called on it directly.
        field.setText(data.stringValue());
    }

    @Override
    protected void startEditing(LNCellInfo cellInfo, URIPath data) {
        cellInfo.setCellContent(data.stringValue());
        field.startEditing(cellInfo);
    }

    @Override
    protected void doRegister() {
        field.addPropertyChangeListener("value", changeListener);
    }

    @Override
    protected void doDeregister() {
        field.removePropertyChangeListener("value", changeListener);
    }

    @Override
    protected JComponent getComponent() {
        return field;
    }

}
