/*
 * Hosts a BackgroundFillInputPanel as the only content of a form dialog and maps getData and
 * setData straight onto the panel's getBackgroundFill and setBackgroundFill.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import ln.ui_data.BackgroundFill;

@Deprecated
public class BackgroundFillInputDialog extends AbstractFormPanelComplexDataDialog<BackgroundFill> {

    private final BackgroundFillInputPanel panel;

    public BackgroundFillInputDialog(UIContext context, boolean needsWiring, Mode mode) {
        super(context, needsWiring, mode);
        panel = new BackgroundFillInputPanel(context);
        FormLayout contentLayout = getContentPanel().getFormLayout();
        // Cell 0,0 with BOTH_FILL, plus marking column 0 and row 0 as fill targets, lets the panel
        // grow with the dialog in both directions.
        contentLayout.add(0, 0, panel, FormAlignment.BOTH_FILL);
        contentLayout.addColumnToFillIfSpaceAvailable(0);
        contentLayout.addRowToFillIfSpaceAvailable(0);
    }

    @Override
    protected BackgroundFill getData() {
        return panel.getBackgroundFill();
    }

    @Override
    protected void setData(BackgroundFill data) {
        panel.setBackgroundFill(data);
    }
}
