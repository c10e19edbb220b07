package com.calnolio.lisa.util.print;

import java.awt.Dimension;

/**
 * Interface for Components that are used as layout and page building parts in print support.
 */
public interface PrintableComponent {
    /**
     * Provides the size the Component has to have when printed across the entire paper in scale 100.
     * @return the Dimension of the printed component without scale factor
     */
    Dimension getPrintSize();

    /**
     * Called in order to provide changes to the Component before printing (e.g. removing selections).
     */
    void preparePrinting();

    /**
     * Called to do the actual printing. <b>After</b> preparePrinting() and after translating the Graphics2D corner to 
     * the intended top left corner of the page, it is assumed that component top left corner is identical with Graphics2D 
     * top left corner: (0, 0). However the graphics must not be rotated, translated or scaled at this point!
     * @param printContext contains the Graphics2D to draw on
     */
    void print(PrintContext printContext);

    /**
     * If the Component has enforced page breaks in the vertical dimension, they can be provided here in scale 100.
     * Page breaks that are missing will result in a viewport that is cut sharply by the page size.
     * @return an array with page breaks in scale 100, all equal or larger than 0
     */
    int[] getPreferredVerticalPageBreaks();

    /**
     * If the Component has enforced page breaks in the horizontal dimension, they can be provided here in scale 100.
     * Page breaks that are missing will result in a viewport that is cut sharply by the page size.
     * @return an array with page breaks in scale 100, all equal or larger than 0
     */
    int [] getPreferredHorizontalPageBreaks();

    /**
     * Missing horizontal page breaks are shown by repeating a part of the left of the component until the 
     * maximum viewport width is reached. A Component may indicate that this shall not happen by giving a 
     * horizontal repeating width of 0.
     * @return an integer prescribing how many pixels of the left side in scale 100 can be repeated 
     */
    int getHorizontalRepeatingWidth();

    /**
     * Missing vertical page breaks are shown by repeating a part of the top of the component until the 
     * maximum viewport height is reached. A Component may indicate that this shall not happen by giving a 
     * vertical repeating height of 0.
     * @return an integer prescribing how many pixels of the top side in scale 100 can be repeated 
     */
    int getVerticalRepeatingHeight();
}
