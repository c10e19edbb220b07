/*
 * Runs the multi-select search dialog against the account engine of the single-select test. A
 * typed term is committed and searched, hits are clicked into the selection, and OK returns them.
 * showDialog is queued on the event thread, and its result arrives through a future once the
 * dialog closes.
 */
package com.calnolio.lisa.widgets.selectionsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.field.StringField;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import ln.base_data.i18n.UIText;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class SearchAndMultiSelectDialogCreatorTest {

	/**
	 * Shared with the single-select test, so both dialogs search the same three accounts.
	 */
	private static final List<DefaultSearchResult> ACCOUNTS = SearchAndSingleSelectDialogCreatorTest.ACCOUNTS;
	private static final SearchEngine<DefaultSearchResult> ENGINE = SearchAndSingleSelectDialogCreatorTest.ENGINE;

	/**
	 * Sends one left-button release at (2, 2) on the panel showing this account; the test uses
	 * this release to select a hit.
	 */
	private static void click(DefaultSearchResult account) throws Exception {
		ResultPanel<?> panel = Shown.find(ResultPanel.class, p -> p.getResult() == account);
		SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1)));
	}

	/** Clicked hits gather (each once) in the selection; OK, usable only then, hands them over. */
	@Test
	@Timeout(60)
	void clickedHitsAreTakenWithOK() throws Exception {
		UIContainer frame = RunningClient.frame();
		CompletableFuture<ComplexDataResult<List<DefaultSearchResult>>> result = new CompletableFuture<>();
		SwingUtilities.invokeLater(() -> result.complete(SearchAndMultiSelectDialogCreator.showDialog(frame.getUIContext(), ENGINE, UIText.DE("Konto"))));
		StringField field = Shown.find(StringField.class);
		// Limited to the window that holds the search field, so another OK button on screen is not
		// picked.
		AbstractButton ok = Shown.find(AbstractButton.class, b -> "OK".equals(b.getText()) && SwingUtilities.isDescendingFrom(b, SwingUtilities.getWindowAncestor(field)));
		// With nothing selected, OK starts disabled.
		assertFalse(ok.isEnabled());

		SwingUtilities.invokeAndWait(() -> {
			field.setText("Bank");
			field.commitEditing(); // as when the focus leaves the field
		});
		Shown.click("Suchen");
		// Waits for "2 Treffer", so the hit panels exist before they are clicked.
		Shown.find(JLabel.class, l -> "2 Treffer".equals(l.getText()));
		// Clicks the third, the second, then the third account again. The repeat adds nothing, so
		// the selection is [third, second] in first-click order, as the end of the test checks.
		click(ACCOUNTS.get(2));
		click(ACCOUNTS.get(1));
		click(ACCOUNTS.get(2));
		assertTrue(ok.isEnabled());
		SwingUtilities.invokeLater(ok::doClick);
		ComplexDataResult<List<DefaultSearchResult>> taken = result.get(10, TimeUnit.SECONDS);
		assertFalse(taken.wasDialogCanceled());
		assertEquals(List.of(ACCOUNTS.get(2), ACCOUNTS.get(1)), taken.getResult());
	}
}
