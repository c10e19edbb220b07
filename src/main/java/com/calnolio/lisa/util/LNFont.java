/*
 * Wraps a ui_data Font and turns it into AWT fonts, metrics and heights through a backend picked
 * once at class load. Headless environments build a fresh AWT font at factor 1 on each call;
 * otherwise fonts come from a per-Font cache of AWTPlafFont entries built with the current
 * Screen.fontZoomFactor, and that cache is emptied whenever the factor changes. Derive methods
 * return new LNFont objects, and install methods put the converted font, optionally scaled by a
 * UIScaleContext, on a component or Graphics.
 */
package com.calnolio.lisa.util;

import com.calnolio.base.collection.map.WMap;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScaleFeatureToggle;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.StyleContext;

import ln.ui_data.font.Font;
import ln.ui_data.font.FontFamily;
import ln.ui_data.font.FontSize;

import org.jetbrains.annotations.NotNull;

/**
 * Diese Klasse ist eine Alternative zum AWT-Font.
 */
public class LNFont {

    /**
     * Entries hold fonts built with the zoom factor current at their creation, which is why the
     * listener below clears them all.
     */
    private static final WMap<Font, AWTPlafFont> fontCache = WMap.of();

    public static final int BASE_DPI = 96;
    public static final int BASE_POINT_TO_PIXEL_VALUE = 72;


    static {
        Screen.fontZoomFactor.addChangeListener((context, oldValue, newValue) -> fontCache.clear());
    }

    public static final LNFont NIL = new LNFont(Font.DEFAULT);

    /**
     * Declared after NIL; the NIL constructor only stores its font, so class initialization does
     * not reach the backend before it exists.
     */
    private static final FontBackend backend = createBackend();

    private final Font font;

    public LNFont(@NotNull Font aFont) {
        font = aFont;
    }

    public LNFont(@NotNull java.awt.Font aFont) {
        // Converts AWT size to this model's size: size2D * 72 / 96, rounded, e.g. 16 becomes 12;
        // underline is always passed as off.
        font = Font.valueOf(FontFamily.valueOf(aFont.getFamily()), FontSize.valueOf(Math.round(aFont.getSize2D() * BASE_POINT_TO_PIXEL_VALUE / BASE_DPI)), aFont.isBold(), aFont.isItalic(), false);
    }

    public static int getDefaultContentHeigth() {
        return NIL.getFontMetricsHeight();
    }

    public int getFontMetricsHeight() {
        return backend.getFontHeight(font);
    }

    public String getFontName() {
        return font.getFontFamily().getFamily();
    }

    public boolean isBold() {
        return font.isBold();
    }

    public boolean isItalic() {
        return font.isItalic();
    }

    public boolean isUnderlined() {
        return font.isUnderlined();
    }

    public int getAWTSize() {
        // Size of the converted font, which in the non-headless backend already includes the zoom
        // factor.
        return toAWTFont(font).getSize();
    }

    public FontSize getFontSize() {
        return font.getFontSize();
    }

    /**
     * Installiert den Font unabhängig von der UIScale-Funktion auf eine 
     * gegebene Component.
     * <p>
     * <b>Verwenden Sie im UI-Layer / für Komponenten, die Informationen zur 
     * Skalierung zur Verfügung stellen immer 
     * {@link #installScaledFont(Component,UIScaleContext)}, damit es nicht beim Umstellen
     * zu Komponenten ohne Skalierung kommt.</b>
     */
    @Deprecated
    public void installFont(Component aComponent) {
        aComponent.setFont(toAWTFont(font));

    }

    /**
     * Installiert den Font dem gegebenen scalingContext entsprechend skaliert auf die gegebene Component.
     */
    public void installScaledFont(Component aComponent, UIScaleContext scalingContext) {
        // Takes the converted font's integer size, passes it through the context's scaleFontSize
        // and derives a copy from the result.
        aComponent.setFont(getAWTFont().deriveFont(scalingContext.scaleFontSize(getAWTFont().getSize())));
    }

    /**
     * Installiert den Font unabhängig von der UIScale-Funktion auf ein 
     * gegebenes Graphics.
     * <p>
     * <b>Verwenden Sie im UI-Layer / für Komponenten, die Informationen zur 
     * Skalierung zur Verfügung stellen immer {@link #installScaledFont(Graphics,UIScaleContext)}, damit es nicht beim Umstellen
     * zu Komponenten ohne Skalierung kommt.</b>
     */
    @Deprecated
    public void installFont(Graphics aGraphics) {
        aGraphics.setFont(toAWTFont(font));
    }

    /**
     * Installiert einen auf den gegebenen scalingContext skalierten Font auf das 
     * gegebene Graphics-Element.
     */
    public void installScaledFont(Graphics aGraphics, UIScaleContext scalingContext) {
        aGraphics.setFont(getAWTFont().deriveFont(scalingContext.scaleFontSize(getAWTFont().getSize())));
    }

