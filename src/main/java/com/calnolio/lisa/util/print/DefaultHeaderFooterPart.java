/*
 * Header or footer text piece that shows the printing date and time, the page counter, or both, in
 * one of two formats. It builds its text from the print context, measures it through
 * FixedFontMetrics and draws it line by line at the part's origin. shrink lowers its own font one
 * point at a time so HeaderFooter can make overlapping parts fit.
 */
package com.calnolio.lisa.util.print;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.UITextBlockGlobalBuilder;
import ln.base_data.time.period.formats.TimeFormats;
import ln.base_data.time.point.DateTime;

import org.jetbrains.annotations.NotNull;

public class DefaultHeaderFooterPart implements HeaderFooterPart {
    
    /**
     * Fallback line metrics passed to FixedFontMetrics; they apply only when the graphics' own
     * metrics report zero, and are then scaled by the UI zoom factor.
     */
    private static final int fontHeight = 18;
    private static final int fontAscent = 14;
    private static final int fontDescent = 3;
    
    public static final byte LONG=1;
    public static final byte MEDIUM = 2;
    
    /**
     * Holds LONG or MEDIUM; any other value makes createString throw once time or page number is
     * to be shown.
     */
    private int style = 0;
    
    
    private boolean showTime;                                                               // whether Date+Time should be shown or not
    private boolean showPageNumber;                                                         // whether page counter should be shown or not
    
    /**
     * Null means the graphics' current font is used; it is set explicitly or by shrink.
     */
    private Font font;
    private short minFontSize = 6;
    
    
    /**
     * Creates a new basic header/footer element
     *
     * @param style         style for Date-format: valid values are <code>LONG or MEDIUM</code>
     * @param showTime      whether time should be shown or not
     * @param showPageNumber whether page counter should be shown or not
     */
    public DefaultHeaderFooterPart( int style, boolean showTime, boolean showPageNumber ) {
        this.style = style;
        this.showTime = showTime;
        this.showPageNumber = showPageNumber;
    }
    
    
    @SuppressWarnings("NonPrivateFieldAccessedInSynchronizedContext")
    @Override
    public PrintSize getPrintSize( PrintContext context ) {
        String s = createString(context);
        
        Graphics2D graphics = context.getGraphics();
        Font oldFont = graphics.getFont();
        // The own font is set only for measuring and restored only in that same case, so the
        // shared graphics ends with the font it started with.
        if(font!=null)
            graphics.setFont( font );
        
        FontMetrics metrics = createFontMetrics( graphics);
        
        int width=0, height=0;
        
        String[] split = s.split("\n");
        for ( int i = 0; i < split.length; i++ ) {
            width = Math.max(width, metrics.stringWidth(split[i]));
            height++;
        }
        
        // Width is the widest line; height is the line count times metric height plus descent,
        // e.g. two lines with height 18 and descent 3 give 2 * 21 = 42.
        height *= (metrics.getHeight() + metrics.getDescent());
        
        if(font!=null)
            graphics.setFont( oldFont );
        
        return new PrintSize( width, height);
    }
    
    
    @SuppressWarnings("NonPrivateFieldAccessedInSynchronizedContext")
    @Override
    public void print( PrintContext context ) {
        Graphics2D graphics = context.getGraphics();
        Font oldFont = graphics.getFont();
        if(font!=null)
            graphics.setFont( font );
        String s = createString(context);
    
        String[] split = s.split("\n");
        // Text is drawn at x 0 with the first baseline one line height below the origin that
        // printPart has translated to.
        int offset = createFontMetrics( graphics).getHeight();
        for ( int i = 0; i < split.length; i++ ) {
            s = split[i];
            context.getGraphics().drawString(s, 0, offset );
            offset += offset;
        
        }
    
        if(font!=null)
            graphics.setFont( oldFont );
    }
    
    @SuppressWarnings("WeakerAccess")
    public void setFont( Font font ) {
        this.font = font;
    }
    
    @SuppressWarnings("NonPrivateFieldAccessedInSynchronizedContext")
    @Override
    public boolean shrink( PrintContext context ) {
        // Starts from the own font if set, otherwise from the graphics font, so the first shrink
        // captures the current font.
        Font oldFont = font!=null ? font : context.getGraphics().getFont();
        float size = oldFont.getSize();
        // Example: size 10 becomes 9 and true is returned; at minFontSize 6 or below, false is
        // returned and the font stays.
        if ( size<=minFontSize )
            return false;
        
        setFont( oldFont.deriveFont( size-1f ) );
        
        return true;
    }
    
    protected String createString(PrintContext context) {
        UITextBlockGlobalBuilder builder = UITextBlockGlobalBuilder.create();
        
        if ( showTime ) {
            DateTime printingTime = context.getPrintingTime()
                    .toLocalDateTime();
            // LONG uses the labelled template with the unformatted time of day; MEDIUM formats the
            // time of day through TimeFormats.HH_MM.
            switch ( style ) {
                case LONG:
                    builder.append( UIText.textDE( "Datum: %1, %2 Uhr" )//
                            .param( "%1", printingTime.getDate() )//
                            .param( "%2", printingTime.getTimeOfDay() ) //
                            .build() );
                    break;
                case MEDIUM:
                    builder.append( UIText.textDE( "%1, %2 Uhr" )//
                            .param( "%1", printingTime.getDate() )//
                            .param( "%2", TimeFormats.HH_MM.format( printingTime.getTimeOfDay() ) ) //
                            .build() );
                    break;
                default:
                    throw new IllegalStateException("Unknown Type: " + style);
            }
        }
        
        // The counter appears only for more than one page; the page index is zero-based, so one is
        // added. With time shown, three spaces separate the two.
        if ( showPageNumber && context.getPageCount() > 1 ) {
            if ( showTime )
                builder.append( "   " );
            
            switch ( style ) {
                case LONG:
                    builder.append( UIText.textDE( "Seite %1 von %2" )//
                            .param( "%1", context.getPageIndex() + 1 )//
                            .param( "%2", context.getPageCount() ) //
                            .build() );
                    break;
                case MEDIUM:
                    builder.append( UIText.textDE( "Seite %1 / %2" )//
                            .param( "%1", context.getPageIndex() + 1 )//
                            .param( "%2", context.getPageCount() ) //
                            .build() );
                    break;
                default:
                    throw new IllegalStateException("Unknown Type: " + style);
            }
        }
        
        return builder.toString();
    }
    
    
    @NotNull
    private FixedFontMetrics createFontMetrics( @NotNull Graphics2D graphics ) {
        return new FixedFontMetrics( graphics.getFontMetrics().getFont(), graphics.getFontMetrics(), fontHeight, fontAscent, fontDescent );
    }
}
