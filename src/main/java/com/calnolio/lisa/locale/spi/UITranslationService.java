package com.calnolio.lisa.locale.spi;

import com.calnolio.lisa.locale.UITimeFormat;
import com.calnolio.lisa.locale.uilangueandformatting.LanguageAndFormattingProvider;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import ln.base_data.locale.LanguageTag;
import ln.base_locale.BaseTranslationService;

/**
 * Interface that defines the methods used to access the translation and formatting facilities of one ui language.
 * <p>
 * It combines the interfaces {@link BaseTranslationService} (for general translation and general (Data-)formatting
 * facilities), and {@link LanguageAndFormattingProvider} (for formatting data).
 *
 * @see LanguageAndFormattingProvider
 * @see BaseTranslationService
 * @see com.calnolio.lisa.locale.UILocaleManager
 * @see UILocaleManagerService
 */
public interface UITranslationService extends BaseTranslationService, LanguageAndFormattingProvider {

	/**
	 * Get the locale represented by this instance
	 *
	 * @return the (java) {@link Locale} instance matching with this translation service
	 */
	Locale getLocale();

	/**
	 * Get the key identifying this instance
	 *
	 * @return the key identifying this instance
	 */
	String getKey();

	/**
	 * Get the {@link LanguageTag} represented by this instance
	 *
	 * @return the document {@link LanguageTag} instance matching with this translation service
	 */
	LanguageTag getDocumentLanguageTag();

	/**
	 * Gets the time format currently set
	 *
	 * @return the {@link UITimeFormat}
	 */
	UITimeFormat getTimeFormat();

	/**
	 * Gets the object comparator
	 *
	 * @return a comparator for objects
	 * @param <T> the type the comparator compares
	 */
	<T> Comparator<T> getObjectComparator();

	/**
	 * Gets the collator of the language
	 *
	 * @return a collator comparing texts by the rules of the language of this instance
	 */
	default Collator getCollator() {
		return Collator.getInstance(getLocale());
	}
}
