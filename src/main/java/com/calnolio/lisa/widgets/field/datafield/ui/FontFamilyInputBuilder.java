/*
 * Edits a FontFamily as plain text in one StringField used as a table cell editor. The text is
 * turned into a FontFamily on read, and the family name is written back on set. Change
 * notification goes through the field's "value" property.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.field.datafield.LNCellEditorDataInputBuilder;
import com.calnolio.lisa.widgets.layout.FirstLineSize;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import javax.swing.JComponent;

import ln.base_data.DataType;
import ln.base_util.StringUtil;
import ln.ui_data.font.FontFamily;

/**
 * An input builder for data of type {@link FontFamily}.
 * 
 */
public class FontFamilyInputBuilder extends LNCellEditorDataInputBuilder<FontFamily> {
    private final StringField fontFamilyField = new StringField();

    @Override
    public FirstLineSize getFirstLineSize() {
        // The second argument is the pixel height of one line of text in the field's current font,
        // taken from its FontMetrics.
        return new FirstLineSize(2, fontFamilyField.getFontMetrics(fontFamilyField.getFont()).getHeight());
    }

    @Override
    protected DataType<FontFamily> getDataType() {
        return (DataType) FontFamily.TYPE;
    }

    @Override
    protected FontFamily doGetData() {
        String familyString = fontFamilyField.getStringValue();

        // Text that StringUtil.isEmpty rejects becomes FontFamily.NIL. Any other text is passed as
        // it stands to FontFamily.valueOf.
        if (StringUtil.isEmpty(familyString)) {
            return FontFamily.NIL;
        } else {
            return FontFamily.valueOf(familyString);
        }
    }

    @Override
    protected void doSetData(FontFamily data) {
        fontFamilyField.setValue(data.getFamily());
    }

    @Override
    protected void doRegister() {
        fontFamilyField.addPropertyChangeListener("value", changeListener);
    }

    @Override
    protected void doDeregister() {
        fontFamilyField.removePropertyChangeListener("value", changeListener);
    }

    @Override
    protected JComponent getComponent() {
        return fontFamilyField;
    }

    @Override
    protected void startEditing(LNCellInfo cellInfo, FontFamily data) {
        // The family name is put into the cell info first, so the field starts editing from the
        // current value.
        cellInfo.setCellContent(data.getFamily());

        fontFamilyField.startEditing(cellInfo);
    }
}
