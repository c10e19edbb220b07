package com.calnolio.lisa.doc.pdf.pdfbox.graphics2d;

import com.calnolio.lisa.doc.pdf.pdfbox.fonts.PdfBoxFontMapper;

import de.rototor.pdfbox.graphics2d.PdfBoxGraphics2DFontTextDrawer;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.font.TextAttribute;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.util.HashMap;
import java.util.Map;

import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.jetbrains.annotations.NotNull;

/**
 * Helper class that extends the PdfBoxGraphics2DFontTextDrawer and maps AWT
 * fonts to PDFonts using the given font mapper, caching the result per font
 * and falling back to the standard Type 1 fonts. Text with transformed AWT
 * fonts is not drawn as PDF text.
 */
public final class LNPdfBoxGraphics2DFontTextDrawer
        extends PdfBoxGraphics2DFontTextDrawer {

    private final PdfBoxFontMapper fontMapper;

    /**
     * Keyed by Font equality, so equal fonts share one PDFont, and a font mapped once is never
     * looked up again. Not synchronized.
     */
    private final Map<Font, PDFont> fontCache = new HashMap<>();

    public LNPdfBoxGraphics2DFontTextDrawer(PdfBoxFontMapper fontMapper) {
        this.fontMapper = fontMapper;
        // Registers every mapped PDFont under its own name before any text is drawn, so the base
        // drawer can resolve those fonts.
        for (PDFont font : fontMapper.getFonts()) {
            registerFont(font.getName(), font);
        }
    }

    /**
     * @return false if the current Java Font object is a transformed one,
     * true otherwise
     */
    @Override
    public boolean canDrawText(AttributedCharacterIterator iterator, IFontTextDrawerEnv env) {
        // Only the font at the iterator's current position is checked. Without a FONT attribute
        // the text is treated as drawable.
        final Font awtFont = (Font) iterator.getAttribute(TextAttribute.FONT);
        if (awtFont != null && awtFont.isTransformed()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void drawText(AttributedCharacterIterator iterator, IFontTextDrawerEnv
            env) throws IOException, FontFormatException {
        // The fontMapper converts the iterator before it is handed to the super method.
        super.drawText(fontMapper.convert(iterator), env);
    }

    /**
     * Returns the PDFont for the given AWT Font object, caching the result
     * per font.
     */
    @Override
    protected PDFont mapFont(Font awtFont, IFontTextDrawerEnv env) throws IOException, FontFormatException {
        // HashMap.get also returns null for a missing key; findFont never returns null, so null
        // means not yet cached.
        PDFont existingFont = fontCache.get(awtFont);
        if (existingFont == null) {
            existingFont = findFont(awtFont, env);
            fontCache.put(awtFont, existingFont);
        }
        return existingFont;
    }

    /**
     * Transformed fonts are measured with the default toolkit's font metrics.
     */
    @Override
    public FontMetrics getFontMetrics(Font awtFont, IFontTextDrawerEnv env) throws IOException, FontFormatException {
        // These fonts are not drawn as PDF text by this drawer (see canDrawText), so their metrics
        // come from AWT instead.
        if (awtFont.isTransformed()) {
            return Toolkit.getDefaultToolkit().getFontMetrics(awtFont);
        } else {
            return super.getFontMetrics(awtFont, env);
        }
    }

    @NotNull
    private PDFont findFont(Font awtFont, IFontTextDrawerEnv env) throws IOException, FontFormatException {
        final String awtFontFamilyName = awtFont.getFamily();
        PDFont newFont = fontMapper.getPDFont(awtFontFamilyName,awtFont);
        if (newFont == null) {
            newFont = super.mapFont(awtFont, env);
        }

        if (newFont != null) {
            return newFont;
        } else {
            // Bold wins over italic, so a bold italic font falls back to the plain bold face.
            final boolean isMonospaced = fontMapper.isMonospaced(awtFont);

            if (isMonospaced) {
                if (awtFont.isBold())
                    return PDType1Font.COURIER_BOLD;
                else if (awtFont.isItalic())
                    return PDType1Font.COURIER_OBLIQUE;
                else
                    return PDType1Font.COURIER;
            } else {
                if (awtFont.isBold())
                    return PDType1Font.HELVETICA_BOLD;
                else if (awtFont.isItalic())
                    return PDType1Font.HELVETICA_OBLIQUE;
                else
                    return PDType1Font.HELVETICA;

            }
        }
    }

}
