/*
 * Edits a Bool with one check box that acts both as the field component and, through startEditing,
 * as a table cell editor. An optional rendering hint supplies the label text, and selection
 * changes reach the inherited change listener through the "property/selected" property.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.BoolCheckBoxRenderingHint;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;
import com.calnolio.lisa.widgets.layout.FirstLineSize;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import java.awt.Component;

import javax.swing.JComponent;

import ln.base_data.DataType;
import ln.base_data.other.Bool;

public class BoolCheckBoxInputBuilder extends LNCellEditorDataInputBuilder<Bool> {

    private final LNCheckBox checkBox = new LNCheckBox();

    /**
     * Without a BoolCheckBoxRenderingHint the label text is left unset.
     */
    public BoolCheckBoxInputBuilder(final DataFieldRenderingHints dataFieldRenderingHints) {
        final BoolCheckBoxRenderingHint fieldCheckBoxRenderingHint = dataFieldRenderingHints
                .getRenderingHint(BoolCheckBoxRenderingHint.class);
        if (fieldCheckBoxRenderingHint != null) {
            this.checkBox.setText(fieldCheckBoxRenderingHint.getLabelText());
        }
    }

    @Override
    public void setMinimumHeightLike(final Component component) {
        this.checkBox.setMinimumHeightLike(component);
    }

    @Override protected DataType<Bool> getDataType() {
        return Bool.TYPE;
    }

    @Override protected Bool doGetData() {
        // Only TRUE or FALSE can come back; NIL cannot be read from a check box.
        return this.checkBox.isSelected() ? Bool.TRUE : Bool.FALSE;
    }

    @Override protected void doSetData(final Bool data) {
        // Any value whose isTrue() is false, FALSE included, leaves the box unchecked.
        this.checkBox.setSelected(data.isTrue());
    }

    @Override protected void doRegister() {
        this.checkBox.getPropertyChangeFacade().addPropertyChangeListener(
                "property/selected", this.changeListener);
    }

    @Override protected void doDeregister() {
        this.checkBox.getPropertyChangeFacade().removePropertyChangeListener(
                "property/selected", this.changeListener);
    }

    @Override protected JComponent getComponent() {
        return this.checkBox;
    }

    @Override
    public FirstLineSize getFirstLineSize() {
        // The height is one text line in the check box's current font.
        return new FirstLineSize(0, checkBox.getFontMetrics(checkBox.getFont()).getHeight());
    }

    @Override protected void startEditing(final LNCellInfo cellInfo, final Bool initialValue) {
        // The cell content is seeded with a plain Boolean before the box takes over the cell.
        cellInfo.setCellContent(initialValue.isTrue());
        this.checkBox.startEditing(cellInfo);
    }
}
