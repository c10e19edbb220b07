/*
 * Edits a posting period as locale-formatted text in a string field that also works as a table
 * cell editor. Values are written by formatting with the shared data format context and read back
 * by parsing the field text with that same context, so both directions use the same layout. Edits
 * are reported through the field's "value" property.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import javax.swing.JComponent;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.text.Text;
import ln.base_data.time.financial.PostingPeriod;
import ln.base_locale.BaseLocaleManager;

public class PostingPeriodInputBuilder extends LNCellEditorDataInputBuilder<PostingPeriod> {

    private final StringField field = new StringField();

    @Override
    protected DataType<PostingPeriod> getDataType() {
        return PostingPeriod.TYPE;
    }

    @Override
    protected PostingPeriod doGetData() {
        return parsePeriod(field.getText());
    }

    @Override
    protected void doSetData(PostingPeriod oldData) {
        field.setValue(formatPeriod(oldData));
    }

    @Override
    protected final void doRegister() {
        field.addPropertyChangeListener("value", changeListener);
    }

    @Override
    protected final void doDeregister() {
        field.removePropertyChangeListener("value", changeListener);
    }

    @Override
    protected JComponent getComponent() {
        return field;
    }

    @Override
    protected void startEditing(LNCellInfo cellInfo, PostingPeriod data) {
        cellInfo.setCellContent(formatPeriod(data));
        field.startEditing(cellInfo);
    }

    /**
     * Requires a non-null period, since format is called on it directly.
     */
    private String formatPeriod(final PostingPeriod oldData) {
        return oldData.format(BaseLocaleManager.getDataFormatContext()).stringValue();
    }

    private PostingPeriod parsePeriod(final String string) {
        // Text that does not parse as a period yields PostingPeriod.NIL instead of an exception,
        // so an unfinished entry reads as an empty value.
        try {
            return PostingPeriod.TYPE.parse(Text.safeValueOf(string), BaseLocaleManager.getDataFormatContext());
        } catch (final InvalidDataException ex) {
            return PostingPeriod.NIL;
        }
    }

}
