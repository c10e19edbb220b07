package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.html.converter.ConvertedMediaBlock;
import com.calnolio.lisa.doc.html.converter.MediaBlockFactory;

import java.util.Comparator;
import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

/**
 * A table whose children are {@link TableRowBlock}s. Border types: 0 no border, 1 border around the table only,
 * 2 border around every cell, 3 horizontal lines only. Cell padding is 0 (none), 1 (small) or 2 (large).
 */
public class TableBlock extends MediaBlock {

	/** The HTML class of rows and cells for each border type. */
	public static final Map<Byte, String> BORDER_MAPPING = Map.of(
			(byte) 0, "noBorder", (byte) 1, "tableBorder", (byte) 2, "cellBorder", (byte) 3, "noVerticalLines");

	private byte borderType;
	/**
	 * These defaults hold for tables made with the byte constructor: left aligned, small padding,
	 * with margin.
	 */
	private byte horizontalAlignment = LEFT;
	private boolean horizontalFill;
	private byte cellPadding = 1;
	private boolean margin = true;
	private boolean smallPDFFonts;

	TableBlock(LNElement element, MediaDocument.PersistentSource source) {
		super(element, source);
		// The XML attributes read here are the ones fillElement writes.
		borderType = XMLUtil.getByte(element, "borderType");
		horizontalAlignment = XMLUtil.getByte(element, "horizontalAlignment");
		horizontalFill = XMLUtil.getBoolean(element, "horizontalFill", false);
		cellPadding = XMLUtil.getByte(element, "cellPadding");
		margin = XMLUtil.getBoolean(element, "margin", true);
		smallPDFFonts = XMLUtil.getBoolean(element, ATTRIBUTE_SMALL_PDF_FONTS, false);
	}

	/** Reads the table's settings from the attributes {@link #createAttributes} wrote. */
	public TableBlock(AttributeSet attributes) {
		// The border type comes back from the class name, not from the numeric border attribute; a
		// missing or unknown class gives 0.
		borderType = getBorderTypeForAttributeClass((String) attributes.getAttribute(HTML.Attribute.CLASS));
		horizontalAlignment = alignmentOf((String) attributes.getAttribute(HTML.Attribute.ALIGN));
		// Any width value counts as fill, since createAttributes only ever writes "100%".
		horizontalFill = attributes.getAttribute(HTML.Attribute.WIDTH) != null;
		// The cellpadding attribute must be present and numeric, or parsing throws;
		// createAttributes always writes it.
		cellPadding = Byte.parseByte((String) attributes.getAttribute(HTML.Attribute.CELLPADDING));
		// Margin and small fonts are flags by presence only; createAttributes adds them only when
		// true.
		margin = attributes.getAttribute("margin") != null;
		smallPDFFonts = attributes.getAttribute(ATTRIBUTE_SMALL_PDF_FONTS) != null;
	}

	public TableBlock(byte borderType) {
		this.borderType = borderType;
	}

	/**
	 * @return the border type whose HTML class is given, 0 for an unknown class
	 */
	public static byte getBorderTypeForAttributeClass(String attributeClass) {
		// Map.of has no fixed iteration order, but the class names are distinct, so the result
		// does not depend on it.
		for (Map.Entry<Byte, String> entry : BORDER_MAPPING.entrySet()) {
			if (entry.getValue().equals(attributeClass)) {
				return entry.getKey();
			}
		}
		return 0;
	}

	/** Adds the row; it takes over the table's border type. */
	public void addTableRow(TableRowBlock row) {
		// The row takes the table's border type before it is added, so it matches the rows set
		// through setBorderType.
		row.setBorderType(borderType);
		addChild(row);
	}

	public TableRowBlock getTableRow(int row) {
		return (TableRowBlock) getChild(row);
	}

	public int getRowCount() {
		return getChildCount();
	}

