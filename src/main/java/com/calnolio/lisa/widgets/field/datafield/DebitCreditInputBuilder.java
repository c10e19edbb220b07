/*
 * Edits a DebitCredit value through a single-line text field that only accepts the current
 * locale's debit or credit code. Typed text is turned back into a DebitCredit by the type's own
 * lookup, and the field is filled from the value's display text. Between doRegister and
 * doDeregister, the field's "value" changes reach the inherited change listener.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.widgets.field.RestrictedStringField;
import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import javax.swing.JComponent;

import ln.base_data.DataType;
import ln.base_data.other.DebitCredit;
import ln.base_data.text.Text;

/**
 * DataInputBuilder implementation for input of {@link DebitCredit}s.
 */
public class DebitCreditInputBuilder  extends LNCellEditorDataInputBuilder<DebitCredit>{

    /**
     * A character passes only if it equals the locale's debit code or credit code, ignoring case.
     * Both codes are fetched from UILocaleManager on every check, so the codes current at that
     * moment are used.
     */
    private final StringField debitCreditField = new RestrictedStringField((c) -> ((UILocaleManager.getUIDebitCreditCode().getDebitCode().equalsIgnoreCase(String.valueOf(c))) || UILocaleManager.getUIDebitCreditCode().getCreditCode().equalsIgnoreCase(String.valueOf(c))));

    @Override
    protected DataType<DebitCredit> getDataType() {
        return DebitCredit.TYPE;
    }

    @Override
    protected DebitCredit doGetData() {
        Text inputText = Text.valueOf(debitCreditField.getText());
        // The DebitCredit type resolves the typed text; what comes back for text matching neither
        // code is decided there.
        return DebitCredit.TYPE.getDebitCreditType(inputText);
    }

    @Override
    protected void doSetData(DebitCredit data) {
    	debitCreditField.setValue(data.getDisplayValue().stringValue());
    }

    @Override
    protected void doRegister() {
        debitCreditField.addPropertyChangeListener("value", changeListener);
    }

    @Override
    protected void doDeregister() {
        debitCreditField.removePropertyChangeListener("value", changeListener);
    }

    @Override
    protected JComponent getComponent() {
        return debitCreditField;
    }

	@Override
	protected void startEditing(LNCellInfo cellInfo, DebitCredit data) {
		// The cell gets the same display text that doSetData writes, so a cell edit starts from
		// what the field would show.
		cellInfo.setCellContent(data.getDisplayValue());
		debitCreditField.startEditing(cellInfo);
	}

}
