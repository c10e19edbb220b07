/*
 * Drives the rich-text dialog of a table cell in the running client. It sends key events and
 * actions to the dialog's HTMLEditor on the event thread, then compares the document model or what
 * OK hands back. The dialog's result completes a CompletableFuture, which the test waits on after
 * clicking OK.
 */
package com.calnolio.lisa.doc.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLStructureEditor;
import com.calnolio.lisa.doc.editor.actions.NewInfoBlockAction;
import com.calnolio.lisa.doc.editor.actions.NewListAction;
import com.calnolio.lisa.doc.html.InfoBlock;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TextContent;
import com.calnolio.lisa.doc.html.TranslatableTextContent;
import com.calnolio.lisa.locale.UILanguageTag;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.treetable.LNTreeTable;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import ln.base_data.i18n.UIText;
import ln.base_data.locale.LanguageTag;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class HTMLEditorDialogCreatorTest {

	/**
	 * Builds a paragraph whose contents come in the given order, used as the expected value in
	 * equals checks.
	 */
	private static ParagraphBlock paragraph(TextContent first, TextContent... more) {
		ParagraphBlock paragraph = new ParagraphBlock(first);
		for (TextContent text : more) {
			paragraph.addContent(text);
		}
		return paragraph;
	}

	/** @return the first block of the document the dialog's model holds now */
	private static MediaBlock shown(HTMLEditor editor) throws Exception {
		// A one-element array lets the lambda on the event thread hand the block back, since a
		// lambda can't assign a local variable.
		MediaBlock[] shown = new MediaBlock[1];
		SwingUtilities.invokeAndWait(() -> shown[0] = editor.getDocumentSource().getMediaDocument().getBlock(0));
		return shown[0];
	}

	private static void key(HTMLEditor editor, int id, int modifiers, int code, char c) throws Exception {
		// dispatchEvent on the event thread runs the editor's own key handling, as for a real
		// keystroke.
		SwingUtilities.invokeAndWait(() -> editor.dispatchEvent(new KeyEvent(editor, id, System.currentTimeMillis(), modifiers, code, c)));
	}

	private static void type(HTMLEditor editor, String text) throws Exception {
		for (char c : text.toCharArray()) {
			// KEY_TYPED with VK_UNDEFINED is how AWT reports a typed character, so each character
			// is inserted as text.
			key(editor, KeyEvent.KEY_TYPED, 0, KeyEvent.VK_UNDEFINED, c);
		}
	}

	/**
	 * Opens the rich-text dialog of a table cell on one paragraph "Umsatz", the caret after its text.
	 *
	 * @param result takes what the dialog hands back when it closes
	 */
	private static HTMLEditor openOnUmsatz(CompletableFuture<ComplexDataResult<MediaDocument>> result) throws Exception {
		UIContext context = RunningClient.frame().getUIContext();
		MediaDocument document = new MediaDocument();
		document.addBlock(paragraph(new TextContent("Umsatz")));
		// invokeLater, because the dialog's result is only there once it closes, while the test
		// thread must go on to find the open editor.
		SwingUtilities.invokeLater(() -> result.complete(
				HTMLEditorDialogCreator.showDialog(context, "description", UIText.DE("Notiz"), true, Mode.WRITE, document)));
		HTMLEditor editor = Shown.find(DescriptionPanel.class).getDescriptionHTMLEditor().getHTMLEditor();
		// Offset 6 falls just after the six characters of "Umsatz", so typed text is appended.
		SwingUtilities.invokeAndWait(() -> editor.setCaretPosition(6));
		return editor;
	}

	/**
	 * The rich-text dialog of a table cell: typed text is made bold, the bold is undone, the master key shows the
	 * structure of the edited document, OK hands back the typed text in the one paragraph the document had.
	 */
	@Test
	@Timeout(60)
	void typedTextIsMadeBoldAndUndone() throws Exception {
		CompletableFuture<ComplexDataResult<MediaDocument>> result = new CompletableFuture<>();
		HTMLEditor editor = openOnUmsatz(result);
		type(editor, " steigt");
		// " steigt" joins the existing text content instead of starting a new one.
		assertEquals(paragraph(new TextContent("Umsatz steigt")), shown(editor));

		SwingUtilities.invokeAndWait(() -> {
			// Offsets 7 to 13 select "steigt": "Umsatz " takes 7 characters, and "steigt" takes 6
			// more.
			editor.select(7, 13);
			editor.getActionMap().get("ApplyStrongCharacterStyle").actionPerformed(new ActionEvent(editor, 0, null));
		});
		// Bold splits the text into two contents, the second with the c_strong style.
		assertEquals(paragraph(new TextContent("Umsatz "), new TextContent("steigt", "c_strong")), shown(editor));

		// Ctrl+Z undoes the bold, and the paragraph returns to a single plain text content.
		key(editor, KeyEvent.KEY_PRESSED, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_Z, 'z');
		assertEquals(paragraph(new TextContent("Umsatz steigt")), shown(editor));

		// Ctrl+Alt+Shift+M opens the structure view. Its tree table's root must be the very root
		// element of the editor's document.
		key(editor, KeyEvent.KEY_PRESSED, KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_M, 'm');
		HTMLStructureEditor structure = Shown.find(HTMLStructureEditor.class);
		assertSame(editor.getHTMLEditorDocument().getDefaultRootElement(),
				Shown.in(structure, LNTreeTable.class, t -> true).getModel().getRoot());
		// Closing the structure window leaves the rich-text dialog as the window for the OK click.
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(structure).dispose());

		Shown.click("OK");
		ComplexDataResult<MediaDocument> closed = result.get(10, TimeUnit.SECONDS);
		assertFalse(closed.wasDialogCanceled());
		assertArrayEquals(new MediaBlock[] {paragraph(new TextContent("Umsatz steigt"))}, closed.getResult().getBlockChildren());
	}

	/** Enter at the end of a paragraph starts a new paragraph after it, which takes the text typed next. */
	@Test
	@Timeout(60)
	void enterAtParagraphEndStartsANewParagraph() throws Exception {
		CompletableFuture<ComplexDataResult<MediaDocument>> result = new CompletableFuture<>();
		HTMLEditor editor = openOnUmsatz(result);
		// Enter is pressed with the caret at offset 6, the end of "Umsatz".
		key(editor, KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_ENTER, '\n');
		type(editor, "Kosten");

		Shown.click("OK");
		ComplexDataResult<MediaDocument> closed = result.get(10, TimeUnit.SECONDS);
		assertArrayEquals(new MediaBlock[] {paragraph(new TextContent("Umsatz")), paragraph(new TextContent("Kosten"))},
				closed.getResult().getBlockChildren());
	}

	/** A text shown in the chosen language that gets shorter keeps the caret at the end of the rebuilt text. */
	@Test
	@Timeout(60)
	void caretAtTheEndStaysInsideAShorterTranslation() throws Exception {
		UIContext context = RunningClient.frame().getUIContext();
		MediaDocument document = new MediaDocument();
		// German "Umsatzsteigerung" with English "Sales". Switching to German first makes the
		// dialog show the 16-character German text.
		document.addBlock(new ParagraphBlock(new TranslatableTextContent(UIText.textDE("Umsatzsteigerung").text(LanguageTag.en_US, "Sales").build())));
		UILocaleManager.getInstance().updateByUILanguageTag(UILanguageTag.GERMAN);
		CompletableFuture<ComplexDataResult<MediaDocument>> result = new CompletableFuture<>();
		SwingUtilities.invokeLater(() -> result.complete(
				HTMLEditorDialogCreator.showDialog(context, "description", UIText.DE("Notiz"), true, Mode.WRITE, document)));
		HTMLEditor editor = Shown.find(DescriptionPanel.class).getDescriptionHTMLEditor().getHTMLEditor();
		try {
			SwingUtilities.invokeAndWait(() -> {
				// Offset 16 is the end of "Umsatzsteigerung". Switching to English rebuilds the
				// text as the 5-character "Sales", so the caret has to move back inside it.
				editor.setCaretPosition(16);
				UILocaleManager.getInstance().updateByUILanguageTag(UILanguageTag.ENGLISH);
			});
			assertEquals(editor.getDocument().getLength(), editor.getCaretPosition());
		} finally {
			// Restoring German and closing the dialog in finally leaves the locale and windows as
			// they were for the next tests.
			UILocaleManager.getInstance().updateByUILanguageTag(UILanguageTag.GERMAN);
			Shown.click("OK");
			result.get(10, TimeUnit.SECONDS);
		}
	}

	/** The paragraph at the caret can become an info block or a list while the editor is editable, not once it is read-only. */
	@Test
	@Timeout(60)
	void newInfoBlockAndListOnlyWhileEditable() throws Exception {
		CompletableFuture<ComplexDataResult<MediaDocument>> result = new CompletableFuture<>();
		HTMLEditor editor = openOnUmsatz(result);
		// Slots 0 and 1 hold the info-block and list states while the editor is editable, and
		// slots 2 and 3 hold them after setEditable(false).
		boolean[] enabled = new boolean[4];
		SwingUtilities.invokeAndWait(() -> {
			// Two passes, with i at 0 and then 2. The first records the states while the editor is
			// editable, and the second records them after the first pass has made it read-only.
			for (int i = 0; i < 4; i += 2) {
				enabled[i] = new NewInfoBlockAction(editor, InfoBlock.TYPE_TIP).isEnabled();
				enabled[i + 1] = new NewListAction(editor, false).isEnabled();
				editor.setEditable(false);
			}
		});
		Shown.click("OK");
		result.get(10, TimeUnit.SECONDS);
		// Asserted only after OK, so the dialog is closed even if the check fails.
		assertArrayEquals(new boolean[] {true, true, false, false}, enabled);
	}
}
