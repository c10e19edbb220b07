/*
 * Builds and shows an OK/Cancel dialog wrapping a SkinSelectionPanel, loads the start skin into
 * the panel when the dialog is shown, and afterwards returns the cancel flag together with the
 * panel's current skin.
 */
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
import ln.base_data.other.Skin;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

public final class SkinSelectionDialogCreator extends AbstractComplexDataDialogBuilder<Skin> {

    public static ComplexDataResult<Skin> showDialog(UIContext uiContext, @NotNull Data parentComponent, Mode mode, Skin startData) {
        SkinSelectionDialogCreator creator = new SkinSelectionDialogCreator(uiContext, mode);
        XOKCancelDialog dlg = creator.getBuilder(uiContext, parentComponent, mode, true)
                .onShow(ready -> creator.applyDataOnShow(startData, creator, ready)).create();
        dlg.show();

        // The panel's skin is read even on cancel, so callers must check the canceled flag.
        return new ComplexDataResult<>(dlg.isCanceled(), creator.getData());
    }

    private final SkinSelectionPanel panel;

    private SkinSelectionDialogCreator(UIContext uiContext, Mode mode) {
        super(uiContext, mode);
        this.panel = new SkinSelectionPanel(uiContext);
        buildLayout();
    }

    @Override
    protected Skin getData() {
        return panel.getData();
    }

    @Override
    protected void setData(Skin data) {
        panel.setData(data);
    }

    private void applyDataOnShow(Skin skin, SkinSelectionDialogCreator creator, Runnable ready) {
        creator.setData(skin);
        ready.run();
    }
    private void buildLayout(){

        FormPanel dialogContent = new FormPanel(true);
        FormLayout dialogContentLayout = dialogContent.getFormLayout();
        dialogContentLayout.add(0, 0, panel, FormAlignment.BOTH_FILL);
        // Column and row 0 take spare space in both the content layout and the root layout, so the
        // panel grows with the dialog.
        dialogContentLayout.addColumnToFillIfSpaceAvailable(0);
        dialogContentLayout.addRowToFillIfSpaceAvailable(0);

        FormLayout dialogRootLayout = FormLayout.createEmbeddedDefault(this.getRootPanel());
        dialogRootLayout.add(0, 0, dialogContent, FormLayout.BOTH_FILL);
        dialogRootLayout.addColumnToFillIfSpaceAvailable(0);
        dialogRootLayout.addRowToFillIfSpaceAvailable(0);

        // Repacks the enclosing dialog whenever the panel reports a localizable data change, so
        // the window resizes to the panel's new content.
        panel.addPropertyChangeListener("localizableDataChanged",
                e -> LNSwingUtilities.getXDialogAncestor(this.getRootPanel()).pack());
    }
}
