/*
 * Puts a Text value into a bare AccountModel, builds the field on the event thread and fires a
 * locale change. It then checks the text the field shows.
 */
package com.calnolio.lisa.panelwidgets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnolio.lisa.widgets.Shown;

import ln.base_data.text.Text;

import org.junit.jupiter.api.Test;

/**
 * A locale change shows the model value again as the field's formatter makes it.
 */
class LocalizablePanelStringFieldTest {

	@Test
	void aLocaleChangeShowsTheValueThroughTheFormatter() throws Exception {
		Shown.startInGerman();
		DetailPanelDialogCreatorTest.AccountModel model = new DetailPanelDialogCreatorTest.AccountModel();
		// The value is a Text, not a String, so the shown text has to come through the formatter.
		model.set("name", Text.valueOf("Kasse"));
		String shown = Shown.onEDT(() -> {
			LocalizablePanelStringField field = new LocalizablePanelStringField(model, "name", new PanelStringField.TextValueFormatter());
			field.localeChanged();
			return field.getText();
		});
		assertEquals("Kasse", shown);
	}
}
