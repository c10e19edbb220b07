/*
 * Creates OK/Cancel dialogs. The shared template builds the LNDialog and wraps it in a
 * SwingOKCancelXDialog. This creator lays the builder's content into the dialog's main panel
 * rather than the content pane, then configures the OK and Cancel buttons, extra side buttons and
 * the default button from the builder.
 */
package com.calnolio.lisa.widgets.service.xwindowservice.swing;

import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;

import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

final class OKCancelDialogCreator extends DialogCreatorBase<XOKCancelDialog, OKCancelDialogBuilder> {

    @Override
    public @NotNull XOKCancelDialog create(@NotNull OKCancelDialogBuilder dialogBuilder) {
        return create(SwingOKCancelXDialog::new, dialogBuilder);
    }

    @Override
    protected void setupContent(XOKCancelDialog dialog, @NotNull LNDialog delegate, @NotNull OKCancelDialogBuilder builder) {
        // The content takes cell 0,0 and fills it in both directions. Column 0 and row 0 also
        // receive any spare space, so the content grows and shrinks with the dialog.
        FormLayout formLayout = FormLayout.createEmbeddedDefault(((Container) dialog.getMainPanel()));
        //noinspection ConstantConditions
        formLayout.add(0, 0, (Component) builder.getContent(), FormAlignment.BOTH_FILL);
        formLayout.addColumnToFillIfSpaceAvailable(0);
        formLayout.addRowToFillIfSpaceAvailable(0);
    }

    @Override
    protected void setupButtons(@NotNull XOKCancelDialog dialog, @NotNull LNDialog delegate,
                                @NotNull OKCancelDialogBuilder builder) {
        // Both buttons are made default-capable before the builder's visibility and usability
        // flags are applied.
        dialog.getOkButton().setDefaultCapable(true);
        dialog.getCancelButton().setDefaultCapable(true);
        dialog.getCancelButton().setVisible(builder.isCancelButtonVisible());
        dialog.getCancelButton().setUsable(builder.isCancelButtonUsable());
        dialog.getOkButton().setVisible(builder.isOkayButtonVisible());
        dialog.getOkButton().setUsable(builder.isOkayButtonUsable());
        // Text and icons are replaced only when the builder gives a non-NIL value, so otherwise
        // the buttons keep the texts and symbols they already have.
        if (!builder.getOkayButtonText().isNIL()) {
            dialog.getOkButton().setText(builder.getOkayButtonText());
        }
        if (!builder.getCancelButtonText().isNIL()) {
            dialog.getCancelButton().setText(builder.getCancelButtonText());
        }
        if (!builder.getOkayButtonIcon().isNIL()) {
            dialog.getOkButton().setSymbol(builder.getOkayButtonIcon());
        }
        if (!builder.getCancelButtonIcon().isNIL()) {
            dialog.getCancelButton().setSymbol(builder.getCancelButtonIcon());
        }
        if (!builder.getAdditionalLeftComponents().isEmpty()) {
            builder.getAdditionalLeftComponents().forEach(dialog::addAdditionalLeftButton);
        }
        if (!builder.getAdditionalRightComponents().isEmpty()) {
            builder.getAdditionalRightComponents().forEach(dialog::addAdditionalRightButton);
        }
        // An explicit default button from the builder wins; without one, the OK button becomes the
        // default only if the builder asks for it, and otherwise none is set here.
        if (builder.getDefaultButton() == null) {
            if (builder.isOkayButtonDefault()) {
                dialog.setDefaultButton(dialog.getOkButton());
            }
        } else {
            dialog.setDefaultButton(builder.getDefaultButton());
        }
    }

    @Override
    protected void setupModality(@NotNull LNDialog delegate, @NotNull OKCancelDialogBuilder builder) {
        // Only modal exclusion is configured; unlike the plain dialog creator, this step never
        // changes the modality type.
        if (builder.isUnblockable()) {
            delegate.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        }
    }

}
