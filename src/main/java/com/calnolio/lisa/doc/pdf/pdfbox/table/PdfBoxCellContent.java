package com.calnolio.lisa.doc.pdf.pdfbox.table;

import java.util.List;

import rst.pdfbox.layout.elements.Drawable;

/**
 * Cell content that reports width requirements, is laid out to a size, and can split across pages.
 */
public interface PdfBoxCellContent extends Drawable
{
    WidthRequirements calcWidthRequirements();

    void layout(float width, float height);

    @Override
    float getHeight();

    /**
     * The smallest height a part can have; 0 means the content can be split at any point.
     */
    float getMinHeight();

    /**
     * Splits the cell content.
     * 
     * @param firstHeight the height of the first part, i.e. the available height for the first part
     * @param fullHeight the height of all but the first part.
     */
    List<PdfBoxCellContent> split(float firstHeight, float fullHeight);
}
