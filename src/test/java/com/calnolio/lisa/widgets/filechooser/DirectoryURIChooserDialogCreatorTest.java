/*
 * Opens the running client's directory chooser twice: once pressing OK with nothing typed,
 * expecting the empty directory, and once after typing a temporary directory's path, expecting
 * that path back. Each dialog is opened with invokeLater, and its result arrives through a future
 * that the test thread waits on.
 */
package com.calnolio.lisa.widgets.filechooser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.widgets.LNFileNameEditor;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.StringField;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import ln.base_data.i18n.UIText;
import ln.base_data.text.VarChar;
import ln.base_data.uri.DirectoryURI;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class DirectoryURIChooserDialogCreatorTest {

	/**
	 * Opens a directory chooser in write mode, titled in German with OK as its button text, and
	 * returns a future that is completed with the dialog's result when showDialog returns.
	 */
	private static CompletableFuture<ComplexDataResult<DirectoryURI>> open(UIContainer frame) {
		CompletableFuture<ComplexDataResult<DirectoryURI>> result = new CompletableFuture<>();
		SwingUtilities.invokeLater(() -> result.complete(DirectoryURIChooserDialogCreator.showDialog(frame.getUIContext(), UIText.DE("Protokollordner"), null,
				new AbstractFileChooserDialogBuilder.ExtensionsDialogConfig(VarChar.valueOf("OK"), FileSelectionMode.DIRECTORY, null, 0), Mode.WRITE)));
		return result;
	}

	/** The directory typed into the chooser dialog is returned; with none typed OK returns no directory. */
	@Test
	@Timeout(60)
	void typedDirectoryIsReturned(@TempDir Path dir) throws Exception {
		UIContainer frame = RunningClient.frame();
		CompletableFuture<ComplexDataResult<DirectoryURI>> empty = open(frame);
		// Finding the editor first makes sure the dialog is showing before OK is clicked.
		Shown.find(LNFileNameEditor.class);
		Shown.click("OK");
		// The result must be the NIL constant itself, not just an equal value.
		assertSame(DirectoryURI.NIL, empty.get(10, TimeUnit.SECONDS).getResult());

		CompletableFuture<ComplexDataResult<DirectoryURI>> typed = open(frame);
		// The predicate accepts any StringField, so this is the first one inside the file name
		// editor.
		StringField name = Shown.in(Shown.find(LNFileNameEditor.class), StringField.class, f -> true);
		SwingUtilities.invokeAndWait(() -> {
			name.setText(dir.toString());
			name.commitEditing(); // as when the focus leaves the field
		});
		Shown.click("OK");
		ComplexDataResult<DirectoryURI> chosen = typed.get(10, TimeUnit.SECONDS);
		assertFalse(chosen.wasDialogCanceled());
		// Compares the path string, not the URI object, with the temporary directory's path.
		assertEquals(dir.toString(), chosen.getResult().getPath().stringValue());
	}
}
