package com.calnolio.lisa.doc.pdf.pdfbox.fonts;

import com.calnolio.lisa.doc.CharacterStyle;
import com.calnolio.lisa.doc.DocumentStyle;
import com.calnolio.lisa.doc.ParagraphStyle;

import java.awt.Font;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.encoding.GlyphList;
import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rst.pdfbox.layout.text.FontDescriptor;
import rst.pdfbox.layout.text.NewLine;
import rst.pdfbox.layout.text.StyledText;
import rst.pdfbox.layout.text.TextFragment;
import rst.pdfbox.layout.text.annotations.AnnotatedStyledText;
import rst.pdfbox.layout.text.annotations.Annotations;

/**
 * Maps the document's character and paragraph styles to the PDF standard fonts (Helvetica, Courier for monospaced
 * styles) and turns text into text fragments; characters the standard fonts cannot show become '?'.
 */
public final class PdfBoxFontMapper {

	/**
	 * Proportional styles use Helvetica in the order standard, bold, italic; the same order
	 * applies to the monospaced Courier family below.
	 */
	private static final FontFamily2 PROPORTIONAL =
			new FontFamily2(PDType1Font.HELVETICA, PDType1Font.HELVETICA_BOLD, PDType1Font.HELVETICA_OBLIQUE);
	private static final FontFamily2 MONOSPACED =
			new FontFamily2(PDType1Font.COURIER, PDType1Font.COURIER_BOLD, PDType1Font.COURIER_OBLIQUE);

	/**
	 * @param document the document the fonts are used in; the standard fonts need no embedding
	 */
	public PdfBoxFontMapper(@NotNull PDDocument document) {
	}

	/**
	 * @param fontSize one of the size codes of {@link DocumentStyle}
	 * @return the size in points
	 */
	public static float getFontSize(byte fontSize) {
		// Headline is 13 pt, PDF header and small text are 8 pt, and footer is 7 pt. Any other
		// code, including an unknown one, gets 10 pt.
		switch (fontSize) {
			case DocumentStyle.FONT_SIZE_HEADLINE:
				return 13f;
			case DocumentStyle.FONT_SIZE_PDF_HEADER:
			case DocumentStyle.FONT_SIZE_PDF_SMALL:
				return 8f;
			case DocumentStyle.FONT_SIZE_PDF_FOOTER:
				return 7f;
			default:
				return 10f;
		}
	}

	/** @return all fonts text is drawn with */
	@NotNull
	public List<PDFont> getFonts() {
		// Six fonts, the proportional family first.
		List<PDFont> fonts = new ArrayList<>(PROPORTIONAL.fonts());
		fonts.addAll(MONOSPACED.fonts());
		return fonts;
	}

	/**
	 * @return the font for an AWT font of the given family, <code>null</code> for a family that is neither the
	 * proportional nor the monospaced one
	 */
	@Nullable
	public PDFont getPDFont(String family, Font awtFont) {
		String name = family.toLowerCase(Locale.ROOT);
		FontFamily2 fonts;
		// The monospaced check reads the AWT font's own family, not the family argument, so a
		// Courier AWT font maps to Courier whatever family is passed.
		if (isMonospaced(awtFont)) {
			fonts = MONOSPACED;
		} else if (Set.of("dialog", "sansserif", "helvetica", "arial").contains(name)) {
			fonts = PROPORTIONAL;
		} else {
			return null;
		}
		// Italic wins over bold: a bold italic AWT font gets the italic font, because the families
		// have no bold italic member.
		return awtFont.isItalic() ? fonts.italicFont() : awtFont.isBold() ? fonts.boldFont() : fonts.standardFont();
	}

	public boolean isMonospaced(Font awtFont) {
		return Set.of("monospaced", "dialoginput", "courier", "courier new")
				.contains(awtFont.getFamily().toLowerCase(Locale.ROOT));
	}

