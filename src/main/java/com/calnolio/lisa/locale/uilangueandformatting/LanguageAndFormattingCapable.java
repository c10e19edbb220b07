package com.calnolio.lisa.locale.uilangueandformatting;

import com.calnolio.lisa.locale.UIDateFormat;
import com.calnolio.lisa.locale.UILanguageTag;

import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;

import org.jetbrains.annotations.NotNull;

/**
 * Interface defining the setter for all instance fields of a class that changes those fields and provides access to
 * those fields' values. The relative LanguageAndFormattingProvider is part too, to have a getter too.
 * <p>
 * Note: the fields of this class are not tightly bound together in the interface, but e.g. the
 * {@link UILanguageTag} usually shouldn't deviate too much from the the {@link UIDateFormat} set here.
 *
 */
public interface LanguageAndFormattingCapable extends LanguageAndFormattingProvider {

	/**
	 * Change the value of the {@code UILanguageTag} of this instance to the one given.
	 *
	 * @param languageTag the {@code UILanguageTag} to set this instance language to
	 */
	void setUILanguageTag(@NotNull final UILanguageTag languageTag);

	/**
	 * Changes the value of the {@code UIDateFormat} of this instance to the one provided.
	 *
	 * @param dateFormat the {@code UIDateFormat} to set this instance to
	 */
	void setUIDateFormat(@NotNull final UIDateFormat dateFormat);

	/**
	 * Changes the value of the {@code UINumberFormat} used by this instance to the one provided.
	 *
	 * @param numberFormat the {@code UINumberFormat} that this instance will provide from now on
	 */
	void setUINumberFormat(@NotNull final UINumberFormat numberFormat);

	/**
	 * Changes the value of the {@code UINegativeNumberFormat} used by this instance to the one provided.
	 *
	 * @param negativeNumberFormat the {@code UINegativeNumberFormat} that this instance will provide from now on
	 */
	void setUINegativeNumberFormat(@NotNull final UINegativeNumberFormat negativeNumberFormat);
}
