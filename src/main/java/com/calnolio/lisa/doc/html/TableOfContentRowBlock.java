/*
 * Describes one entry of a table of contents: its nesting level, ID and text, and where it points,
 * either a page number or the ID of a hyperlink target. The constructor chosen decides which of
 * the two is set, and setPage can fill in the page later. Conversion by a MediaBlockFactory is its
 * only output path, since createAttributes and fillElement throw UnsupportedOperationException.
 */
package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.html.converter.ConvertedMediaBlock;
import com.calnolio.lisa.doc.html.converter.MediaBlockFactory;

import javax.swing.text.AttributeSet;

import ln.xml.LNElement;

import org.jetbrains.annotations.Nullable;

public class TableOfContentRowBlock extends MediaBlock {
    private int level;
    private String ID;
    private String text;
    private String hyperlinkTargetID;
    /**
     * Stays 0 for an entry built with a hyperlink target until setPage assigns a value.
     */
    private int page;
    private boolean pageBreakAfter = false;

    /**
     * Page-based entry; hyperlinkTargetID stays null.
     */
    public TableOfContentRowBlock(int level, String ID, String text, int page) {
        this.level = level;
        this.ID = ID;
        this.text = text;
        this.page = page;
    }

    /**
     * Link-based entry; page stays 0.
     */
    public TableOfContentRowBlock(int level, String ID, String text, String hyperlinkTargetID) {
        this.level = level;
        this.ID = ID;
        this.text = text;
        this.hyperlinkTargetID = hyperlinkTargetID;
    }

    public int getLevel() {
        return level;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getID() {
        return this.ID;
    }

    public String getText() {
        return this.text;
    }

    public int getPage() {
        return this.page;
    }

    @Nullable
    public String getHyperlinkTargetID() {
        return this.hyperlinkTargetID;
    }

    public <T extends ConvertedMediaBlock> T createConvertedMediaBlock(MediaBlockFactory<T> factory) {
        return factory.createTableOfContentRowBlock(this);
    }

    public AttributeSet createAttributes(MediaDocumentSource documentSource) {
        throw new UnsupportedOperationException();
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TableOfContentRowBlock)) return false;
        // Level, ID, text, page and link target are not compared, so equality rests on the type
        // and the inherited check.
        if (!super.equals(o)) return false;
        return true;
    }

    public int hashCode() {
        int result = super.hashCode();
        return result;
    }

    /**
     * Starts false and changes only through setPageBreakAfter.
     */
    public boolean isPageBreakAfter() {
        return this.pageBreakAfter;
    }

    public void setPageBreakAfter(boolean pageBreakAfter) {
        this.pageBreakAfter = pageBreakAfter;
    }

    public String getName() {
        return "tableRowBlock";
    }

    @Override
    void fillElement(LNElement e) {
        throw new UnsupportedOperationException();
    }
}
