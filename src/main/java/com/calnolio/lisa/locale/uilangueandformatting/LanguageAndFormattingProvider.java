package com.calnolio.lisa.locale.uilangueandformatting;

import com.calnolio.lisa.locale.UIDateFormat;
import com.calnolio.lisa.locale.UILanguageTag;

import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;

import org.jetbrains.annotations.Nullable;

/**
 * Interface to provide easy access to the four fields that e.g. make up a document locale.
 *
 */
public interface LanguageAndFormattingProvider {

	/**
	 * Get the ui language tag from this instance.
	 *
	 * @return the {@code UILanguageTag} attached to this instance or {@code null}
	 */
	@Nullable
	UILanguageTag getUILanguageTag();

	/**
	 * Obtains the currently-configured {@code UIDateFormat} associated with this instance.
	 *
	 * @return the {@code UIDateFormat} used by this instance or {@code null}
	 */
	@Nullable
	UIDateFormat getUIDateFormat();

	/**
	 * Get the picked UINumberFormat associated with this instance.
	 *
	 * @return the {@code UINumberFormat} attached to this instance code or {@code null}
	 */
	@Nullable
	UINumberFormat getUINumberFormat();

	/**
	 * Get the picked UINegativeNumberFormat associated with this instance.
	 *
	 * @return the {@code UINegativeNumberFormat} attached to this instance code or {@code null}
	 */
	@Nullable
	UINegativeNumberFormat getUINegativeNumberFormat();
}
