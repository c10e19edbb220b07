package com.calnolio.lisa.locale.uilangueandformatting;

import com.calnolio.lisa.locale.FontSize;

import org.jetbrains.annotations.NotNull;

/**
 * Container interface for {@link FontSize}.
 */
public interface FontSizeCapable {

	/**
	 * Returns the current set font size.
	 *
	 * @return the current set font size
	 */
	@NotNull
	FontSize getUIFontSize();

	/**
	 * Changes the font size.
	 *
	 * @param fontSize the new font size
	 */
	void setUIFontSize(@NotNull final FontSize fontSize);

}
