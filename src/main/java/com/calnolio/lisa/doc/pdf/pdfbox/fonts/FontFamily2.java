/*
 * Groups up to three PDFBox fonts that share a descriptor family name into standard, bold and
 * italic slots. It also records whether the family is monospaced, judged by character widths of
 * one font. Fonts are sorted into slots by their descriptor flags, italic angle and font name, and
 * a slot stays null until a matching font is added.
 */
package com.calnolio.lisa.doc.pdf.pdfbox.fonts;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.IntStream;

import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FontFamily2 {
	private final String family;
	private final boolean monospaced;
	@Nullable
	private PDFont standardFont;
	@Nullable
	private PDFont boldFont;
	@Nullable
	private PDFont italicFont;

	FontFamily2(@NotNull final PDFont font) {
		// The family must be assigned before addFont runs, because addFont's assertion compares
		// the font against it.
		family = font.getFontDescriptor().getFontFamily();
		// The constructor argument is sorted by its descriptor, so an italic or
		// bold font fills that slot and standardFont may stay null.
		addFont(font);
		monospaced = isMonospacedFont(font);
	}

	FontFamily2(@NotNull final PDFont standardFont, @NotNull final PDFont boldFont,
                @NotNull final PDFont italicFont) {
		family = standardFont.getFontDescriptor().getFontFamily();
		this.standardFont = standardFont;
		this.boldFont = boldFont;
		this.italicFont = italicFont;
		monospaced = isMonospacedFont(standardFont);
		assert matches(standardFont);
		assert matches(boldFont);
		assert matches(italicFont);
	}

	public String fontFamily() {
		return family;
	}

	public boolean isMonospaced() {
		return monospaced;
	}

	public boolean matches(final PDFont font) {
		return family.equals(font.getFontDescriptor().getFontFamily());
	}

	/**
	 * Italic is tested before bold, so a bold italic font lands in the italic slot. A second font
	 * for an occupied slot replaces the first. The family check is only an assertion, so with
	 * assertions off a font from another family is stored as well.
	 */
	@Contract("_ -> this")
	public FontFamily2 addFont(final PDFont font) {
		assert matches(font);
		if (isItalicDescriptor(font.getFontDescriptor()))
			italicFont = font;
		else if (isBoldDescriptor(font.getFontDescriptor()))
			boldFont = font;
		else
			standardFont = font;
		return this;
	}

	@Nullable
	public PDFont standardFont() {
		return standardFont;
	}

	@Nullable
	public PDFont boldFont() {
		return boldFont;
	}

	@Nullable
	public PDFont italicFont() {
		return italicFont;
	}

	/**
	 * Returns a new list in standard, bold, italic order, skipping slots that are still null.
	 */
	public List<PDFont> fonts() {
		final List<PDFont> fonts = new ArrayList<>();
		if (standardFont != null)
			fonts.add(standardFont);
		if (boldFont != null)
			fonts.add(boldFont);
		if (italicFont != null)
			fonts.add(italicFont);
		return fonts;
	}

	private static boolean isItalicDescriptor(final PDFontDescriptor descriptor) {
		// A font counts as italic if the descriptor's italic flag is set or its italic angle is
		// anything but zero, for example -12.
		return descriptor.isItalic() || Float.compare(descriptor.getItalicAngle(), 0.0f) != 0;
	}

	private static boolean isBoldDescriptor(final PDFontDescriptor descriptor) {
		// Bold is taken from the force-bold flag, or from the lowercased font name containing
		// bold, heavy or black.
		final String fontName = descriptor.getFontName().toLowerCase(Locale.ROOT);
		return descriptor.isForceBold() || fontName.contains("bold") || fontName.contains("heavy")
			|| fontName.contains("black");
	}

	private static boolean isMonospacedFont(final PDFont font) {
		// Compares 'i' with 'W' first as a cheap reject. It then requires every printable ASCII
		// character from space to tilde to have exactly the width of 'i'. Width read errors
		// surface as IllegalStateException.
		try {
			if (font.getWidth('i') != font.getWidth('W'))
				return false;
			final float refWidth = font.getWidth('i');
			return IntStream.range(0x20, 0x7f).mapToObj(c -> {
				try {
					return font.getWidth((char) c);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}).allMatch(w -> w == refWidth);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
