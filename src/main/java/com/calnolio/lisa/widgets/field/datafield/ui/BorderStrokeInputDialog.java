/*
 * Shows a BorderStrokeInputPanel as the sole content of a form dialog, stretched in both
 * directions. getData builds a stroke from the panel, and setData writes one into it.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import ln.ui_data.BorderStroke;

@Deprecated
public class BorderStrokeInputDialog extends AbstractFormPanelComplexDataDialog<BorderStroke> {

    private final BorderStrokeInputPanel panel;

    public BorderStrokeInputDialog(UIContext context, boolean needsWiring, Mode mode) {
        super(context, needsWiring, mode);
        panel = new BorderStrokeInputPanel(context);
        // The content panel comes from the base class, which already placed it as a fillable row
        // of the root layout.
        FormLayout contentLayout = getContentPanel().getFormLayout();
        contentLayout.add(0, 0, panel, FormAlignment.BOTH_FILL);
        contentLayout.addColumnToFillIfSpaceAvailable(0);
        contentLayout.addRowToFillIfSpaceAvailable(0);
    }

    @Override
    protected BorderStroke getData() {
        return panel.buildStroke();
    }

    @Override
    protected void setData(BorderStroke data) {
        panel.setStroke(data);
    }
}
