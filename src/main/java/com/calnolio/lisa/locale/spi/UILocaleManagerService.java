package com.calnolio.lisa.locale.spi;

import com.calnolio.lisa.locale.UIDebitCreditCode;

import java.util.Map;

import ln.base_locale.BaseLocaleManagerService;

/**
 * Interface defining methods and behavior for the UILocaleManager implementation.
 *
 * @see LocaleServiceLifecycle
 * @see ThreadUIFormatSettings
 * @see LocalizableReferenceRegistry
 * @see UILocaleSettingsProvider
 * @see com.calnolio.lisa.locale.UILocaleManager
 */
public interface UILocaleManagerService extends BaseLocaleManagerService, LocaleServiceLifecycle,
		LocalizableReferenceRegistry, ThreadUIFormatSettings, UILocaleSettingsProvider {

	/**
	 * Update all sub services with the new values provided
	 *
	 * @param settings a map containing the new language settings from when editing the formatting and language
	 *                 panel
	 */
	void updateBy(Map<String, Object> settings);

	/**
	 * Get the width (in characters) to use for the debit / credit columns
	 *
	 * @return the width of the debit / credit columns
	 */
	default int calcActualDebitCreditWidth() {
		// The default is a fixed 19 characters, whatever the number format or language;
		// implementations that need a format-dependent width must override it.
		return 19;
	}

	/**
	 * Get the UIDebitCreditCode
	 *
	 * @return the UIDebitCreditCode
	 */
	UIDebitCreditCode getUIDebitCreditCode();

}
