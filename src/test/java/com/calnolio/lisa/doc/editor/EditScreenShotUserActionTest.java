/*
 * Runs EditScreenShotUserAction in the running client with an empty clipboard and draws a frame
 * shape in the drawing editor. After OK it compares the image put on the clipboard with the window
 * size and with the captured background.
 */
package com.calnolio.lisa.doc.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.clipboard.ClipboardContent;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.draw.Coordinate;
import com.calnolio.lisa.widgets.draw.DrawActions;
import com.calnolio.lisa.widgets.draw.DrawEditor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import ln.base_data.i18n.UIText;
import ln.ui_data.geom.Size;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class EditScreenShotUserActionTest {

	/** With no image on the clipboard the client's window is captured; a frame drawn on it goes to the clipboard on OK. */
	@Test
	@Timeout(60)
	void annotatedScreenShotOfTheWindowGoesToTheClipboard() throws Exception {
		UIContext context = RunningClient.frame().getUIContext();
		// With the clipboard cleared, the action captures the client's window instead of an image
		// already on the clipboard.
		ClipboardContent.clearClipboard();
		new EditScreenShotUserAction(context).executeNow(null);
		DrawEditor drawing = Shown.find(DrawEditor.class);
		// A frame oval is started at (10, 10), and then the recording is committed, both on the
		// event dispatch thread.
		SwingUtilities.invokeAndWait(() -> {
			new DrawActions.NewStrongFrameOvalAction(new Coordinate(10, 10), drawing, DrawActions.NewStrongFrameOvalAction.TYPE_FRAME,
					UIText.DE("Hinweis-Rahmen")).executeNow(null);
			new DrawActions.CommitRecordingAction(drawing).executeNow(null);
		});
		Shown.click("OK");

		Size window = context.getUiContainer().getXWindow().getSize();
		BufferedImage shot = (BufferedImage) ClipboardContent.imageFromClipboard();
		// The clipboard image has the window's width and height, so the whole window was captured.
		assertEquals(window.width, shot.getWidth());
		assertEquals(window.height, shot.getHeight());
		// The background data are decoded back to an image. The pixel at (10, 10), where the frame
		// starts, must differ between that image and the clipboard image.
		BufferedImage captured = ImageIO.read(new ByteArrayInputStream(drawing.getDrawModel().getBackgroundData()));
		assertNotEquals(captured.getRGB(10, 10), shot.getRGB(10, 10), "the frame's corner is drawn over the capture");
	}
}
