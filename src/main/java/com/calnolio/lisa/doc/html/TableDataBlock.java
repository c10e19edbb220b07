/*
 * Models one table cell, header or data, as a media block holding child paragraphs. It carries the
 * cell's layout between three forms: an XML element, read by readAttributes and written by
 * fillElement; a Swing HTML attribute set, read by readAttributeSet and produced as a TH or TD tag
 * by createAttributes; and a converted block built by a factory. Text constructors wrap the text
 * in a single ParagraphBlock, and Data constructors first format the value to display text, with
 * NIL giving an empty string. Cells sort by the joined text of their content children, and both
 * alignment fields must hold one of the inherited constants or createAttributes throws.
 */
package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.html.converter.ConvertedMediaBlock;
import com.calnolio.lisa.doc.html.converter.MediaBlockFactory;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import ln.base_data.Data;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_locale.BaseLocaleManager;
import ln.base_util.Util;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Raw Comparable: compareTo casts its argument, so comparing against any other type fails with
 * ClassCastException.
 */
public class TableDataBlock extends MediaBlock implements Comparable {
    private boolean header;
    /**
     * Defaults to one column, but readAttributeSet sets it to 0 when no COLSPAN is given;
     * createAttributes writes COLSPAN only when it is positive.
     */
    private int horizontalSpan = 1;
    /**
     * Must be LEFT, H_CENTER or RIGHT for createAttributes to accept it; the text constructor
     * picks H_CENTER for headers and LEFT otherwise.
     */
    private byte horizontalAlignment;
    private byte verticalAlignment;
    /**
     * Zero means createAttributes emits no WIDTH attribute.
     */
    private int columnWidth = 0;
    /**
     * Key into TableBlock.BORDER_MAPPING, which gives the CLASS value written by createAttributes.
     */
    private byte borderType = 0;
    /**
     * Background, foreground and bold are set only from an attribute set and are emitted by
     * createAttributes, but fillElement does not store them and equals does not compare them.
     */
    private Color background;
    private Color foreground;
    private boolean bold;

    /**
     * The super constructor receives the element and source first, then readAttributes loads this
     * cell's own fields from the same element.
     */
    TableDataBlock(LNElement element, MediaDocument.PersistentSource source) {
        super(element, source);
        readAttributes(element);
    }

    /**
     * The header flag comes from the argument because the set's tag name is not inspected; no
     * child paragraph is added here.
     */
    public TableDataBlock(AttributeSet attributes, boolean header) {
        this.readAttributeSet(attributes);
        this.header = header;
    }

    public TableDataBlock() {
        this(false, (String)null);
    }

    public TableDataBlock(boolean header) {
        this(header, (String)null);
    }

    public TableDataBlock(String cellText) {
        this(false, cellText);
    }

    public TableDataBlock(@NotNull Data cellData) {
        // NIL data gives an empty string rather than null, so the cell still gets one empty
        // paragraph.
        this(false, cellData.isNIL() ? "" : DisplayDataFormatContextManager.toDisplayString(cellData));
    }

    /**
     * this(false) passes null text and adds no paragraph, so the given block becomes the only
     * child.
     */
    public TableDataBlock(MediaBlock paragraph) {
        this(false);
        this.addChild(paragraph);
    }

    /** Creates a new TableDataBlock from the given data in the default DataFormatContext. */
    public TableDataBlock(boolean header, @NotNull Data cellData) {
        this(header, cellData, BaseLocaleManager.getDataFormatContext());
    }

    /** Creates a new TableDataBlock from the given data in the provided DataFormatContext. */
    public TableDataBlock(boolean header, @NotNull Data cellData, DataFormatContext dataFormatContext) {
        this(header, cellData.isNIL() ? "" : DisplayDataFormatContextManager.toDisplayString(cellData, dataFormatContext));
    }

    public TableDataBlock(boolean header, String cellText) {
        this.header = header;
        // Headers are centred both ways and other cells sit top-left; horizontalSpan keeps its
        // default of 1.
        this.horizontalAlignment = header ? H_CENTER : LEFT;
        this.verticalAlignment = header ? V_CENTER : TOP;
        // A null text leaves the cell without children, which is what the no-argument and
        // boolean-only constructors produce.
        if (cellText != null) {
            this.addChild(new ParagraphBlock("p_cell_paragraph", new TextContent(cellText)));
        }

    }

    public int compareTo(Object o) {
        TableDataBlock block = (TableDataBlock)o;
        // Compares the text of each cell's content children using
        // BaseLocaleManager.compareStrings; for example, cells holding "b" and "a" compare by
        // those two strings.
        return BaseLocaleManager.compareStrings(this.collectText(), block.collectText());
    }

