package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.html.converter.ConvertedMediaBlock;
import com.calnolio.lisa.doc.html.converter.MediaBlockFactory;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

/**
 * A table row whose children are expected to be TableDataBlock cells; the row's border type is
 * pushed down to each cell added through addTableDataBlock.
 */
public class TableRowBlock extends MediaBlock {
	private byte borderType = 0;
	
	TableRowBlock(LNElement element, MediaDocument.PersistentSource src) {
		super(element, src);
		// Reads the border type after super has built the children, falling back to the parent
		// element's attribute when the row has none.
		readBorderType(element);
	}
	
	public TableRowBlock() {	
	}
	
	public TableRowBlock(AttributeSet attributes) {
		applyAttributes(attributes);
	}
	
	/**
	 * puts this row "into" the given templateRow, i.e. adjust this row so that
	 * it looks like a copy of the templateRow. 
	 * 
	 * @param templateRow new row
	 */
	public void configureBy(TableRowBlock templateRow) {
		// Builds a fresh, empty cell per template cell rather than copying content, so only
		// properties and the header emphasis carry over; cells are appended after any existing
		// children.
		borderType = templateRow.borderType;
		for(int i=0; i < templateRow.getChildCount(); i++) {
			TableDataBlock newCell = new TableDataBlock("");
			TableDataBlock templateCell = templateRow.getTableDataBlock(i);
			newCell.configurePropertiesBy(templateCell, true);
			// Header cells get their content replaced by empty strong text so typing in the new
			// row starts bold.
			if(templateCell.isHeader()) {
				MediaContent[] childContents = newCell.getContentChildren();
				for(MediaContent childContent: childContents) {
					newCell.replaceContent(childContent, new TextContent("", "c_strong"));
				}
			}
			addTableDataBlock(newCell);
		}
	}
	
	/**
	 * @param column column index of the requested cell.
	 * @return table data cell of this row in <code>column</code>.
	 */
	public TableDataBlock getTableDataBlock(int column) {
		return (TableDataBlock) getChild(column);
	}

	public void addTableDataBlock(TableDataBlock block) {
		// The cell's border type is overwritten here, so a later change to the row's border type
		// does not reach cells already added.
		block.setBorderType(borderType);
		addChild(block);
	}
	
	@Override
	public AttributeSet createAttributes(MediaDocumentSource src) {
		SimpleAttributeSet set = new SimpleAttributeSet();
		set.addAttribute(StyleConstants.NameAttribute, HTML.Tag.TR);
		set.addAttribute(HTML.Attribute.CLASS, TableBlock.BORDER_MAPPING.get(borderType));
		return set;
	}
	
	@Override
	public <T extends ConvertedMediaBlock> T createConvertedMediaBlock(MediaBlockFactory<T> factory) {
		return factory.createTableRowBlock(this);
	}
	
	@Override
	public boolean equals(Object o) {
		if(this == o) {
			return true;
		}
		if(!(o instanceof TableRowBlock)) {
			return false;
		}
		if(!super.equals(o)) {
			return false;
		}
		TableRowBlock that = (TableRowBlock) o;
		return borderType == that.borderType;
	}
	
	@Override
	public int hashCode() {
		return 31 * super.hashCode() + borderType;
	}
	
	@Override
	void adjustForSource(MediaDocumentSource src, MediaDocument.InfoMessage audit) {
		// Any non-cell child is wrapped in a new cell at the same index, so every child afterwards
		// is a TableDataBlock and the casts in getTableDataBlock hold.
		for(int i=0; i < getChildCount(); i++) {
			if(!(getChild(i) instanceof TableDataBlock)) {
				audit.add("wrong class under table row: " + getChild(i).getClass());
				TableDataBlock dataBlock = new TableDataBlock();
				dataBlock.addChild(getChild(i));
				removeChild(i);
				insertChild(dataBlock, i);
			}
		}
	}
	
	void checkColumnCount(int columnCount, MediaDocument.InfoMessage audit) {
		int count = computeColumnCount();
		if(columnCount != count) {
			audit.add("wrong columnCount detected: " + count + "(should be: " + columnCount + ")!");
			// The difference is absorbed by the last cell's span; for example expected 4, counted
			// 3, last span 1 becomes 2. Requires at least one cell.
			TableDataBlock lastDataBlock = getTableDataBlock(getChildCount() - 1);
			lastDataBlock.setHorizontalSpan(lastDataBlock.getHorizontalSpan() + columnCount - count);
		}
	}
	
	/**
	 * @return the number of columns this row has, taking the x-width of each table cell into account.
	 */
	int computeColumnCount() {
		int result = 0;
		for(int i=0; i < getChildCount(); i++) {
			result += getTableDataBlock(i).getHorizontalSpan();
		}
		return result;
	}
	
