/*
 * Wraps existing font metrics so that height, ascent and descent fall back to fixed values, scaled
 * by the UI zoom factor, whenever the wrapped metrics report zero. Every other query is passed to
 * the wrapped metrics unchanged. DefaultHeaderFooterPart uses it to measure and lay out its text
 * lines.
 */
package com.calnolio.lisa.util.print;

import com.calnolio.lisa.locale.UILocaleManager;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.text.CharacterIterator;

public  final class FixedFontMetrics extends FontMetrics {
    
    /**
     * Fallback values used only when the matching wrapped metric is zero.
     */
    private final int height, ascent, descent;
    private final FontMetrics metrics;
    
    public FixedFontMetrics( Font font, FontMetrics metrics, int height, int ascent, int descent ) {
        // FontMetrics requires a font in its constructor, but getFont below answers from the
        // wrapped metrics, not from this argument.
        super( font );
        
        this.metrics = metrics;
        this.height = height;
        this.ascent = ascent;
        this.descent = descent;
    }
    
    @Override
    public int getHeight() {
        // A nonzero wrapped height is returned unchanged; only a zero height switches to the
        // scaled fallback.
        return valueOrZoomed( metrics.getHeight(), height );
    }
    
    @Override
    public int getAscent() {
        return valueOrZoomed( metrics.getAscent(), ascent );
    }
    
    @Override
    public int getDescent() {
        return valueOrZoomed( metrics.getDescent(), descent );
    }
    
    /**
     * Returns testedMetric unless it is exactly zero; then defaultMetric is scaled by the current
     * zoom factor and truncated toward zero, e.g. default 18 at zoom 1.5 gives 27, and at zoom
     * 1.25 gives 22 (22.5 cut to 22).
     */
    private int valueOrZoomed( int testedMetric, int defaultMetric ) {
        return testedMetric == 0 ? (int) ( defaultMetric * UILocaleManager.getInstance().getUIFontSize().getZoomFactor() ) : testedMetric;
    }
    
    
    /*
        Redirect all other methods
     */
    
    @Override
    public Font getFont() { return metrics.getFont(); }
    
    /**
     * Each remaining method delegates, so widths, bounds and line metrics come from the wrapped
     * metrics and never use the fallbacks.
     */
    @Override
    public FontRenderContext getFontRenderContext() { return metrics.getFontRenderContext(); }
    
    @Override
    public int getLeading() { return metrics.getLeading(); }
    
    @Override
    public int getMaxAscent() { return metrics.getMaxAscent(); }
    
    @Override
    public int getMaxDescent() { return metrics.getMaxDescent(); }
    
    /**
     * The deprecated variant is forwarded as well, so it gives the same value as the wrapped
     * metrics.
     */
    @SuppressWarnings("deprecation")
    @Override
    public int getMaxDecent() { return metrics.getMaxDecent(); }
    
    @Override
    public int getMaxAdvance() { return metrics.getMaxAdvance(); }
    
    @Override
    public int charWidth( int ch ) { return metrics.charWidth( ch ); }
    
    @Override
    public int charWidth( char ch ) { return metrics.charWidth( ch ); }
    
    /**
     * DefaultHeaderFooterPart measures line widths with this, so widths always come from the real
     * font.
     */
    @Override
    public int stringWidth( String str ) { return metrics.stringWidth( str ); }
    
    @Override
    public int charsWidth( char[] data, int off, int len ) { return metrics.charsWidth( data, off, len ); }
    
    @Override
    public int bytesWidth( byte[] data, int off, int len ) { return metrics.bytesWidth( data, off, len ); }
    
    @Override
    public int[] getWidths() { return metrics.getWidths(); }
    
    @Override
    public boolean hasUniformLineMetrics() { return metrics.hasUniformLineMetrics(); }
    
    @Override
    public LineMetrics getLineMetrics( String str, Graphics context ) { return metrics.getLineMetrics( str, context ); }
    
    @Override
    public LineMetrics getLineMetrics( String str, int beginIndex, int limit, Graphics context ) { return metrics.getLineMetrics( str, beginIndex, limit, context ); }
    
    @Override
    public LineMetrics getLineMetrics( char[] chars, int beginIndex, int limit, Graphics context ) { return metrics.getLineMetrics( chars, beginIndex, limit, context ); }
    
    @Override
    public LineMetrics getLineMetrics( CharacterIterator ci, int beginIndex, int limit, Graphics context ) { return metrics.getLineMetrics( ci, beginIndex, limit, context ); }
    
    @Override
    public Rectangle2D getStringBounds( String str, Graphics context ) { return metrics.getStringBounds( str, context ); }
    
    @Override
    public Rectangle2D getStringBounds( String str, int beginIndex, int limit, Graphics context ) { return metrics.getStringBounds( str, beginIndex, limit, context ); }
    
    @Override
    public Rectangle2D getStringBounds( char[] chars, int beginIndex, int limit, Graphics context ) { return metrics.getStringBounds( chars, beginIndex, limit, context ); }
    
    @Override
    public Rectangle2D getStringBounds( CharacterIterator ci, int beginIndex, int limit, Graphics context ) { return metrics.getStringBounds( ci, beginIndex, limit, context ); }
    
    @Override
    public Rectangle2D getMaxCharBounds( Graphics context ) { return metrics.getMaxCharBounds( context ); }
    
    /**
     * Reports the wrapped metrics, not this wrapper.
     */
    @Override
    public String toString() { return metrics.toString(); }
    
}
