/*
 * Opens the translation dialog for a name on the Swing thread and reads its result through a
 * future, then checks that the list model of languages writes an inserted row back into a
 * panel-backed list. The dialog test edits the table model directly and presses OK. The second
 * test needs no visible UI.
 */
package com.calnolio.lisa.widgets.field.datafield.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import com.calnolio.lisa.panelwidgets.AbstractPanelModel;
import com.calnolio.lisa.ui.DefaultUIContext;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.listeditor.ListEditor;
import com.calnolio.lisa.widgets.table.DataItem;

import ln.base_data.i18n.UIName;
import ln.base_data.locale.LanguageTag;
import ln.base_data.text.Text;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The translation dialog of a name lists one row per language; a typed name replaces the old one and an emptied row is left out.
 */
class UINameComplexDataDialogCreatorTest {

	@BeforeAll
	static void startInGerman() {
		Shown.startInGerman();
	}

	@Test
	@Timeout(60)
	void typedTranslationsComeBackOnOK() throws Exception {
		UIName name = UIName.name(LanguageTag.de_DE, "Kunde").text(LanguageTag.en_US, "Customer").build();
		CompletableFuture<ComplexDataResult<UIName>> result = new CompletableFuture<>();
		// The result of showDialog reports whether the dialog was canceled, so the call returns
		// only once the dialog closes; it is queued with invokeLater and its result is handed to
		// the future the test thread waits on.
		SwingUtilities.invokeLater(() -> result.complete(
				UINameComplexDataDialogCreator.showDialog(new DefaultUIContext(null, null), Text.valueOf("Name"), Mode.WRITE, name)));
		ListEditor list = Shown.find(ListEditor.class);
		// Replaces the rows on the Swing thread. With de_DE "Kunde" and en_US "Customer" going in,
		// the expected result is only en_US "Client", so the row given an empty text drops out.
		SwingUtilities.invokeAndWait(() -> list.getLNTable().getModel().setDataItems(new DataItem[] {
				new DataItem(1, 1, "Client"), new DataItem(0, 1, Text.NIL) }));
		Shown.click("OK");
		// Waits at most ten seconds for the dialog to close after OK; the 60-second timeout bounds
		// the whole test.
		ComplexDataResult<UIName> ok = result.get(10, TimeUnit.SECONDS);
		assertFalse(ok.wasDialogCanceled());
		assertEquals(UIName.name(LanguageTag.en_US, "Client").build(), ok.getResult());
	}

	@Test
	void aLanguageAddedInAPanelBackedListKeepsTheOthers() {
		Map<String, Object> values = new HashMap<>();
		// Wrapped in an ArrayList so the list stays mutable.
		values.put("languages", new ArrayList<>(List.of(LanguageTag.de_DE, LanguageTag.en_US)));
		// A minimal panel model backed by the map; set stores the value and fires a property
		// change for its key.
		AbstractPanelModel panel = new AbstractPanelModel() {
			@Override
			public void set(String key, Object value) {
				values.put(key, value);
				firePropertyChange(key);
			}

			@Override
			public Object get(String key) {
				return values.get(key);
			}
		};
		LanguageListEditorModel model = new LanguageListEditorModel(panel, "languages", false);

		// Index 2 is the end of the two-entry list, so fr_FR is appended after de_DE and en_US and
		// the row count grows from 2 to 3.
		model.insertRow(2, LanguageTag.fr_FR);
		assertEquals(List.of(LanguageTag.de_DE, LanguageTag.en_US, LanguageTag.fr_FR), values.get("languages"));
		assertEquals(3, model.getRowCount());
	}
}
