package com.calnolio.lisa.widgets.field.datafield.any;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.complexdata.AbstractComplexDataDialogBuilder;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.util.Optional;

import ln.base_data.Data;
import ln.base_data.other.GenericDetailOutline;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

/**
 * Provides a method to create and show a dialog that allows the user to select the type and value of an
 * GenericDetailOutline object.
 */
public final class GenericDetailOutlineSelectionDialogCreator
        extends AbstractComplexDataDialogBuilder<GenericDetailOutline> {

    /**
     * Created once in the constructor; getData and setData delegate to it.
     */
    private final GenericDetailOutlineSelectionPanel panel;

    private GenericDetailOutlineSelectionDialogCreator(UIContext uiContext, Mode mode) {
        super(uiContext, mode);
        panel = new GenericDetailOutlineSelectionPanel(uiContext);
        buildLayout();
    }

    @Override
    protected GenericDetailOutline getData() {
        return panel.getData();
    }

    @Override
    protected void setData(GenericDetailOutline outline) {
        panel.setData(outline);
    }

    /**
     * Shows a dialog with the GenericDetailOutlineSelectionDialog and returns the selection the user made.
     *
     * @param uiContext Context the dialog is created in
     * @param title Content of the window/dialog title
     * @param mode Mode in which the dialog shall be created
     * @return ComplexDataResult containing the data the user selected
     */
    public static ComplexDataResult<GenericDetailOutline> showDialog(UIContext uiContext, @NotNull Data title,
                                                                     Mode mode) {
        GenericDetailOutlineSelectionDialogCreator creator =
                new GenericDetailOutlineSelectionDialogCreator(uiContext, mode);

        // No initial data is applied, so the panel shows its own starting value.
        XOKCancelDialog dialog = creator.getBuilder(uiContext, title, mode, true).create();
        dialog.show();
        // The panel's data is returned even when the dialog was canceled; callers must check the
        // canceled flag.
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

        // Repacks the dialog when the outline changes; the null-safe lookup skips the repack if
        // the panel is not yet inside a dialog.
        panel.addPropertyChangeListener("genericDetailOutlineChanged",
                evt -> Optional.ofNullable(LNSwingUtilities.getXDialogAncestorOrNull(getRootPanel()))
                        .ifPresent(XWindow::pack));
    }
}
