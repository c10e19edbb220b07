/*
 * Creates plain Swing dialogs. The shared template builds the LNDialog and wraps it in a
 * SwingXDialog. This creator then puts the builder's content straight into the content pane and
 * maps the builder's modality flags onto AWT modality settings.
 */
package com.calnolio.lisa.widgets.service.xwindowservice.swing;

import java.awt.Container;
import java.awt.Dialog;

import ln.ui_x.dialog.DefaultDialogBuilder;
import ln.ui_x.dialog.XDialog;

import org.jetbrains.annotations.NotNull;

final class DefaultDialogCreator extends DialogCreatorBase<XDialog, DefaultDialogBuilder> {

    @Override
    public @NotNull XDialog create(@NotNull DefaultDialogBuilder dialogBuilder) {
        return create(SwingXDialog::new, dialogBuilder);
    }

    @Override
    protected void setupContent(XDialog dialog, @NotNull LNDialog delegate, @NotNull DefaultDialogBuilder builder) {
        assert dialog != null;
        //noinspection ConstantConditions
        delegate.setContentPane((Container) builder.getContent());
    }

    @Override
    protected void setupModality(@NotNull LNDialog delegate, @NotNull DefaultDialogBuilder builder) {
        // Each flag is applied only when set; otherwise the LNDialog keeps its own modality
        // settings. Unblockable dialogs are excluded from blocking by application-modal dialogs.
        if (builder.isApplicationModal()) {
            delegate.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        }
        if (builder.isUnblockable()) {
            delegate.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        }
    }

}
