package com.calnolio.lisa.locale.spi;

import com.calnolio.lisa.locale.FontSize;
import com.calnolio.lisa.locale.UIDateFormat;
import com.calnolio.lisa.locale.UILanguageTag;

import java.util.List;
import java.util.Map;

import ln.base_data.locale.LanguageTag;

import org.jetbrains.annotations.Nullable;

/**
 * Interface part of the {@link UILocaleManagerService} defining accessors for getting the UI Locale settings.
 */
interface UILocaleSettingsProvider {

	/**
	 * Gets the currently set date format.
	 *
	 * @return the currently set date format
	 */
	UIDateFormat getUIDateFormat();

	/**
	 * Gets the currently set font size. If the font size feature is disabled, always returns the default font size.
	 *
	 * @return the currently set font size or the default font size if the zoom is disabled
	 */
	FontSize getUIFontSize();

	/**
	 * Returns a {@link UITranslationService} for the {@link LanguageTag} supplied.
	 *
	 * @param languageTag a {@link LanguageTag} to return the corresponding {@link UITranslationService}
	 * @return the {@link UITranslationService} that supports the {@link LanguageTag}
	 */
	@Nullable
	UITranslationService getUITranslationService(LanguageTag languageTag);

	/**
	 * Returns the the current global translation service
	 *
	 * @return the current global {@link UITranslationService}
	 */
	UITranslationService getUITranslationService();

	/**
	 * Get the map of all current ui settings
	 *
	 * @return the values of this object in a map
	 */
	Map<String, Object> getUILanguageAndFormattingAsMap();

	/**
	 * Returns the list of choosable UILanguageTags
	 *
	 * @return the list of all selectable UILanguageTags
	 */
	List<UILanguageTag> getChoosableUILanguages();

	/**
	 * Updates the ui locale by the {@link UILanguageTag} given
	 *
	 * @param uiLanguageTag the new {@link UILanguageTag}
	 */
	void updateByUILanguageTag(UILanguageTag uiLanguageTag);
}
