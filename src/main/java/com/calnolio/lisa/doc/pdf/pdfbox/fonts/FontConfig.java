/*
 * Holds a fixed set of font settings: a style key, underline, size in points and a foreground
 * color that is never null. One factory takes an explicit size. The other merges a character style
 * with its paragraph style. In the merge, the style flags of both are OR-ed together, the
 * character color wins over the paragraph color, and the combined size is mapped through
 * PdfBoxFontMapper.
 */
package com.calnolio.lisa.doc.pdf.pdfbox.fonts;

import com.calnolio.lisa.doc.CharacterStyle;
import com.calnolio.lisa.doc.DocumentStyle;
import com.calnolio.lisa.doc.ParagraphStyle;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FontConfig {

    @NotNull
    private final CharacterStyleKey characterStyleKey;
    private final boolean underlined;
    private final float fontSize;
    @NotNull
    private final Color foreground;

    private FontConfig(@NotNull CharacterStyleKey characterStyleKey, boolean underlined, float fontSize, @Nullable Color foreground) {
        this.characterStyleKey = characterStyleKey;
        this.underlined = underlined;
        this.fontSize = fontSize;
        // A missing color falls back to black, so foreground() never returns null.
        this.foreground = foreground == null ? Color.BLACK : foreground;
    }

    @NotNull
    public static FontConfig of(@NotNull CharacterStyle characterStyle, float fontSize) {
        return new FontConfig(CharacterStyleKey.getCharacterStyleKey(characterStyle.isItalic(), characterStyle.isBold(),
                characterStyle.isMonospaced()), characterStyle.isUnderlined(), fontSize, characterStyle.getForeground());
    }

    @NotNull
    public static FontConfig of(@NotNull CharacterStyle characterStyle, @NotNull ParagraphStyle paragraphStyle) {
        // The two sizes are combined by DocumentStyle.maxFontSize and then converted with
        // PdfBoxFontMapper.getFontSize.
        byte fontSize = DocumentStyle.maxFontSize(characterStyle.getFontSize(), paragraphStyle.getFontSize());
        Color color = characterStyle.getForeground();
        // The paragraph color is only a fallback; if it is also null, the constructor picks black.
        if (color == null) {
            color = paragraphStyle.getForeground();
        }
        // A flag set in either style applies. For example, a bold paragraph with an italic run
        // gives ITALIC, because italic takes precedence in the key lookup.
        return new FontConfig(CharacterStyleKey.getCharacterStyleKey(characterStyle.isItalic() || paragraphStyle.isItalic(), characterStyle.isBold() || paragraphStyle.isBold(),
                characterStyle.isMonospaced() || paragraphStyle.isMonospaced()), characterStyle.isUnderlined() || paragraphStyle.isUnderlined(), PdfBoxFontMapper.getFontSize(fontSize), color);
    }

    public CharacterStyleKey characterStyleKey() {
        return this.characterStyleKey;
    }

    public boolean isUnderlined() {
        return this.underlined;
    }

    public float fontSize() {
        return this.fontSize;
    }

    public Color foreground() {
        return this.foreground;
    }
}
