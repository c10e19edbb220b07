package com.calnolio.lisa.widgets.field.datafield.any;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.complexdata.AbstractComplexDataDialogBuilder;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import java.util.Optional;

import ln.base_data.Data;
import ln.base_data.other.AnyData;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

/**
 * Provides a method to create and show a dialog that allows the user to select the type and value of an AnyData object.
 */
public final class AnyDataSelectionDialogCreator extends AbstractComplexDataDialogBuilder<AnyData> {

    /**
     * Owned by this builder and created once in the constructor; getData and setData delegate to
     * it.
     */
    private final AnyDataSelectionPanel panel;

    private AnyDataSelectionDialogCreator(UIContext uiContext, Mode mode) {
        super(uiContext, mode);
        panel = new AnyDataSelectionPanel(uiContext);
        buildLayout();
    }

    @Override
    protected AnyData getData() {
        return panel.getData();
    }

    @Override
    protected void setData(AnyData anyData) {
        panel.setData(anyData);
    }

    /**
     * Shows a dialog with the AnyDataSelectionDialog and returns the selection the user made.
     *
     * @param uiContext Context the dialog is created in
     * @param title Content of the window/dialog-title
     * @param mode Mode in which the dialog shall be created
     * @param data Initial data to show
     * @return ComplexDataResult containing the data the user selected
     */
    public static ComplexDataResult<AnyData> showDialog(UIContext uiContext, @NotNull Data title, Mode mode,
                                                        AnyData data) {
        AnyDataSelectionDialogCreator creator = new AnyDataSelectionDialogCreator(uiContext, mode);

        // The initial data is applied in the onShow callback, so it reaches the panel only once
        // the dialog is being shown; runnableShown must still be run afterwards.
        XOKCancelDialog dialog = creator.getBuilder(uiContext, title, mode, true)
                .onShow(runnableShown -> creator.applyDataAndRun(data, creator, runnableShown)).create();
        dialog.show();
        // Returns the panel's current data even when the dialog was canceled; callers must check
        // the canceled flag before using it.
        return new ComplexDataResult<>(dialog.isCanceled(), creator.panel.getData());
    }

    /**
     * The creator parameter is the instance the static showDialog created, so setData is applied
     * to that instance.
     */
    private void applyDataAndRun(AnyData data, AnyDataSelectionDialogCreator creator, Runnable runnableShown) {
        creator.setData(data);

        runnableShown.run();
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

        // Repacks the window whenever the selected value changes so the dialog grows or shrinks
        // with the value field; does nothing if the context has no window yet.
        panel.addPropertyChangeListener(AnyDataSelectionPanel.PROPERTY_ANY_DATA_CHANGED,
                evt -> Optional.ofNullable(getUIContext().getXWindow()).ifPresent(XWindow::pack));
    }
}
