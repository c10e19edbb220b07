/*
 * Places a BorderInsetsInputPanel as the sole, fully stretching content of a form dialog and maps
 * getData and setData onto the panel's getInsetsValue and setInsets.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import ln.ui_data.geom.AbstractInsets;
import ln.ui_data.geom.BorderInsets;

@Deprecated
public class BorderInsetsInputDialog extends AbstractFormPanelComplexDataDialog<BorderInsets> {

    private final BorderInsetsInputPanel panel;

    public BorderInsetsInputDialog(UIContext context, boolean needsWiring, Mode mode) {
        super(context, needsWiring, mode);
        // The context given to this dialog goes only to the base class, because the insets panel
        // is built without arguments.
        panel = new BorderInsetsInputPanel();

        FormLayout contentLayout = getContentPanel().getFormLayout();
        contentLayout.add(0, 0, panel, FormAlignment.BOTH_FILL);
        // Column 0 and row 0 are marked to take spare space, so the insets panel grows with the
        // dialog.
        contentLayout.addColumnToFillIfSpaceAvailable(0);
        contentLayout.addRowToFillIfSpaceAvailable(0);
    }

    @Override
    protected BorderInsets getData() {
        return panel.getInsetsValue();
    }

    @Override
    protected void setData(BorderInsets data) {
        panel.setInsets((AbstractInsets) data);
    }
}
