package com.calnolio.lisa.widgets.field.datafield.any;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.complexdata.AbstractComplexDataDialogBuilder;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import ln.base_data.Data;
import ln.base_data.i18n.AnyName;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

/**
 * Provides a method to create and show a dialog that allows the user to select the type and value of an AnyName object.
 */
public final class AnyNameSelectionDialogCreator extends AbstractComplexDataDialogBuilder<AnyName> {

    /**
     * Created once in the constructor; getData and setData delegate to it.
     */
    private final AnyNameSelectionPanel panel;

    private AnyNameSelectionDialogCreator(UIContext uiContext, Mode mode) {
        super(uiContext, mode);
        panel = new AnyNameSelectionPanel(uiContext);
        buildLayout();
    }

    @Override
    protected AnyName getData() {
        return panel.getData();
    }

    @Override
    protected void setData(AnyName name) {
        panel.setData(name);
    }

    /**
     * Shows a dialog with the AnyNameSelectionDialog and returns the selection the user made.
     *
     * @param uiContext Context the dialog is created in
     * @param title Content of the window/dialog title
     * @param mode Mode in which the dialog shall be created
     * @return ComplexDataResult containing the data the user selected
     */
    public static ComplexDataResult<AnyName> showDialog(UIContext uiContext, @NotNull Data title, Mode mode) {
        AnyNameSelectionDialogCreator creator = new AnyNameSelectionDialogCreator(uiContext, mode);

        // No initial data is applied, so the panel starts from AnyName.NIL.
        XOKCancelDialog dialog = creator.getBuilder(uiContext, title, mode, true).create();
        dialog.show();
        // The result holds the panel's name even when the dialog was canceled; callers must check
        // the canceled flag.
        return new ComplexDataResult<>(dialog.isCanceled(), creator.getData());
    }

    private void buildLayout() {
        FormPanel innerPanel = new FormPanel(true);
        FormLayout innerLayout = innerPanel.getFormLayout();
        innerLayout.add(0, 0, panel, FormAlignment.BOTH_FILL);
        innerLayout.addColumnToFillIfSpaceAvailable(0);
        innerLayout.addRowToFillIfSpaceAvailable(0);

        FormLayout layout = FormLayout.createEmbeddedDefault(getRootPanel());

        layout.add(0, 0, innerPanel, FormLayout.BOTH_FILL);
        layout.addColumnToFillIfSpaceAvailable(0);
        layout.addRowToFillIfSpaceAvailable(0);

        // Repacks the enclosing dialog when the name changes so the layout follows the value
        // field; this assumes the root panel already has a dialog ancestor when the event fires.
        panel.addPropertyChangeListener(AnyNameSelectionPanel.PROPERTY_LOCALIZABLE_DATA_CHANGED,
                evt -> LNSwingUtilities.getXDialogAncestor(getRootPanel()).pack());
    }
}
