/*
 * Runs the single-select search dialog against a small in-memory engine. An empty search shows a
 * prompt, a committed term lists its hits, and one click on a hit closes the dialog with that hit.
 * ACCOUNTS and ENGINE are package-visible so the multi-select test can reuse them.
 */
package com.calnolio.lisa.widgets.selectionsearch;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.field.StringField;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import ln.base_data.Data;
import ln.base_data.text.Name;
import ln.base_data.text.Text;
import ln.base_data.time.point.UTC_MS;
import ln.base_data.other.Symbol;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class SearchAndSingleSelectDialogCreatorTest {

	/**
	 * Builds a hit from the id and name, with "Konten/" plus the name and "Konto" as text fields
	 * and NIL for the rest.
	 */
	private static DefaultSearchResult account(long id, String name) {
		return new DefaultSearchResult(Name.valueOf(name), id, Text.valueOf("Konten/" + name), Symbol.NIL, Text.NIL, Text.valueOf("Konto"), Text.NIL, true);
	}

	/**
	 * The ids run from 1 to 3. Tests pick accounts by list index, so index 1 is "Bank".
	 */
	static final List<DefaultSearchResult> ACCOUNTS = List.of(account(1, "Kasse"), account(2, "Bank"), account(3, "Bankgebühren"));

	/** Finds the accounts whose name holds the text; also used by the multi-select test. */
	static final SearchEngine<DefaultSearchResult> ENGINE = new SearchEngine<>() {
		@Override
		public ResultContainer<DefaultSearchResult> search(String text, Map<String, List<Data>> facets, List<FieldContainer> fields, boolean existingOnly) {
			// An empty term finds nothing. Any other term keeps, in list order, each account whose
			// toString contains it, matched case-sensitively.
			List<DefaultSearchResult> found = text.isEmpty() ? List.of()
					: ACCOUNTS.stream().filter(a -> a.toString().contains(text)).collect(Collectors.toList());
			// The found list and the searched term go back in the container.
			return new ResultContainer<>(found, false, text, Map.of());
		}

		@Override
		public Map<String, FacetContainer> getAllFacets() {
			// No facets, fields or dates are offered, and both facet names are null.
			return Map.of();
		}

		@Override
		public List<FieldContainer> getAllFields() {
			return List.of();
		}

		@Override
		public List<UTC_MS[]> readModifyingDates(List<String> projects) {
			return List.of();
		}

		@Override
		public String getTypeFacetName() {
			return null;
		}

		@Override
		public String getWorkspaceFacetName() {
			return null;
		}
	};

	/**
	 * Returns once a label with exactly this text is found. Because the match is exact, "2
	 * Treffer" does not match any other count.
	 */
	private static void status(String text) throws Exception {
		Shown.find(JLabel.class, l -> text.equals(l.getText()));
	}

	/** An empty search asks for a term; the typed one lists the hits, and a click on one takes it. */
	@Test
	@Timeout(60)
	void clickedHitOfTheTypedSearchIsTaken() throws Exception {
		UIContainer frame = RunningClient.frame();
		CompletableFuture<ComplexDataResult<DefaultSearchResult>> result = new CompletableFuture<>();
		// Queued, because showDialog returns only with the result; the future carries that result
		// to the test thread.
		SwingUtilities.invokeLater(() -> result.complete(SearchAndSingleSelectDialogCreator.showDialog(frame.getUIContext(), ENGINE, null, null)));
		StringField field = Shown.find(StringField.class);
		// Searching before any term is committed must show the prompt text.
		Shown.click("Suchen");
		status("Bitte geben Sie einen Suchbegriff ein.");

		SwingUtilities.invokeAndWait(() -> {
			field.setText("Bank");
			field.commitEditing(); // as when the focus leaves the field
		});
		Shown.click("Suchen");
		status("2 Treffer");
		// Found by identity with the second account, the one the engine returned.
		ResultPanel<?> bank = Shown.find(ResultPanel.class, p -> p.getResult() == ACCOUNTS.get(1));
		// A single release on the hit is enough to take it. It is queued because it closes the
		// dialog and lets showDialog return.
		SwingUtilities.invokeLater(() -> bank.dispatchEvent(new MouseEvent(bank, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1)));
		ComplexDataResult<DefaultSearchResult> taken = result.get(10, TimeUnit.SECONDS);
		assertFalse(taken.wasDialogCanceled());
		// assertSame checks that the dialog hands back the engine's own object, not an equal one.
		assertSame(ACCOUNTS.get(1), taken.getResult());
	}
}
