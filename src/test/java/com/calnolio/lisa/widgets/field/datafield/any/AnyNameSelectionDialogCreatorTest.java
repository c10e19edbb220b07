/*
 * Drives the name dialog from the test thread while it runs on the Swing event thread. showDialog
 * is started with invokeLater, so the test can look up the dialog's kind selector and name field,
 * set and commit them on the event thread, and then click a button by its German label. The
 * dialog's return value travels back through a CompletableFuture, which is read only after OK has
 * been clicked.
 */
package com.calnolio.lisa.widgets.field.datafield.any;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

import com.calnolio.lisa.ui.DefaultUIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;

import ln.base_data.i18n.AnyName;
import ln.base_data.text.Name;
import ln.base_data.text.Text;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The name dialog opens empty; the chosen kind of name and the typed name come back as one name.
 */
class AnyNameSelectionDialogCreatorTest {

	@BeforeAll
	static void start() {
		Shown.startInGerman();
	}

	@Test
	@Timeout(60)
	void chosenKindAndTypedNameComeBack() throws Exception {
		// Carries showDialog's return value from the event thread to the test thread.
		CompletableFuture<ComplexDataResult<AnyName>> result = new CompletableFuture<>();
		// invokeLater returns at once, so the test thread can go on to operate the dialog while
		// showDialog is still running.
		SwingUtilities.invokeLater(() -> result.complete(
				AnyNameSelectionDialogCreator.showDialog(new DefaultUIContext(null, null), Text.valueOf("Name"), Mode.WRITE)));
		ListSelectionField kinds = Shown.find(ListSelectionField.class);
		// Selecting in the model and committing run together on the event thread, so the field
		// takes the chosen kind before the name is typed.
		SwingUtilities.invokeAndWait(() -> {
			kinds.getModel().setSelectedItem(AnyName.InternalType.NAME);
			kinds.commitEditing();
		});
		JFormattedTextField name = Shown.find(JFormattedTextField.class);
		Shown.onEDT(() -> {
			name.setText("Kunde");
			// setText alone leaves a formatted field's value unchanged; commitEdit parses the text
			// into its value.
			name.commitEdit();
			return null;
		});
		Shown.click("OK");
		// Waits at most ten seconds for showDialog to return after OK.
		ComplexDataResult<AnyName> ok = result.get(10, TimeUnit.SECONDS);
		assertFalse(ok.wasDialogCanceled());
		// The expected value converts a plain Name into an AnyName, matching the NAME kind chosen
		// above.
		assertEquals(AnyName.TYPE.convert(Name.valueOf("Kunde")), ok.getResult());
	}

	/** In WRITE mode as in READ mode the dialog's fields lie on its form panel, which fills the dialog. */
	@Test
	@Timeout(60)
	void theFieldsOfAWriteDialogLieOnItsFormPanel() throws Exception {
		SwingUtilities.invokeLater(() -> AnyNameSelectionDialogCreator.showDialog(new DefaultUIContext(null, null), Text.valueOf("Name"), Mode.WRITE));
		ListSelectionField kinds = Shown.find(ListSelectionField.class);
		// The predicate accepts any FormPanel in the dialog's window, and the check runs on the
		// event thread.
		boolean onForm = Shown.onEDT(() -> Shown.in(SwingUtilities.getWindowAncestor(kinds), FormPanel.class, f -> true).isAncestorOf(kinds));
		// The dialog is closed before asserting, so a failed check does not leave it open.
		Shown.click("Abbrechen");
		assertTrue(onForm);
	}
}
