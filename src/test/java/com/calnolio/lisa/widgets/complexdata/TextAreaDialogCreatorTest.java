/*
 * Checks TextAreaCellEditor: which texts count as multi-line content, and that the text dialog
 * opened by showDialog hands back the edited text when OK is clicked.
 */
package com.calnolio.lisa.widgets.complexdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import com.calnolio.lisa.ui.DefaultUIContext;
import com.calnolio.lisa.widgets.LNTextArea;
import com.calnolio.lisa.widgets.Shown;

import ln.base_data.text.Text;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A multi-line text cell is edited in the text dialog; one-line and empty texts never open it.
 */
class TextAreaDialogCreatorTest {

	@BeforeAll
	static void startInGerman() {
		Shown.startInGerman();
	}

	@Test
	@Timeout(60)
	void typedTextComesBackOnOK() throws Exception {
		TextAreaCellEditor editor = new TextAreaCellEditor(new DefaultUIContext(null, null));
		// A text with a line break needs the dialog and a one-line text does not; a cell holding a
		// break paints as "Details".
		assertTrue(editor.isComplexDataEditor("Zeile 1\nZeile 2"));
		assertFalse(editor.isComplexDataEditor("eine Zeile"));
		assertTrue(editor.isEmptyContent(""));
		assertEquals("Details", editor.getCellPaintContent("x\n"));

		CompletableFuture<ComplexDataResult<String>> result = new CompletableFuture<>();
		// showDialog returns only when the modal dialog closes, so it runs later on the event
		// thread and completes the future with its result.
		SwingUtilities.invokeLater(() -> result.complete(
				editor.showDialog(new DefaultUIContext(null, null), Text.valueOf("Details"), Mode.WRITE, false, "Zeile 1\nZeile 2")));
		LNTextArea area = Shown.find(LNTextArea.class);
		assertEquals("Zeile 1\nZeile 2", area.getText());
		SwingUtilities.invokeAndWait(() -> area.setText("Neu\nText"));
		Shown.click("OK");
		// Waits at most 10 s for the dialog to close after OK.
		ComplexDataResult<String> ok = result.get(10, TimeUnit.SECONDS);
		assertFalse(ok.wasDialogCanceled());
		assertEquals("Neu\nText", ok.getResult());
	}
}
