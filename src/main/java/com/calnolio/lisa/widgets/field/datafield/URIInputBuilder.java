/*
 * Edits a URI as text in a string field. Values are shown in URL-encoded form. They are read back
 * by wrapping the field text in a VarChar and converting it to URI, so whatever the user types
 * goes through the URI type's conversion. Edits are reported through the field's "value" property.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.text.VarChar;
import ln.base_data.uri.URI;

class URIInputBuilder extends LNCellEditorDataInputBuilder<URI> {

    private final StringField field = new StringField();

    @Override
    protected DataType<URI> getDataType() {
        return URI.TYPE;
    }

    @Override
    protected URI doGetData() {
        // Reads the field's current text at the moment of the call.
        return URI.TYPE.convert((Data) VarChar.valueOf(field.getText()));
    }

    @Override
    protected void doSetData(URI oldData) {
        field.setText(formatUri(oldData));
    }

    @Override
    protected void startEditing(LNCellInfo cellInfo, URI data) {
        cellInfo.setCellContent(formatUri(data));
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

    private String formatUri(final URI oldData) {
        final String stringValue;
        // NIL becomes null text, which leaves the field and the cell empty. Any other URI is shown
        // URL-encoded.
        if (oldData.isNIL()) {
            stringValue = null;
        } else {
            stringValue = oldData.urlEncoded();
        }
        return stringValue;
    }

}
