/*
 * User action that lets the user draw on an image and put the result on the clipboard. On execute
 * it takes an image from the clipboard or, if there is none, captures the screen area covered by
 * the application window. It then opens ScreenShotDialog with a draw editor showing that image.
 * Confirming the dialog copies the drawing to the clipboard as an image before the commit callback
 * continues.
 */
package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.util.clipboard.ImageClipboardContent;
import com.calnolio.lisa.widgets.LNDialogPanel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.draw.DrawEditorComponent;
import com.calnolio.lisa.widgets.draw.DrawModel;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;

import ln.base_data.i18n.UIText;
import ln.ui_data.ColorStore;
import ln.ui_data.geom.Point;
import ln.ui_data.geom.Size;
import ln.ui_x.XComponent;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;

import org.jetbrains.annotations.NotNull;

public class EditScreenShotUserAction extends AbstractUserAction {

    private static class ScreenShotDialog {
        private final LNPanel contentPanel = LNDialogPanel.create();

        private DrawEditorComponent drawEditor = new DrawEditorComponent(false);

        private ScreenShotDialog(Image aScreenShot) {
            // The model is set up before layout, so the editor already holds its image or fallback
            // size when it is placed in the panel.
            resetDrawModel(aScreenShot);
            layoutContent();
        }

        private static void showScreenShotDialog(XComponent aOwner, UIContext aUIContext, Image aScreenShot) {
            ScreenShotDialog dialog = new ScreenShotDialog(aScreenShot);
            XWindow window = aOwner.getXWindowOrNull();
            // Only an OK button is shown because the cancel button is hidden. The owner window may
            // be null when the component is not yet in a window.
            DialogBuilder.forOKCancel(aUIContext)
                    .content(dialog.contentPanel)
                    .title(UIText.DE("Screenshot bearbeiten"))
                    .owner(window)
                    .cancelButtonHidden()
                    .onCommit(dialog::commitScreenShot)
                    .create()
                    .show();
        }

        private void resetDrawModel(Image aScreenShot) {
            DrawModel model = drawEditor.getDrawModel();
            model.clear();
            // A null image gives an empty 400 by 400 canvas instead of a background image.
            if (aScreenShot != null) {
                model.replaceBackgroundImage(aScreenShot);
            } else {
                model.setSize(400, 400);
            }
        }

        private void layoutContent() {
            contentPanel.setBackground(new Color(ColorStore.ALICE_BLUE.getRGB()));

            FormLayout layout = FormLayout.createEmbeddedDefault(contentPanel);
            layout.setHideMode(FormLayout.HideMode.REMOVE_NOTHING);
            layout.add(0, 1, drawEditor, FormLayout.BOTH_FILL);
            // Letting the editor take spare width and height makes the drawing area grow with the
            // dialog.
            layout.addColumnToFillIfSpaceAvailable(drawEditor);
            layout.addRowToFillIfSpaceAvailable(drawEditor);

        }

        private void commitScreenShot(@NotNull Runnable r) {
            // Copying happens before r runs, so the clipboard already holds the edited image when
            // the commit continues.
            drawEditor.copyAsImageToClipboard();
            r.run();
        }
    }

    public EditScreenShotUserAction(UIContext aUiContext) {
        super(aUiContext, UIText.DE("Screenshot bearbeiten"));
    }

    @Override
    protected void execute(ActionEvent aActionEvent) {
        LNSwingUtilities.invokeLater(() -> {
            try {
                Image screenShot = ImageClipboardContent.imageFromClipboard();
                if (screenShot == null) {
                    // The capture rectangle is the window's bounds in screen coordinates. For
                    // example, a window at 100,50 sized 800 by 600 captures the 800 by 600 region
                    // starting at 100,50.
                    Size size = getUIContext().getUiContainer().getXWindow().getSize();
                    Point location = getUIContext().getUiContainer().getXWindow().getLocation();
                    screenShot = new Robot().createScreenCapture(new Rectangle(new java.awt.Point(location.x, location.y),
                            new Dimension(size.width, size.height)));
                }

                ScreenShotDialog.showScreenShotDialog(getUIContext().getUiContainer(), getUIContext(), screenShot);
            } catch (AWTException e) {
                // new Robot() throws AWTException when the platform does not allow low-level input
                // control. The exception is rethrown unchecked from inside the deferred task.
                throw new RuntimeException(e);
            }
        });
    }

}
