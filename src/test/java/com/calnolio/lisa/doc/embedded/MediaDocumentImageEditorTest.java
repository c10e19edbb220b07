/*
 * Opens a rich-text dialog on a document holding one image, double-clicks the image to open the
 * image editor, draws a frame and saves it, then confirms with OK. The dialog runs on the event
 * thread while the test thread finds its components and drives them. The test then waits for the
 * dialog's result and checks that the returned image carries the drawn part.
 */
package com.calnolio.lisa.doc.embedded;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.ObjectContent;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.ui.DescriptionPanel;
import com.calnolio.lisa.doc.ui.HTMLEditorDialogCreator;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.draw.Coordinate;
import com.calnolio.lisa.widgets.draw.DrawActions;
import com.calnolio.lisa.widgets.draw.DrawEditor;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import ln.base_data.i18n.UIText;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class MediaDocumentImageEditorTest {

	/**
	 * Reads the image back from the first object run of the first paragraph, which is where the
	 * test puts it.
	 */
	private static MediaDocumentImage image(MediaDocument document) {
		ParagraphBlock paragraph = (ParagraphBlock) document.getBlock(0);
		return (MediaDocumentImage) ((ObjectContent) paragraph.getContentChildren()[0]).getMediaDocumentObject();
	}

	/** A double-click on an image in the rich-text dialog opens the image editor; a frame drawn and saved there is in the document OK hands back. */
	@Test
	@Timeout(60)
	void frameDrawnOnADocumentImageIsSavedIntoTheDocument() throws Exception {
		UIContext context = RunningClient.frame().getUIContext();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An empty 120 by 60 PNG is enough, as only the drawn frame is checked.
		ImageIO.write(new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB), "png", png);
		MediaDocument document = new MediaDocument();
		document.addBlock(new ParagraphBlock(new ObjectContent(new MediaDocumentImage(1, png.toByteArray(), 120, 60, false, 1f, 1f))));
		CompletableFuture<ComplexDataResult<MediaDocument>> result = new CompletableFuture<>();
		// showDialog hands back the result once the dialog closes, so it runs later on the event
		// thread while this thread goes on to drive the dialog.
		SwingUtilities.invokeLater(() -> result.complete(
				HTMLEditorDialogCreator.showDialog(context, "description", UIText.DE("Notiz"), true, Mode.WRITE, document)));
		HTMLEditor editor = Shown.find(DescriptionPanel.class).getDescriptionHTMLEditor().getHTMLEditor();

		SwingUtilities.invokeLater(() -> {
			try {
				Rectangle at = editor.modelToView(0);
				// Position 0 to 1 selects the image object, and the double-click lands 5 pixels
				// inside its view rectangle.
				editor.select(0, 1);
				editor.dispatchEvent(new MouseEvent(editor, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
						InputEvent.BUTTON1_DOWN_MASK, at.x + 5, at.y + 5, 2, false, MouseEvent.BUTTON1));
			} catch (Exception e) {
				// The Runnable cannot throw modelToView's checked exception, so it is rethrown
				// unchecked.
				throw new IllegalStateException(e);
			}
		});
		DrawEditor drawing = Shown.find(DrawEditor.class);
		// invokeAndWait makes sure the frame is created and committed before Save is clicked.
		SwingUtilities.invokeAndWait(() -> {
			new DrawActions.NewStrongFrameOvalAction(new Coordinate(10, 10), drawing, DrawActions.NewStrongFrameOvalAction.TYPE_FRAME,
					UIText.DE("Hinweis-Rahmen")).executeNow(null);
			new DrawActions.CommitRecordingAction(drawing).executeNow(null);
		});
		Shown.click("Speichern");
		Shown.click("OK");
		// The timeout bounds the wait if OK did not close the dialog.
		ComplexDataResult<MediaDocument> closed = result.get(10, TimeUnit.SECONDS);
		assertFalse(closed.wasDialogCanceled());
		// One drawn frame gives exactly one part on the image.
		assertEquals(1, image(closed.getResult()).getDocumentImagePartCount());
	}
}