	/** @return the number of columns of the widest row, spans included */
	public int getColumnCount() {
		int count = 0;
		for (int i = 0; i < getRowCount(); i++) {
			// An empty table has 0 columns.
			count = Math.max(count, getTableRow(i).computeColumnCount());
		}
		return count;
	}

	/** @return the number of cells of the row */
	public int getChildCountForRow(int row) {
		return getTableRow(row).getChildCount();
	}

	/** @return the index of the row holding the cell, -1 if it is not in this table */
	public int getRowIndex(TableDataBlock cell) {
		for (int i = 0; i < getRowCount(); i++) {
			// Cells are matched by identity, not by equals.
			if (indexIn(getTableRow(i), cell) >= 0) {
				return i;
			}
		}
		return -1;
	}

	/** @return the index of the cell in its row, -1 if it is not in this table */
	public int getColumnIndex(TableDataBlock cell) {
		for (int i = 0; i < getRowCount(); i++) {
			// This is the position among the row's children; spans of earlier cells are not
			// counted.
			int index = indexIn(getTableRow(i), cell);
			if (index >= 0) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Inserts columns into every row.
	 *
	 * @param colIndex      the column of the first new column
	 * @param columnSpan    the number of columns
	 * @param insertBefore whether the new cells take the properties of the cell now at colIndex, else of the one
	 *                      before it
	 */
	public void insertColumns(int colIndex, int columnSpan, boolean insertBefore) {
		for (int i = 0; i < getRowCount(); i++) {
			getTableRow(i).insertColumn(colIndex, columnSpan, insertBefore);
		}
	}

	/** Makes room behind the columns colFirst to colLast for their copies, in every row. */
	public void insertColumnsForDuplication(int colFirst, int colLast) {
		for (int i = 0; i < getRowCount(); i++) {
			getTableRow(i).expandSpan(colFirst, colLast);
		}
	}

	public void removeColumn(int colIndex) {
		for (int i = 0; i < getRowCount(); i++) {
			getTableRow(i).removeColumn(colIndex);
		}
	}

	/** Sorts the rows startRow to endRow (inclusive) by the cell at the given index. */
	public void sortRows(int startRow, int endRow, int column, boolean ascending) {
		// Every row in the range needs a cell at this child index. Descending order reverses the
		// cells' own compareTo.
		Comparator<TableRowBlock> byCell = (a, b) -> a.getTableDataBlock(column).compareTo(b.getTableDataBlock(column));
		sortChildren(startRow, endRow, ascending ? byCell : byCell.reversed());
	}

	public byte getBorderType() {
		return borderType;
	}

	/** Sets the border type of the table and of all its rows and cells. */
	public void setBorderType(byte borderType) {
		this.borderType = borderType;
		for (int i = 0; i < getRowCount(); i++) {
			getTableRow(i).setBorderType(borderType);
		}
	}

	public byte getHorizontalAlignment() {
		return horizontalAlignment;
	}

	public void setHorizontalAlignment(byte horizontalAlignment) {
		this.horizontalAlignment = horizontalAlignment;
	}

	public boolean isHorizontalFill() {
		return horizontalFill;
	}

	public void setHorizontalFill(boolean horizontalFill) {
		this.horizontalFill = horizontalFill;
	}

	public byte getCellPadding() {
		return cellPadding;
	}

	public void setCellPadding(byte cellPadding) {
		this.cellPadding = cellPadding;
	}

	public boolean isMargin() {
		return margin;
	}

	public void setMargin(boolean margin) {
		this.margin = margin;
	}

	public boolean isSmallPDFFonts() {
		return smallPDFFonts;
	}

	public void setSmallPDFFonts(boolean smallPDFFonts) {
		this.smallPDFFonts = smallPDFFonts;
	}

	@Override
	public AttributeSet createAttributes(MediaDocumentSource source) {
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(StyleConstants.NameAttribute, HTML.Tag.TABLE);
		// The numeric border is written only for the HTML; the AttributeSet constructor reads the
		// class instead.
		attributes.addAttribute(HTML.Attribute.BORDER, Byte.toString(borderType));
		attributes.addAttribute(HTML.Attribute.CLASS, BORDER_MAPPING.get(borderType));
		attributes.addAttribute(HTML.Attribute.CELLPADDING, Byte.toString(cellPadding));
		attributes.addAttribute(HTML.Attribute.ALIGN,
				horizontalAlignment == H_CENTER ? "center" : horizontalAlignment == RIGHT ? "right" : "left");
		if (horizontalFill) {
			attributes.addAttribute(HTML.Attribute.WIDTH, "100%");
		}
		if (margin) {
			attributes.addAttribute("margin", Boolean.TRUE);
		}
		if (smallPDFFonts) {
			attributes.addAttribute(ATTRIBUTE_SMALL_PDF_FONTS, Boolean.TRUE);
		}
		return attributes;
	}

	@Override
	public <T extends ConvertedMediaBlock> T createConvertedMediaBlock(MediaBlockFactory<T> factory) {
		return factory.createTableBlock(this);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof TableBlock) || !super.equals(o)) return false;
		TableBlock that = (TableBlock) o;
		// All settings take part, and so does the parent's equality.
		return borderType == that.borderType && horizontalAlignment == that.horizontalAlignment
				&& horizontalFill == that.horizontalFill && cellPadding == that.cellPadding && margin == that.margin
				&& smallPDFFonts == that.smallPDFFonts;
	}

