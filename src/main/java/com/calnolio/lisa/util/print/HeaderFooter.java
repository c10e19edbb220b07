/*
 * Lays out up to three header/footer parts in a strip of given width: left flush left, center
 * centered, right flush right. While parts overlap, it asks all of them to shrink and measures
 * them again. It then draws each part clipped to its own box and, for footers, aligned to the
 * strip's bottom.
 */
package com.calnolio.lisa.util.print;

import java.awt.geom.Rectangle2D;

/**
 * Header/Footer Definition meant to be used with {@link PrintContext}
 */
public class HeaderFooter {
    
    /** Header/Footer height **/
    private float height = 30;
    /** Side of Header/Footer **/
    private boolean topAligned;
    
    /**
     * Any of these may be null; a missing part measures as zero size and is not printed.
     */
    private HeaderFooterPart leftComponent, centerComponent, rightComponent;
    
    
    /**
     * Get height of a header/footer
     * @param footer footer/header to check
     * @return height of header/footer, 0 if null
     */
    public static float getHeaderFooterHeight( HeaderFooter footer ) {
        return footer == null ? 0 : footer.getHeight();
    }
    
    
    /**
     * Creates a new header/footer
     *
     * @param topAligned true if on top, false for footer
     */
    public HeaderFooter( boolean topAligned ) {
        this.topAligned = topAligned;
    }
    
    public float getHeight() { return height; }
    
    public void setHeight( float height ) { this.height = height; }
    
    public void setLeftComponent( HeaderFooterPart leftComponent ) { this.leftComponent = leftComponent; }
    
    public void setCenterComponent( HeaderFooterPart centerComponent ) { this.centerComponent = centerComponent; }
    
    public void setRightComponent( HeaderFooterPart rightComponent ) { this.rightComponent = rightComponent; }
    
    /**
     * Prints the header/footer
     * @param context print context to use
     * @param width width to print into
     */
    public void print( PrintContext context, float width ) {
        
        PartBounds left = new PartBounds( leftComponent, context );
        PartBounds center = new PartBounds( centerComponent, context );
        PartBounds right = new PartBounds( rightComponent, context );
        
        float leftX = 0;
        // Example: width 600 with center width 200 and right width 100 gives centerX 200 and
        // rightX 500.
        float centerX = width / 2f - center.width / 2f;
        float rightX = width - right.width;
        
        // shrink the parts as long as they overlap and can still be shrunk
        boolean stop = true;
        // Overlap is tested between left and center and between center and right; with left width
        // 250 the example above overlaps, since 200 <= 250. The loop ends once no part could
        // shrink.
        while ( stop && ( centerX <= leftX + left.width || rightX <= centerX + center.width ) ) {
            
            // The non-short-circuit | makes every part shrink in each round; with || only the
            // first part able to shrink would. stop is true when any part shrank.
            stop = ( leftComponent==null ? false : leftComponent.shrink( context ))
                    | ( centerComponent==null ? false : centerComponent.shrink( context ))
                    | ( rightComponent==null ? false : rightComponent.shrink( context ));
            
            left = new PartBounds( leftComponent, context );
            center = new PartBounds( centerComponent, context );
            right = new PartBounds( rightComponent, context );
            
            centerX = width / 2f - center.width / 2f;
            rightX = width - right.width;
        }
        
        if ( leftComponent != null ) {
            printPart(context, leftComponent, leftX, left );
        }
        if ( centerComponent != null ) {
            printPart(context, centerComponent, centerX, center );
        }
        if ( rightComponent != null ) {
            printPart(context, rightComponent, rightX, right );
        }
    }
    
    private void printPart( PrintContext context, HeaderFooterPart part, float x, PartBounds bounds ) {
        float y = 0f;
        if ( !topAligned) {
            PrintSize printSize = part.getPrintSize(context);
            // Footer parts sit at the bottom with a 2-unit margin, e.g. height 30 and part height
            // 21 give y 7; header parts start at y 0.
            y = getHeight()-printSize.getHeight() -2f;
        }
        PrintGraphics2D printGraphics2D = context.getPrintGraphics2D();
        // The old clip is saved, narrowed to the part's box so drawing cannot spill into its
        // neighbours, and restored afterwards along with the translation, so each part starts from
        // the same graphics state.
        Rectangle2D clip = printGraphics2D.getClip();
        printGraphics2D.intersectClip( x, y, bounds.width, bounds.height );
        printGraphics2D.translate( x, y );
        part.print( context );
        printGraphics2D.translate( -x, -y );
        printGraphics2D.setClip( clip );
    }
    
    private static class PartBounds {
        
        float width, height;
        
        private PartBounds( HeaderFooterPart component, PrintContext context ) {
            // A null component leaves width and height at 0.
            if (component != null) {
                PrintSize printSize = component.getPrintSize( context );
                this.width = printSize.getWidth();
                this.height = printSize.getHeight();
            }
        }
    }
}
