/*
 * Dialog that edits a Padding in a single PaddingInputPanel, which fills the dialog's form.
 * getData and setData go straight to the panel.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import ln.ui_data.geom.AbstractInsets;
import ln.ui_data.geom.Padding;

/**
 * A dialog that allows the user to edit a Padding's definition.
 */
@Deprecated
public class PaddingInputDialog extends AbstractFormPanelComplexDataDialog<Padding> {
    private final PaddingInputPanel paddingPanel;

    public PaddingInputDialog(UIContext ctx, boolean readOnly, Mode mode) {
        super(ctx, readOnly, mode);

        paddingPanel = new PaddingInputPanel();

        FormLayout layout = getContentPanel().getFormLayout();
        layout.add(0, 0, paddingPanel, FormAlignment.BOTH_FILL);
        // Column 0 and row 0 take any spare space, so the panel stretches when the dialog grows.
        layout.addColumnToFillIfSpaceAvailable(0);
        layout.addRowToFillIfSpaceAvailable(0);
    }

    @Override
    protected Padding getData() {
        // Read anew from the panel's four fields on each call.
        return paddingPanel.getInsetsValue();
    }

    @Override
    protected void setData(Padding data) {
        paddingPanel.setInsets((AbstractInsets) data);
    }
}
