/*
 * Dialog that edits a Margin in a single MarginInputPanel, which fills the dialog's form. getData
 * and setData go straight to the panel.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import ln.ui_data.geom.AbstractInsets;
import ln.ui_data.geom.Margin;

/**
 * A dialog that allows the user to edit a Margin's definition.
 */
@Deprecated
public class MarginInputDialog extends AbstractFormPanelComplexDataDialog<Margin> {
    private final MarginInputPanel marginPanel;

    public MarginInputDialog(UIContext ctx, boolean readOnly, Mode mode) {
        super(ctx, readOnly, mode);

        marginPanel = new MarginInputPanel();

        FormLayout layout = getContentPanel().getFormLayout();
        layout.add(0, 0, marginPanel, FormAlignment.BOTH_FILL);
        // Column 0 and row 0 take any spare space, so the panel stretches when the dialog grows.
        layout.addColumnToFillIfSpaceAvailable(0);
        layout.addRowToFillIfSpaceAvailable(0);
    }

    @Override
    protected Margin getData() {
        // Read anew from the panel's four fields on each call.
        return marginPanel.getInsetsValue();
    }

    @Override
    protected void setData(Margin data) {
        marginPanel.setInsets((AbstractInsets) data);
    }

}