	@Override
	public int hashCode() {
		// Only the border type is hashed; equal tables always share it, so this stays consistent
		// with equals.
		return 31 * super.hashCode() + borderType;
	}

	@Override
	public String getName() {
		return "table";
	}

	/** Wraps stray children into rows and evens out the rows' column counts. */
	@Override
	void adjustForSource(MediaDocumentSource source, MediaDocument.InfoMessage message) {
		for (int i = 0; i < getChildCount(); i++) {
			// A stray child is first added to a new row, then the row takes its place. The child
			// count stays the same, and index i now holds a row.
			if (!(getChild(i) instanceof TableRowBlock)) {
				message.add("wrong class under table: " + getChild(i).getClass());
				TableRowBlock row = new TableRowBlock();
				row.addChild(getChild(i));
				removeChild(i);
				insertChild(row, i);
			}
		}
		// the rows hold only cells, at least one, before they are counted
		for (int i = 0; i < getRowCount(); i++) {
			if (getTableRow(i).getChildCount() == 0) {
				message.add("empty table row");
				// An empty row gets one empty cell, so every row counts at least one column.
				getTableRow(i).addTableDataBlock(new TableDataBlock(""));
			}
			getTableRow(i).adjustForSource(source, message);
		}
		// The widest row is measured only after the rows adjusted themselves, because that can
		// change their cells.
		int columnCount = getColumnCount();
		for (int i = 0; i < getRowCount(); i++) {
			getTableRow(i).checkColumnCount(columnCount, message);
		}
	}

	@Override
	void fillElement(LNElement element) {
		// These names must match what the package constructor reads.
		element.setAttribute("borderType", XMLUtil.toString(borderType));
		element.setAttribute("horizontalAlignment", XMLUtil.toString(horizontalAlignment));
		element.setAttribute("horizontalFill", XMLUtil.toString(horizontalFill));
		element.setAttribute("cellPadding", XMLUtil.toString(cellPadding));
		element.setAttribute("margin", XMLUtil.toString(margin));
		element.setAttribute(ATTRIBUTE_SMALL_PDF_FONTS, XMLUtil.toString(smallPDFFonts));
	}

	private static int indexIn(TableRowBlock row, TableDataBlock cell) {
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChild(i) == cell) {
				return i;
			}
		}
		return -1;
	}

	private static byte alignmentOf(String align) {
		// A null or unknown value gives LEFT.
		return "center".equals(align) ? H_CENTER : "right".equals(align) ? RIGHT : LEFT;
	}
}
