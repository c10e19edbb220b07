package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import ln.ui_data.Color;

/**
 * This dialog allows the user to input information about a {@link Color}. The input fields are provided by
 * {@link ColorInputPanel}.
 *
 *
 * @deprecated Color input functionality is provided by {@link ColorInputBuilder}.
 *
 * @see AbstractFormPanelComplexDataDialog
 */
@Deprecated
public class ColorInputDialog extends AbstractFormPanelComplexDataDialog<Color> {

    /**
     * Deprecated wrapper that places a ColorInputPanel into a dialog filling all available space.
     */
    private final ColorInputPanel colorPanel;

    /** Creates a new <code>ColorInputDialog</code> from the specified parameters. */
    public ColorInputDialog(UIContext uiContext, boolean modal, Mode mode) {
        super(uiContext, modal, mode);

        colorPanel = new ColorInputPanel(uiContext);
        final FormLayout formLayout = getContentPanel().getFormLayout();
        formLayout.add(0, 0, colorPanel, FormAlignment.BOTH_FILL);
        // Column 0 and row 0 are the only cells, so both are set to absorb extra space. This lets
        // the BOTH_FILL panel grow with the dialog.
        formLayout.addColumnToFillIfSpaceAvailable(0);
        formLayout.addRowToFillIfSpaceAvailable(0);
    }

    @Override
    protected Color getData() {
        return colorPanel.buildColor();
    }

    @Override
    protected void setData(Color color) {
        colorPanel.setColor(color);
    }

}
