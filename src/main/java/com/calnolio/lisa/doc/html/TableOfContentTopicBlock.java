/*
 * Holds two fixed strings, a headline and a page headline, for one topic of a table of contents,
 * and is meant to be output only through a MediaBlockFactory; fillElement and createAttributes
 * throw UnsupportedOperationException.
 */
package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.html.converter.ConvertedMediaBlock;
import com.calnolio.lisa.doc.html.converter.MediaBlockFactory;

import javax.swing.text.AttributeSet;

import ln.xml.LNElement;

public class TableOfContentTopicBlock extends MediaBlock {
    private final String headline;
    private final String pageHeadline;

    /**
     * Both strings are stored as given, null included, and cannot change afterwards.
     */
    public TableOfContentTopicBlock(String headline, String pageHeadline) {
        this.headline = headline;
        this.pageHeadline = pageHeadline;
    }

    public String getHeadline() {
        return this.headline;
    }

    public String getPageHeadline() {
        return this.pageHeadline;
    }

    public <T extends ConvertedMediaBlock> T createConvertedMediaBlock(MediaBlockFactory<T> factory) {
        return factory.createTableOfContentTopicBlock(this);
    }

    @Override
    void fillElement(LNElement lnElement) {
        throw new UnsupportedOperationException();
    }

    public AttributeSet createAttributes(MediaDocumentSource documentSource) {
        throw new UnsupportedOperationException();
    }

    public String getName() {
        return "tableRowBlock";
    }
}
