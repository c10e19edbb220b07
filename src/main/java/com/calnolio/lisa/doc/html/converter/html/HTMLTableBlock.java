/*
 * Renders a table model as HTML table markup by appending text to a shared StringBuffer. The outer
 * block writes a <table> tag whose align attribute and class list come from its TableBlock, lets
 * the superclass write the child blocks, then closes the tag. The nested Row and Cell classes wrap
 * their children the same way in <tr> and <td>, and Cell adds a colspan and alignment classes
 * taken from its TableDataBlock. Alignment values outside the known constants throw
 * IllegalArgumentException.
 */
package com.calnolio.lisa.doc.html.converter.html;

import com.calnolio.lisa.doc.html.MediaPart;
import com.calnolio.lisa.doc.html.TableBlock;
import com.calnolio.lisa.doc.html.TableDataBlock;

import java.io.IOException;

public class HTMLTableBlock extends HTMLMediaBlock {
	private TableBlock table;
	
	
	public HTMLTableBlock(TableBlock table) {
		super();
		this.table = table;
	}
	

	@Override
	public void fillWithHtmlFormattedText(StringBuffer html, long indentation, boolean showMissingField,
			HTMLModelFileProvider htmlFileProvider) throws IOException {
		html.append("<table ");
		html.append("align=\"");
		// The align value is one of left, center or right, with justified falling back to left.
		appendHorizontalAlignment(html);
		// The class list starts with "table" and no trailing space; the helpers below add their
		// classes with leading spaces. For example, border type 2 without horizontal fill gives
		// class="table table-bordered  no-horizontal-fill ".
		html.append("\" class=\"table");
		appendBorderStyle(html);
		appendHorizontalFillStyle(html);
		html.append("\">");

		// The superclass writes the child blocks (rows) between the opening and closing tags.
		super.fillWithHtmlFormattedText(html, indentation, showMissingField, htmlFileProvider);

		html.append("</table>");		
	}


	/**
	 * Gives back the border type of the table
	 *
	 * @return the border type of the table
	 * @see com.calnolio.lisa.doc.html.TableBlock#getBorderType()
	 */
	public byte getBorderType() {
		return this.table.getBorderType();
	}


	private void appendBorderStyle(StringBuffer ret) {
		// Only border type 2 adds a class; type 3 and any other value leave the plain "table"
		// class.
		if      (table.getBorderType() == 2) { ret.append(" table-bordered "); }
		else if (table.getBorderType() == 3) {} // class=table is already ok
	}

	private void appendHorizontalFillStyle(StringBuffer ret) {
		if (!table.isHorizontalFill()) { ret.append(" no-horizontal-fill "); }
	}

	private void appendHorizontalAlignment(StringBuffer ret) {
		byte horizontalAlignment = table.getHorizontalAlignment();
		switch (horizontalAlignment) {
			case MediaPart.LEFT: ret.append("left"  );                                    break;
			case MediaPart.H_CENTER: ret.append("center");                                    break;
			case MediaPart.RIGHT: ret.append("right" );                                    break;
			case MediaPart.JUSTIFIED: ret.append("left"  ); /* justified is rendered as left */ break;
			// This throws after "<table align=\"" has already been appended, so the buffer holds a
			// partial tag.
			default: throw new IllegalArgumentException("snh: horizontalAlignment: " + horizontalAlignment);
		}
	}



	/**
	 * A table row that wraps its child blocks (cells) in <tr> and </tr> without adding attributes.
	 */
	public static class Row extends HTMLMediaBlock {
		@Override
		public void fillWithHtmlFormattedText(StringBuffer html, long indentation, boolean showMissingField,
				HTMLModelFileProvider htmlFileProvider) throws IOException {
			html.append("<tr>");
			super.fillWithHtmlFormattedText(html, indentation, showMissingField, htmlFileProvider);
			html.append("</tr>");
		}
	}



	public static class Cell extends HTMLMediaBlock {
		private TableDataBlock dataBlock;

		public Cell(TableDataBlock dataBlock) {
			this.dataBlock = dataBlock;
		}

		@Override
		public void fillWithHtmlFormattedText(StringBuffer html, long indentation, boolean showMissingField,
				HTMLModelFileProvider htmlFileProvider) throws IOException {
			// Each attribute ends with a space, so the optional colspan and the following class
			// attribute stay separated.
			html.append("<td ");
			appendColspan(html);
			html.append("class=\"");
			appendCellStyles(html);
			html.append("\">");
			super.fillWithHtmlFormattedText(html, indentation, showMissingField, htmlFileProvider);
			html.append("</td>");
		}

		private void appendColspan(StringBuffer ret) {
			// A span of 0 or 1 writes no attribute; a span of 3 writes colspan="3" followed by a
			// space.
			if (dataBlock.getHorizontalSpan() > 1) {
				ret.append("colspan=\"");
				ret.append(dataBlock.getHorizontalSpan());
				ret.append("\" ");
			}
		}

		private void appendCellStyles(StringBuffer ret) {
			byte horizontalAlignment = dataBlock.getHorizontalAlignment();
			// Both switches add one class each. For example, H_CENTER with TOP gives class="
			// text-center  align-top ".
			switch (horizontalAlignment) {
				case MediaPart.LEFT: ret.append(" text-left ");      break;
				case MediaPart.H_CENTER: ret.append(" text-center ");    break;
				case MediaPart.RIGHT: ret.append(" text-right ");     break;
				case MediaPart.JUSTIFIED: ret.append("  text-justify ");  break;
				default: throw new IllegalArgumentException("snh: horizontalAlignment: " + horizontalAlignment);
			}

			byte verticalAlignment = dataBlock.getVerticalAlignment();
			switch (verticalAlignment) {
				case MediaPart.BOTTOM: ret.append(" align-bottom "); break;
				case MediaPart.V_CENTER: ret.append(" align-middle "); break;
				case MediaPart.TOP: ret.append(" align-top ");    break;
				default: throw new IllegalArgumentException("snh: verticalAlignment: " + verticalAlignment);
			}
		}
	}
}
