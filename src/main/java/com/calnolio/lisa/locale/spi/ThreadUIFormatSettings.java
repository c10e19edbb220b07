package com.calnolio.lisa.locale.spi;

import com.calnolio.lisa.locale.UIDateFormat;
import com.calnolio.lisa.locale.UILanguageTag;

import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;

/**
 * Interface defining accessors for the thread local settings of the locale service
 */
interface ThreadUIFormatSettings {

	/**
	 * Get the {@link UINumberFormat} currently set for this thread
	 *
	 * @return the currently set thread local {@link UINumberFormat}
	 */
	UINumberFormat getThreadUINumberFormat();

	/**
	 * Set the {@link UINumberFormat} currently used for this thread to a new number format, returns the old value.
	 *
	 * @param newNumberFormat the number format to be set on the current thread
	 * @return the previously set {@link UINumberFormat}
	 */
	UINumberFormat setThreadUINumberFormat(UINumberFormat newNumberFormat);

	/**
	 * Get the {@link UINegativeNumberFormat} currently set for this thread
	 *
	 * @return the currently set thread local {@link UINegativeNumberFormat}
	 */
	UINegativeNumberFormat getThreadUINegativeNumberFormat();

	/**
	 * Set the {@link UINegativeNumberFormat} currently used for this thread to a new negative number format, returns the
	 * old value.
	 *
	 * @param newNegativeNumberFormat the number format to be set on the current thread
	 * @return the previously set {@link UINegativeNumberFormat}
	 */
	UINegativeNumberFormat setThreadUINegativeNumberFormat(UINegativeNumberFormat newNegativeNumberFormat);

	/**
	 * Get the {@link UIDateFormat} currently set for this thread
	 *
	 * @return the currently set thread local {@link UIDateFormat}
	 */
	UIDateFormat getThreadUIDateFormat();

	/**
	 * Set the {@link UIDateFormat} currently used for this thread to a new value, returns the old value.
	 *
	 * @param newDateFormat the date format to be set on the current thread
	 * @return the previously set {@link UIDateFormat}
	 */
	UIDateFormat setThreadUIDateFormat(UIDateFormat newDateFormat);


	/**
	 * Get the {@link UILanguageTag} currently set for this thread
	 *
	 * @return the {@link UILanguageTag}
	 */
	UILanguageTag getThreadUILanguageTag();

	/**
	 * Set the {@link UILanguageTag} currently used for this thread to a new value
	 *
	 * @param uiLanguageTag the language tag to be set on the current thread
	 * @return the previously set {@link UILanguageTag}
	 */
	UILanguageTag setThreadUILanguageTag(UILanguageTag uiLanguageTag);

	/**
	 * Get the {@link UITranslationService}
	 *
	 * @param ignoreTransient whether or not transient overridden translation services should be considered
	 * @return the translation service
	 * @see UITranslationService
	 */
	UITranslationService getTranslationService(boolean ignoreTransient);
}
