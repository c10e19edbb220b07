package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import ln.ui_data.CornerRadii;

/**
 * This dialog allows the user to input information about a {@link CornerRadii}.
 *
 *
 * @deprecated Corner Radii input functionality is provided by {@link CornerRadiiInputBuilder}.
 *
 * @see AbstractFormPanelComplexDataDialog
 */
@Deprecated
public class CornerRadiiInputDialog extends AbstractFormPanelComplexDataDialog<CornerRadii> {

    /**
     * Deprecated dialog whose only content is this panel, which is created together with the
     * dialog.
     */
    private final CornerRadiiInputPanel radiiPanel = new CornerRadiiInputPanel();

    /** Creates a new <code>CornerRadiiInputDialog</code> from the specified parameters. */
    public CornerRadiiInputDialog(UIContext uiContext, boolean modal, Mode mode) {
        super(uiContext, modal, mode);

        final FormLayout formLayout = getContentPanel().getFormLayout();
        formLayout.add(0, 0, radiiPanel, FormAlignment.BOTH_FILL);
        // The single cell takes all extra width and height, so the BOTH_FILL panel stretches with
        // the dialog.
        formLayout.addColumnToFillIfSpaceAvailable(0);
        formLayout.addRowToFillIfSpaceAvailable(0);
    }

    @Override
    protected CornerRadii getData() {
        return radiiPanel.getCornerRadii();
    }

    @Override
    protected void setData(CornerRadii cornerRadii) {
        radiiPanel.setCornerRadii(cornerRadii);
    }

}
