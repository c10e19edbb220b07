/*
 * Checks three things. A language context applies its language only while its code runs, after
 * which the user's setting returns. Registered localizables are told of a language change. A
 * marked mnemonic is removed from translated text.
 */
package com.calnolio.lisa.locale;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnolio.lisa.widgets.util.MnemonicalText;

import java.util.concurrent.atomic.AtomicInteger;

import ln.base_data.i18n.UIText;
import ln.base_locale.UINumberFormat;

import org.junit.jupiter.api.Test;

class UILocaleManagerTest {

	@Test
	void threadSettingsOverrideTheUsersOnlyWhileTheyRun() {
		UILocaleManager.getInstance().updateByUILanguageTag(UILanguageTag.GERMAN);
		// The other settings are null; inside the context the date format is still dotted
		// day-month-year.
		new LanguageAndFormattingContext(UILanguageTag.ENGLISH, null, null, null).runInLocaleContext(() -> {
			assertEquals(UILanguageTag.ENGLISH, UILocaleManager.getTranslationService().getUILanguageTag());
			assertEquals(UIDateFormat.DD_MM_YYYY_DOTTED, UILocaleManager.getUIDateFormat());
		});
		assertEquals(UILanguageTag.GERMAN, UILocaleManager.getTranslationService().getUILanguageTag());

		AtomicInteger changes = new AtomicInteger();
		// Counts calls; one language update should call it exactly once.
		Localizable localizable = changes::incrementAndGet;
		UILocaleManager.getInstance().addLocalizableWeakReference(localizable);
		UILocaleManager.getInstance().updateByUILanguageTag(UILanguageTag.ENGLISH);
		assertEquals(1, changes.get());
		assertEquals(UINumberFormat.COMMA_GROUPING_SEPARATOR_WITH_DOT_DECIMAL_SEPARATOR, UILocaleManager.getUINumberFormat());
		// Restores German for later tests in the same JVM.
		UILocaleManager.getInstance().updateByUILanguageTag(UILanguageTag.GERMAN);
	}

	@Test
	void theMarkedMnemonicIsTakenOutOfTheText() {
		MnemonicalText ok = UILocaleManager.translateMnemonicalText(UIText.GLOBAL("&_OK"));
		assertEquals("OK", ok.getText());
		assertEquals('O', ok.getMnemonic());
		// An ampersand at the end marks nothing, so the mnemonic is the null character.
		assertEquals('\0', UILocaleManager.translateMnemonicalText(UIText.GLOBAL("Plain &")).getMnemonic());
	}
}
