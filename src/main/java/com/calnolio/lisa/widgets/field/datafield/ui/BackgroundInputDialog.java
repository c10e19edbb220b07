/*
 * Shows a BackgroundInputPanel as the single, fully stretching content of a form dialog. getData
 * builds a Background from the panel's list, and setData replaces that list's contents.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import ln.ui_data.Background;

@Deprecated
public class BackgroundInputDialog extends AbstractFormPanelComplexDataDialog<Background> {

    private final BackgroundInputPanel panel;

    public BackgroundInputDialog(UIContext context, boolean needsWiring, Mode mode) {
        super(context, needsWiring, mode);
        panel = new BackgroundInputPanel(context);
        FormLayout contentLayout = getContentPanel().getFormLayout();
        // Column 0 and row 0 are marked to take spare space, so the list editor grows with the
        // dialog.
        contentLayout.add(0, 0, panel, FormAlignment.BOTH_FILL);
        contentLayout.addColumnToFillIfSpaceAvailable(0);
        contentLayout.addRowToFillIfSpaceAvailable(0);
    }

    @Override
    protected Background getData() {
        return panel.buildBackground();
    }

    @Override
    protected void setData(Background data) {
        panel.setBackground(data);
    }
}
