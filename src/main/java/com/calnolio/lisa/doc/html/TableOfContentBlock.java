/*
 * Holds a table of contents as a block whose children are topic and row blocks, appended in call
 * order by the add methods. It also keeps a headline, turned into display text once at
 * construction, and the paragraph style ID used for that headline. The block can only be output
 * through a MediaBlockFactory, because createAttributes and fillElement throw
 * UnsupportedOperationException.
 */
package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.html.converter.ConvertedMediaBlock;
import com.calnolio.lisa.doc.html.converter.MediaBlockFactory;

import javax.swing.text.AttributeSet;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.xml.LNElement;

import org.jetbrains.annotations.NotNull;

public class TableOfContentBlock extends MediaBlock {
    private final String headline;
    private final String paragraphStyleID;

    public TableOfContentBlock(@NotNull UIText headline) {
        // Without an explicit style ID, the headline uses the "p_pdf_toc_headline" paragraph
        // style.
        this(headline, "p_pdf_toc_headline");
    }
    public TableOfContentBlock(@NotNull UIText headline, String paragraphStyleID) {
        // The UIText is cast to Data and formatted now, and the resulting string is final, so the
        // headline is fixed from this point on.
        this.headline = DisplayDataFormatContextManager.toDisplayString((Data) headline);
        this.paragraphStyleID = paragraphStyleID;
    }

    public String getHeadline() {
        return this.headline;
    }

    public String getParagraphStyleID() {
        return paragraphStyleID;
    }

    public void addTopicBlock(TableOfContentTopicBlock tableOfContentTopicBlock) {
        this.addChild(tableOfContentTopicBlock);
    }

    public void addRow(TableOfContentRowBlock rowBlock) {
        this.addChild(rowBlock);
    }

    /**
     * Appends each row in iteration order through addRow; an empty iterable adds nothing.
     */
    public void addAllRows(Iterable<TableOfContentRowBlock> iterable) {
        for (TableOfContentRowBlock rowBlock : iterable) {
            this.addRow(rowBlock);
        }
    }

    public <T extends ConvertedMediaBlock> T createConvertedMediaBlock(MediaBlockFactory<T> factory) {
        return factory.createTableOfContentsBlock(this);
    }

    public AttributeSet createAttributes(MediaDocumentSource documentSource) {
        throw new UnsupportedOperationException();
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TableOfContentBlock)) return false;
        // Headline and style ID are not compared, so equality rests on the type and the inherited
        // check.
        if (!super.equals(o)) return false;
        return true;
    }

    public int hashCode() {
        int result = super.hashCode();
        return result;
    }

    public String getName() {
        return "tableDataBlock";
    }

    @Override
    void fillElement(LNElement e) {
        throw new UnsupportedOperationException();
    }
}
