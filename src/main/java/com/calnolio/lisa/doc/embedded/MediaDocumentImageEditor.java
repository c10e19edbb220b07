/*
 * Shows a MediaDocumentImage in a drawing editor inside a modal OK/Cancel dialog, either read-only
 * or editable. The constructor copies the background, size, border and parts into the draw model
 * and clears its changed flag. After the dialog closes, show() writes the drawables back into the
 * same image instance only when the user confirmed and something changed. When there are unsaved
 * edits, Cancel asks whether to save, discard or keep editing.
 */
package com.calnolio.lisa.doc.embedded;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNDialogPanel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.draw.DrawEditorComponent;
import com.calnolio.lisa.widgets.draw.DrawModel;
import com.calnolio.lisa.widgets.draw.Drawable;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.util.ArrayList;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XDialog;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.DialogResult;
import ln.ui_x.optionpane.Answer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MediaDocumentImageEditor {

    @NotNull
    public static Result show(@Nullable XWindow owner, @Nullable UIContext uiContext, @NotNull MediaDocumentImage image, boolean readOnly) {
        MediaDocumentImageEditor editor = new MediaDocumentImageEditor(image, readOnly);
        OKCancelDialogBuilder builder = DialogBuilder.forOKCancel(uiContext)
                .title(dialogTitle(readOnly))
                .owner(owner)
                .content(editor.panel);
        // Read-only mode has only the OK button. In edit mode, Escape does not cancel and OK is
        // not the default button, so neither key can end the session by accident; Cancel goes
        // through confirmDiscard.
        if (readOnly) {
            builder.cancelButtonHidden();
        } else {
            builder.onCancel(editor::confirmDiscard)
                    .disableCancelOnEscape()
                    .okayButtonText(UIText.DE("Speichern"))
                    .okayButtonNotDefault();
        }
        XOKCancelDialog dialog = builder.create();
        dialog.show();
        // A read-only session counts as canceled, so applyChanges never runs for it.
        boolean canceled = dialog.isCanceled() || readOnly;
        boolean changed = !canceled && editor.applyChanges();
        // The result holds the same image object that was passed in, which applyChanges may have
        // updated in place.
        return new Result(canceled, changed, image);
    }

    @NotNull
    private static Data dialogTitle(boolean readOnly) {
        return readOnly ? UIText.DE("Grafik betrachten") : UIText.DE("Grafik bearbeiten");
    }

    private final LNPanel panel = LNDialogPanel.create();
    private final DrawEditorComponent drawEditor;
    private final MediaDocumentImage image;

    private MediaDocumentImageEditor(@NotNull MediaDocumentImage image, boolean readOnly) {
        this.image = image;
        this.drawEditor = new DrawEditorComponent(readOnly);
        buildLayout();
        populateDrawModel();
    }

    private void buildLayout() {
        FormLayout layout = FormLayout.createEmbeddedDefault(panel);
        layout.add(0, 1, drawEditor, FormLayout.BOTH_FILL);
        layout.addColumnToFillIfSpaceAvailable(drawEditor);
        layout.addRowToFillIfSpaceAvailable(drawEditor);
    }

    private void populateDrawModel() {
        DrawModel drawModel = drawEditor.getDrawModel();
        // The model is cleared and then filled with one drawable per image part, in part order.
        // Clearing the changed flag afterwards keeps this load from counting as a user edit.
        drawModel.clear();
        drawModel.setBackgroundData(image.getBackgroundData());
        drawModel.setSize(image.getWidth(), image.getHeight());
        drawModel.setShowBorder(image.isShowBorder());
        for (int i = 0; i < image.getDocumentImagePartCount(); i++) {
            drawModel.add(image.getDocumentImagePart(i).createDrawable());
        }
        drawEditor.clearChanged();
    }

    /**
     * Returns false and leaves the image untouched when nothing was edited. Otherwise the scale is
     * reset before the model is read, and every drawable becomes a part in model order. The
     * image's own zoom factors are kept. update() throws if the model has no background data.
     */
    private boolean applyChanges() {
        if (isUnchanged()) {
            return false;
        }
        drawEditor.resetScale();
        DrawModel drawModel = drawEditor.getDrawModel();
        List<MediaDocumentImagePart> parts = new ArrayList<>();
        for (Drawable drawable : drawModel.getChildren()) {
            parts.add(drawable.createDocumentImagePart());
        }
        image.update(drawModel.getBackgroundData(), drawModel.getWidth(), drawModel.getHeight(), parts, drawModel.isShowBorder(), image.getZoomFactor(), image.getPdfZoomFactor());
        return true;
    }

    private boolean isUnchanged() {
        return !drawEditor.isChanged();
    }

    /**
     * Unchanged editors close at once. With changes, YES commits the dialog as if OK had been
     * pressed, so show() then applies them. NO closes without saving. Any other answer does
     * nothing, so the dialog stays open.
     */
    private void confirmDiscard(@NotNull Runnable whenDismissed) {
        if (isUnchanged()) {
            whenDismissed.run();
        } else {
            XDialog dialog = LNSwingUtilities.getXDialogAncestor(panel);
            switch (askSaveChanges(dialog)) {
                case YES:
                    dialog.commit();
                    break;
                case NO:
                    whenDismissed.run();
                    break;
            }
        }
    }

    @NotNull
    private Answer askSaveChanges(@NotNull XDialog owner) {
        return LNOptionPane.showYesNoCancelDialog(owner, UIText.DE("Grafik bearbeiten"),
                UIText.DE("Sollen die Änderungen gespeichert werden?"));
    }

    /**
     * Holds the cancel flag, whether the image was updated, and the image itself, so callers can
     * tell whether the document needs saving.
     */
    public static final class Result extends DialogResult {

        private final boolean changed;
        private final MediaDocumentImage image;

        public Result(boolean canceled, boolean changed, MediaDocumentImage image) {
            super(canceled);
            this.changed = changed;
            this.image = image;
        }

        public boolean hasChanged() {
            return changed;
        }

        public MediaDocumentImage getImage() {
            return image;
        }
    }
}
