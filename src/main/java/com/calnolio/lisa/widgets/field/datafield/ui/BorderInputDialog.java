/*
 * Shows a BorderInputPanel as the single, fully stretching content of a form dialog. getData
 * builds a Border from the panel's stroke list, and setData replaces that list's contents.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import ln.ui_data.Border;

@Deprecated
public class BorderInputDialog extends AbstractFormPanelComplexDataDialog<Border> {

    private final BorderInputPanel panel;

    public BorderInputDialog(UIContext context, boolean needsWiring, Mode mode) {
        super(context, needsWiring, mode);
        panel = new BorderInputPanel(context);
        FormLayout contentLayout = getContentPanel().getFormLayout();
        // Column 0 and row 0 are marked to take spare space, so the stroke list editor grows with
        // the dialog.
        contentLayout.add(0, 0, panel, FormAlignment.BOTH_FILL);
        contentLayout.addColumnToFillIfSpaceAvailable(0);
        contentLayout.addRowToFillIfSpaceAvailable(0);
    }

    @Override
    protected Border getData() {
        return panel.buildBorder();
    }

    @Override
    protected void setData(Border data) {
        panel.setBorder(data);
    }
}