	/**
	 * Expands this row by the columnSpan [colFirst...colLast], i.e. either widens a cell that partly
	 * overlaps the span or inserts new cells at the given column interval [colFirst...colLast].
	 * 
	 * @param colFirst first column index to insert.
	 * @param colLast last column index to insert.
	 */
	void expandSpan(final int colFirst, final int colLast) {
		// Span is inclusive: colFirst 2, colLast 3 gives width 2.
		final int width = colLast - colFirst + 1;
		int counter = 0;
		int i = 0;
		for(i=0; i < getChildCount(); i++) {
			TableDataBlock cell = getTableDataBlock(i);
			final int cellWidth = cell.getHorizontalSpan();
			final int cellFirst = counter;
			final int cellLast = cellFirst + (cellWidth - 1);
			counter += cellWidth;
			// The first cell starting after the span ends the scan, leaving i at its index as the
			// insertion point.
			if(cellFirst > colLast && cellLast > colLast) {
				//cell is behind the span. Insert cells now and quit method
				break;
			}
			// Only a multi-column cell that partly overlaps the span is widened; a single-column
			// cell is never widened here.
			if(colFirst <= cellLast && colLast >= cellFirst && cellWidth > 1) {
				//add to horizontal span this cells width:
				if(!(colFirst <= cellFirst && colLast >= cellLast)) {
					//only in case that the cell does not already *completely* span the columnSpan.
					cell.setHorizontalSpan(cellWidth + width);
					return;
				}
			}
		}
		//insert empty new cells for each column of the given span [colFirst...colLast] with width = <code>width</code>.
		//new cells are inserted at index i:
		for(int j=0; j < width; j++) {
			TableDataBlock newCell = new TableDataBlock("");
			// Copies properties from the cell before index i, so i must be at least 1; inserting
			// at the same index each time places the new cells in front of earlier ones.
			newCell.configurePropertiesBy(getTableDataBlock(i - 1), false);
			insertChild(newCell, i);
		}
	}
	
	/**
	 * inserts <code>columnSpan</code> columns starting at <code>colIndex</code>. If <code>colIndex</code> lies inside
	 * an existing cell, that cell's horizontal span is widened; otherwise a new cell is inserted <code>columnSpan</code> times,
	 * configured according to the following or preceding cell.
	 * @param colIndex The desired column index of the first new column.
	 * @param columnSpan The width of the inserted columns (i.e. the number of columns to insert).
	 * @param followingAttributes Whether the new cell takes its properties from the following cell (true) or the preceding one (false).
	 */
	void insertColumn(int colIndex, int columnSpan, boolean followingAttributes) {
		int index = 0;
		int i;
		for(i=0; i < getChildCount(); i++) {
			TableDataBlock td = getTableDataBlock(i);
			// A column starting exactly at a cell boundary gets a new cell; one falling inside a
			// cell widens that cell instead.
			if(colIndex == index) {
				break;
			}
			if(colIndex < index + td.getHorizontalSpan()) {
				td.setHorizontalSpan(td.getHorizontalSpan() + columnSpan);
				return;
			}
			index += td.getHorizontalSpan();
		}
		// A separate new cell is created for each of the columnSpan columns, inserted at index i;
		// the original following cell has moved to index i + k after k insertions.
		for(int k=0; k < columnSpan; k++) {
		//create the new cell, inserted at index i:
		TableDataBlock followingCell = new TableDataBlock("");
		if(followingAttributes && i + k < getChildCount()) {
			TableDataBlock td = getTableDataBlock(i + k);
			if(td.isHeader()) {
				makeHeaderCellsStrong(followingCell);
			}
			followingCell.configurePropertiesBy(getTableDataBlock(i + k), false);
		}
		else if(!followingAttributes && i > 0) {
			TableDataBlock td = getTableDataBlock(i-1);
			if(td.isHeader()) {
				makeHeaderCellsStrong(followingCell);
			}
			followingCell.configurePropertiesBy(td, false);
		}
			insertChild(followingCell, i);
		}
	}
	
	void removeColumn(int colIndex) {
		int index = 0;
		for(int i=0; i < getChildCount(); i++) {
			TableDataBlock td = getTableDataBlock(i);
			// At a cell start, a one-column cell is removed and a wider cell shrinks by one;
			// inside a cell the cell always shrinks.
			if(colIndex == index) {
				if(td.getHorizontalSpan() == 1) {
					removeChild(i);
				}
				else {
					td.setHorizontalSpan(td.getHorizontalSpan() - 1);
				}
				return;
			}
			if(colIndex < index + td.getHorizontalSpan()) {
				td.setHorizontalSpan(td.getHorizontalSpan() - 1);
				return;
			}
			index += td.getHorizontalSpan();
		}
		// Reached only when colIndex is at or beyond the total column count.
		throw new IllegalArgumentException("snh");
	}
	
	@Override
	public String getName() {
		return "tableRow";
	}
	
	//sets the border type of this row and of all its table data cells
	void setBorderType(byte borderType) {
		this.borderType = borderType;
		for(int i=0; i < getChildCount(); i++) {
			MediaPart subPart = getChild(i);
			// Children are matched by name, so non-cell children are skipped rather than cast.
			if(subPart.getName().equals("tableData")) {
				((TableDataBlock) subPart).setBorderType(borderType);
			}
		}
	}
	
	@Override
	void fillElement(LNElement element) {
		element.setAttribute("borderType", XMLUtil.toString(borderType));
	}
	
	private void makeHeaderCellsStrong(TableDataBlock newCell) {
		MediaContent[] contents = newCell.getContentChildren();
		for(MediaContent content: contents) {
			newCell.replaceContent(content, new TextContent("", "c_strong"));
		}
	}
	
	private void applyAttributes(AttributeSet attributes) {
		// The HTML class attribute is mapped back to a border type, the inverse of
		// createAttributes.
		borderType = TableBlock.getBorderTypeForAttributeClass((String) attributes.getAttribute(HTML.Attribute.CLASS));
	}
	
	private void readBorderType(LNElement element) {
		if(XMLUtil.containsAttribute(element, "borderType")) {
			borderType = XMLUtil.getByte(element, "borderType");
		}
		else if(element.getParent() != null) {
			borderType = XMLUtil.getByte(element.getParent(), "borderType");
		}
	}
}