    /**
     * Erzeugt aus dem LNFont einen AWT-Font.
     */
    @NotNull
    public java.awt.Font getAWTFont() {
        return toAWTFont(font);
    }

    public FontMetrics getFontMetrics(Component aComponent) {
        return aComponent.getFontMetrics(toAWTFont(font));
    }

    public FontMetrics getFontMetrics(Graphics aGraphics) {
        return aGraphics.getFontMetrics(toAWTFont(font));
    }

    /**
     * Holt die FontMetriken in dem vom gegebenen {@code scalingContext} skalierten Font.
     */
    public FontMetrics getFontMetrics(@NotNull Graphics aGraphics, @NotNull UIScaleContext scalingContext) {
        final java.awt.Font scaledFont = getAWTFont();
        return aGraphics.getFontMetrics(scaledFont.deriveFont(scalingContext.scaleFontSize(scaledFont.getSize())));
    }

    public LNFont deriveFont(boolean aUseBold, boolean aUseItalic) {
        return new LNFont(Font.valueOf(font.getFontFamily(), font.getFontSize(), aUseBold, aUseItalic, font.isUnderlined()));
    }

    public LNFont deriveFont(FontSize aSize) {
        return new LNFont(Font.valueOf(font.getFontFamily(), aSize, font.isBold(), font.isItalic(), font.isUnderlined()));
    }

    @Override
    public String toString() {
        // Building this text converts the font, so in the non-headless backend it can fill the
        // cache.
        return "LNFont [awtFont: " + toAWTFont(font) + ", font: " + font + "]";
    }

    private static FontBackend createBackend() {
        if (GraphicsEnvironment.isHeadless()) {
            return new HeadlessFontBackend();
        }
        return new AWTFontBackend();
    }

    @NotNull
    private static java.awt.Font toAWTFont(Font aFont) {
        return backend.transformToAWTFont(aFont);
    }

    public static java.awt.Font createAWTFont(Font aFont, float aFontSizeFactor){
        if (UIScaleFeatureToggle.isFeatureEnabled()) {
            // With the UIScale toggle on, the given factor is replaced by 1.
            aFontSizeFactor = 1.0f;
        }

        final String fontName = aFont.getFontFamily().getFamily();
        // Reverse of the constructor's conversion: size * factor * 96 / 72, rounded, e.g. 12 gives
        // 16 at factor 1.0 and 20 at 1.25.
        final float fontSize = Math.round(aFont.getFontSize().getSize() * aFontSizeFactor * BASE_DPI / BASE_POINT_TO_PIXEL_VALUE);
        // PLAIN is 0, so the sum yields PLAIN, BOLD, ITALIC or BOLD plus ITALIC (3).
        final int fontModifier = (aFont.isBold() ? java.awt.Font.BOLD : java.awt.Font.PLAIN) + (aFont.isItalic() ? java.awt.Font.ITALIC : java.awt.Font.PLAIN);
        final Map<TextAttribute, Object> fontAttributes = new HashMap<>();
        if (aFont.isUnderlined()) {
            fontAttributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        // Fetched at size 1 from the shared StyleContext, then resized to fontSize and given the
        // attribute map, which stays empty unless underlined.
        return StyleContext.getDefaultStyleContext().getFont(fontName, fontModifier, 1).deriveFont(fontSize).deriveFont(fontAttributes);
    }

    private static AWTPlafFont getCachedPlafFont(final Font aFont) {
        // A miss builds the entry with the zoom factor read right now and stores it with force.
        AWTPlafFont f = fontCache.getOrNull(aFont);
        if (f == null) {
            f = new AWTPlafFont(aFont, createAWTFont(aFont, Screen.fontZoomFactor.get()));
            fontCache.force(aFont, f);
        }
        return f;
    }

    private interface FontBackend {
        @NotNull
        java.awt.Font transformToAWTFont(Font aFont);

        int getFontHeight(Font aFont);
    }

    private static class HeadlessFontBackend implements FontBackend {
        @NotNull
        @Override
        public java.awt.Font transformToAWTFont(Font aFont) {
            // No cache and no zoom: each call builds a new font at factor 1.
            return createAWTFont(aFont, 1.0f);
        }

        @Override
        public int getFontHeight(final Font aFont) {
            // Height is the point size, as no metrics are measured here.
            return transformToAWTFont(aFont).getSize();
        }
    }

    private static class AWTFontBackend implements FontBackend {
        @NotNull
        @Override
        public java.awt.Font transformToAWTFont(Font aFont) {
            return getPlafFont(aFont).toAWT();
        }

        @Override
        public int getFontHeight(final Font aFont) {
            // Height comes from the cached AWTPlafFont, truncated to int.
            return (int) getPlafFont(aFont).getHeight();
        }

        @NotNull
        private AWTPlafFont getPlafFont(final Font aFont) {
            return getCachedPlafFont(aFont);
        }
    }
}