    /**
     * Copies the header flag, border type and both alignments from other, and copies the span only
     * when considerSpan is true; width, colours, bold and children stay unchanged.
     */
    public void configurePropertiesBy(TableDataBlock other, boolean considerSpan) {
        this.header = other.header;
        this.borderType = other.borderType;
        this.horizontalAlignment = other.horizontalAlignment;
        this.verticalAlignment = other.verticalAlignment;
        if (considerSpan) {
            this.horizontalSpan = other.horizontalSpan;
        }

    }

    public void addBlock(MediaBlock block) {
        this.addChild(block);
    }

    public MediaBlock getBlockChild(int index) {
        return (MediaBlock)this.getChild(index);
    }

    public boolean isHeader() {
        return this.header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public int getColumnWidth() {
        return this.columnWidth;
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    public int getHorizontalSpan() {
        return this.horizontalSpan;
    }

    public void setHorizontalSpan(int horizontalSpan) {
        this.horizontalSpan = horizontalSpan;
    }

    public byte getHorizontalAlignment() {
        return this.horizontalAlignment;
    }

    public void setHorizontalAlignment(byte horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public byte getVerticalAlignment() {
        return this.verticalAlignment;
    }

    public void setVerticalAlignment(byte verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public AttributeSet createAttributes(MediaDocumentSource documentSource) {
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        // Header cells become TH and also get NOWRAP; other cells become TD.
        attributes.addAttribute(StyleConstants.NameAttribute, this.header ? HTML.Tag.TH : HTML.Tag.TD);
        if (this.header) {
            attributes.addAttribute(HTML.Attribute.NOWRAP, "nowrap");
        }

        attributes.addAttribute(HTML.Attribute.CLASS, TableBlock.BORDER_MAPPING.get(this.borderType));
        if (this.verticalAlignment == TOP) {
            attributes.addAttribute(HTML.Attribute.VALIGN, "top");
        } else if (this.verticalAlignment == V_CENTER) {
            attributes.addAttribute(HTML.Attribute.VALIGN, "middle");
        } else if (this.verticalAlignment == BOTTOM) {
            attributes.addAttribute(HTML.Attribute.VALIGN, "bottom");
        } else {
            // Any vertical value other than TOP, V_CENTER or BOTTOM aborts with the raw number as
            // the message, so the setters must be given these constants.
            throw new RuntimeException("" + this.verticalAlignment);
        }

        // The same rule applies horizontally: only LEFT, H_CENTER and RIGHT are accepted, and
        // anything else throws.
        if (this.horizontalAlignment == LEFT) {
            attributes.addAttribute(HTML.Attribute.ALIGN, "left");
        } else if (this.horizontalAlignment == H_CENTER) {
            attributes.addAttribute(HTML.Attribute.ALIGN, "center");
        } else if (this.horizontalAlignment == RIGHT) {
            attributes.addAttribute(HTML.Attribute.ALIGN, "right");
        } else {
            throw new RuntimeException("" + this.horizontalAlignment);
        }

        // A span of 0, set by readAttributeSet when COLSPAN is missing, emits no COLSPAN; the
        // default 1 is written explicitly as "1".
        if (this.horizontalSpan > 0) {
            attributes.addAttribute(HTML.Attribute.COLSPAN, "" + this.horizontalSpan);
        }

        if (this.columnWidth > 0) {
            attributes.addAttribute(HTML.Attribute.WIDTH, "" + this.columnWidth);
        }

        if (this.background != null) {
            attributes.addAttribute(StyleConstants.Background, this.background);
        }

        if (this.foreground != null) {
            attributes.addAttribute(StyleConstants.Foreground, this.foreground);
        }

        // Bold is always added, true or false, so the result carries an explicit setting either
        // way.
        attributes.addAttribute(StyleConstants.Bold, this.bold);
        return attributes;
    }

    public <T extends ConvertedMediaBlock> T createConvertedMediaBlock(MediaBlockFactory<T> factory) {
        // Double dispatch: the factory decides which converted type T this cell becomes.
        return factory.createTableDataBlock(this);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof TableDataBlock)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            TableDataBlock that = (TableDataBlock)o;
            // Compares width, header, border, span and both alignments after the inherited check;
            // cells that differ only in colour or bold are equal.
            if (this.columnWidth != that.columnWidth) {
                return false;
            } else if (this.header != that.header) {
                return false;
            } else if (this.borderType != that.borderType) {
                return false;
            } else if (this.horizontalAlignment != that.horizontalAlignment) {
                return false;
            } else if (this.horizontalSpan != that.horizontalSpan) {
                return false;
            } else {
                return this.verticalAlignment == that.verticalAlignment;
            }
        }
    }

    public int hashCode() {
        // Mixes the same six fields that equals compares with a multiplier of 29, so equal cells
        // get equal hashes.
        int result = super.hashCode();
        result = 29 * result + (this.header ? 1 : 0);
        result = 29 * result + this.borderType;
        result = 29 * result + this.horizontalSpan;
        result = 29 * result + this.horizontalAlignment;
        result = 29 * result + this.verticalAlignment;
        result = 29 * result + this.columnWidth;
        return result;
    }

    public String getName() {
        return "tableData";
    }

    @Override
    void fillElement(LNElement e) {
        // Writes the six persistent fields under the names readAttributes reads back.
        e.setAttribute("header", XMLUtil.toString(this.header));
        e.setAttribute("borderType", XMLUtil.toString(this.borderType));
        e.setAttribute("horizontalSpan", XMLUtil.toString(this.horizontalSpan));
        e.setAttribute("horizontalAlignment", XMLUtil.toString(this.horizontalAlignment));
        e.setAttribute("verticalAlignment", XMLUtil.toString(this.verticalAlignment));
        e.setAttribute("columnWidth", XMLUtil.toString(this.columnWidth));
    }

    public void setBorderType(byte borderType) {
        this.borderType = borderType;
    }

    private void readAttributes(LNElement element) {
        // Only header has an explicit fallback, false when the attribute is missing.
        this.header = XMLUtil.getBoolean(element, "header", false);
        this.horizontalSpan = XMLUtil.getInteger(element, "horizontalSpan");
        this.horizontalAlignment = XMLUtil.getByte(element, "horizontalAlignment");
        this.verticalAlignment = XMLUtil.getByte(element, "verticalAlignment");
        this.columnWidth = XMLUtil.getInteger(element, "columnWidth");
        // A cell element without its own borderType takes it from the element two levels above;
        // with no parent, the field keeps its default of 0.
        if (XMLUtil.containsAttribute(element, "borderType")) {
            this.borderType = XMLUtil.getByte(element, "borderType");
        } else if (element.getParent() != null) {
            this.borderType = XMLUtil.getByte(element.getParent().getParent(), "borderType");
        }

    }

    private void readAttributeSet(AttributeSet attributeSet) {
        // Recovers the border type from the CLASS name, reversing the mapping that
        // createAttributes uses.
        this.borderType = TableBlock.getBorderTypeForAttributeClass((String)attributeSet.getAttribute(HTML.Attribute.CLASS));
        String resultingVerticalAlignment = (String)attributeSet.getAttribute(HTML.Attribute.VALIGN);
        if (Util.equals(resultingVerticalAlignment, "top")) {
            this.verticalAlignment = TOP;
        } else if (Util.equals(resultingVerticalAlignment, "middle")) {
            this.verticalAlignment = V_CENTER;
        } else {
            this.verticalAlignment = BOTTOM;
        }

        String resultingHorizontalAlignment = (String)attributeSet.getAttribute(HTML.Attribute.ALIGN);
        if (Util.equals(resultingHorizontalAlignment, "left")) {
            this.horizontalAlignment = LEFT;
        } else if (Util.equals(resultingHorizontalAlignment, "center")) {
            this.horizontalAlignment = H_CENTER;
        } else {
            this.horizontalAlignment = RIGHT;
        }

        String resultingColumnSpanString = (String)attributeSet.getAttribute(HTML.Attribute.COLSPAN);
        // COLSPAN must be a plain integer string or parseInt throws NumberFormatException; a
        // missing COLSPAN gives 0.
        this.horizontalSpan = resultingColumnSpanString != null ? Integer.parseInt(resultingColumnSpanString) : 0;
        String width = (String)attributeSet.getAttribute(HTML.Attribute.WIDTH);
        // A width of "100%" or "NOT_SET" leaves columnWidth unchanged; any other value must be a
        // plain integer, so "50%" would throw NumberFormatException.
        if (width != null && !width.equals("100%") && !width.equals("NOT_SET")) {
            this.columnWidth = Integer.parseInt(width);
        }

        // Colours are only overwritten when present, so a missing attribute keeps the current
        // value.
        Color resultingBackground = (Color)attributeSet.getAttribute(StyleConstants.Background);
        if (resultingBackground != null) {
            this.background = resultingBackground;
        }

        Color resultingForeground = (Color)attributeSet.getAttribute(StyleConstants.Foreground);
        if (resultingForeground != null) {
            this.foreground = resultingForeground;
        }

        // StyleConstants.isBold returns false when the set has no Bold attribute.
        this.bold = StyleConstants.isBold(attributeSet);
    }

    private String collectText() {
        StringBuffer sb = new StringBuffer();
        MediaContent[] contentChildren = this.getContentChildren();
        int count = contentChildren.length;

        // Joins the texts with no separator, so children "ab" and "c" give "abc".
        for(int i = 0; i < count; ++i) {
            MediaContent content = contentChildren[i];
            sb.append(content.getText());
        }

        return sb.toString();
    }
}
