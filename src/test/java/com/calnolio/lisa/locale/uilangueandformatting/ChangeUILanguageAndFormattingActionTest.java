/*
 * Drives the language and formatting dialog of the running client from its Extras menu through the
 * choose helper, then checks the UI, the formatters and the saved settings file. Each test records
 * the current settings map first. In finally it disposes any dialog of that title, restores the
 * map and writes the old value back into the application config. Later tests therefore see the
 * original state even when an assertion fails.
 */
package com.calnolio.lisa.locale.uilangueandformatting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.application.ApplicationConfig;
import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.datawrapper.data.DataTypeCellFormatFactory;
import com.calnolio.lisa.locale.UIDateFormat;
import com.calnolio.lisa.locale.UILanguageTag;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;

import java.awt.Dialog;
import java.awt.Window;
import java.nio.file.Files;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.time.point.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Extras -> "Sprache und Formatierung ändern" of the started client: a date format chosen in the dialog is taken by
 * the UI at OK, shown in date table cells and written into the settings file; the dialog opens again to set it back.
 * English chosen there names the menus from the shipped English dictionary and is written into the settings file.
 */
class ChangeUILanguageAndFormattingActionTest {

	private static final String TITLE = "Sprache und Formatierung ändern";

	@Test
	@Timeout(60)
	void chosenDateFormatIsAppliedAndSaved() throws Exception {
		UIContainer frame = RunningClient.frame();
		// Snapshot of all language and formatting settings, restored with updateBy at the end.
		Map<String, Object> before = UILocaleManager.getInstance().getUILanguageAndFormattingAsMap();
		UIDateFormat old = UILocaleManager.getUIDateFormat();
		try {
			choose(frame, UIDateFormat.YYYY_MM_DD_HYPHENATED);
			assertEquals(UIDateFormat.YYYY_MM_DD_HYPHENATED, UILocaleManager.getUIDateFormat());
			// 1999-01-31 has a month below ten and a day above twelve, so both the field order and
			// the zero padding are visible in the output.
			assertEquals("1999-01-31", DisplayDataFormatContextManager.toDisplayString(Date.valueOf(1999, 1, 31)));
			// The cell formatter for the Date type is obtained after the change and must show the
			// same format.
			assertEquals("1999-01-31", DataTypeCellFormatFactory.getCellFormatForDataType(null, Date.TYPE, false)
					.getCellContentFormatter().toString(Date.valueOf(1999, 1, 31)));
			// save writes the settings file, where the format is expected as its quoted enum name.
			ApplicationConfig.get().save();
			assertTrue(Files.readString(RunningClient.home().resolve("config/lisa.xml")).contains("\"YYYY_MM_DD_HYPHENATED\""));

			// Choosing the old value through the dialog again shows that the dialog opens a second
			// time.
			choose(frame, old);
			assertEquals(old, UILocaleManager.getUIDateFormat());
		} finally {
			closeDialog();
			UILocaleManager.getInstance().updateBy(before);
			ApplicationConfig.get().setUIDateFormat(old);
		}
	}

	@Test
	@Timeout(60)
	void chosenEnglishNamesTheMenusFromTheShippedDictionary() throws Exception {
		UIContainer frame = RunningClient.frame();
		Map<String, Object> before = UILocaleManager.getInstance().getUILanguageAndFormattingAsMap();
		UILanguageTag old = ApplicationConfig.get().getUILanguageTag();
		try {
			choose(frame, UILanguageTag.ENGLISH);
			JMenuBar bar = frame.getOrCreateLNMenuBar();
			// After switching to English, the first three menus are expected to read File, Tools
			// and Help.
			assertEquals("File Tools Help",
					Shown.onEDT(() -> bar.getMenu(0).getText() + " " + bar.getMenu(1).getText() + " " + bar.getMenu(2).getText()));
			ApplicationConfig.get().save();
			assertTrue(Files.readString(RunningClient.home().resolve("config/lisa.xml")).contains("\"ENGLISH\""));
		} finally {
			closeDialog();
			UILocaleManager.getInstance().updateBy(before);
			ApplicationConfig.get().setUILanguageTag(old);
		}
	}

	/**
	 * Disposes every dialog with the dialog's title. Nothing happens when none is left open.
	 */
	private static void closeDialog() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof Dialog && TITLE.equals(((Dialog) window).getTitle())) {
					window.dispose();
				}
			}
		});
	}

	/** Opens the dialog from the Extras menu, chooses the date format or language and clicks OK. */
	private static void choose(UIContainer frame, Enum<?> choice) throws Exception {
		// Posted later because the click opens the dialog, which Shown.find below then waits for.
		SwingUtilities.invokeLater(() -> {
			JMenu extras = Shown.in(frame.getOrCreateLNMenuBar(), JMenu.class, m -> "Extras".equals(m.getText()));
			for (int i = 0; i < extras.getItemCount(); i++) {
				if (TITLE.equals(extras.getItem(i).getText())) {
					extras.getItem(i).doClick();
				}
			}
		});
		// Picks the selection field whose current item is of the choice's enum type, so the same
		// helper serves date formats and languages.
		ListSelectionField choices = Shown.find(ListSelectionField.class, f -> choice.getDeclaringClass().isInstance(f.getSelectedItem()));
		SwingUtilities.invokeAndWait(() -> {
			// Selects by the enum's ordinal, so the field's items must follow the enum's
			// declaration order. The selection is committed before OK is clicked.
			choices.setSelectedIndex(choice.ordinal());
			choices.commitEditing();
		});
		Shown.click("OK");
	}
}