	/**
	 * @return the text with its attributes, characters the standard fonts cannot show replaced by '?'
	 */
	@NotNull
	public AttributedCharacterIterator convert(@NotNull AttributedCharacterIterator iterator) {
		StringBuilder text = new StringBuilder();
		// Collects the whole text first, because the replacement has to be decided for the text as
		// a whole.
		for (char c = iterator.first(); c != AttributedCharacterIterator.DONE; c = iterator.next()) {
			text.append(c);
		}
		String shown = showable(text.toString());
		// Nothing was replaced, so the caller's iterator is returned, rewound to its first
		// character.
		if (shown.contentEquals(text)) {
			iterator.first();
			return iterator;
		}
		AttributedString result = new AttributedString(shown);
		// The iterator may start at a non-zero index; attribute positions in the new string count
		// from 0. With begin index 5, the character at index 7 gets its attributes at position 2.
		int begin = iterator.getBeginIndex();
		for (char c = iterator.first(); c != AttributedCharacterIterator.DONE; c = iterator.next()) {
			int i = iterator.getIndex() - begin;
			// Copies the attributes one character at a time. This only lines up because showable
			// replaces each char with exactly one char, so both texts have the same length.
			result.addAttributes(iterator.getAttributes(), i, i + 1);
		}
		return result.getIterator();
	}

	/**
	 * Text in the character style within the paragraph style; a line break starts a new line.
	 */
	@NotNull
	public List<TextFragment> createTextFragments(@Nullable String text, @NotNull CharacterStyle characterStyle,
												  @NotNull ParagraphStyle paragraphStyle) {
		return createTextFragments(text, FontConfig.of(characterStyle, paragraphStyle), null);
	}

	/**
	 * Text in the character style within the paragraph style, a link to the reference if one is given.
	 */
	@NotNull
	public List<TextFragment> createTextFragments(@Nullable String text, @NotNull ParagraphStyle paragraphStyle,
												  @NotNull CharacterStyle characterStyle, @Nullable String reference) {
		return createTextFragments(text, FontConfig.of(characterStyle, paragraphStyle), reference);
	}

	/** Text in the character style at the given size in points. */
	@NotNull
	public TextFragment[] createTextFragments(@Nullable String text, float size, @NotNull CharacterStyle characterStyle) {
		return createTextFragments(text, FontConfig.of(characterStyle, size), null).toArray(new TextFragment[0]);
	}

	private List<TextFragment> createTextFragments(@Nullable String text, FontConfig config, @Nullable String reference) {
		CharacterStyleKey key = config.characterStyleKey();
		FontFamily2 family = key.isMonospaced() ? MONOSPACED : PROPORTIONAL;
		// Only the plain italic and bold keys pick a style; every other key gets the standard font
		// of its family.
		boolean italic = key == CharacterStyleKey.ITALIC || key == CharacterStyleKey.MONOSPACED_ITALIC;
		boolean bold = key == CharacterStyleKey.BOLD || key == CharacterStyleKey.MONOSPACED_BOLD;
		PDFont font = italic ? family.italicFont() : bold ? family.boldFont() : family.standardFont();
		FontDescriptor descriptor = new FontDescriptor(font, config.fontSize());
		List<TextFragment> fragments = new ArrayList<>();
		// A null text becomes one empty fragment. The -1 limit keeps trailing empty lines, so
		// "a\n" gives "a", a new line and an empty fragment. A lone '\r' does not split.
		String[] lines = showable(text == null ? "" : text).split("\r?\n", -1);
		for (int i = 0; i < lines.length; i++) {
			// A new line goes between lines only, never before the first or after the last.
			if (i > 0) {
				fragments.add(new NewLine(descriptor));
			}
			if (reference != null) {
				fragments.add(new AnnotatedStyledText(lines[i], config.fontSize(), font, config.foreground(), 0,
						List.of(new Annotations.HyperlinkAnnotation(reference))));
			} else {
				fragments.add(new StyledText(lines[i], config.fontSize(), font, config.foreground()));
			}
		}
		return fragments;
	}

	private static String showable(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A character is shown only if its Adobe glyph name is in WinAnsi encoding, the
			// encoding the standard fonts are drawn with here.
			boolean shown = WinAnsiEncoding.INSTANCE.contains(GlyphList.getAdobeGlyphList().codePointToName(c));
			// Line breaks are kept so the split can still see them, a tab becomes a space, and
			// anything else unshowable becomes '?'. The length never changes.
			sb.append(c == '\n' || c == '\r' || shown ? c : c == '\t' ? ' ' : '?');
		}
		return sb.toString();
	}
}
