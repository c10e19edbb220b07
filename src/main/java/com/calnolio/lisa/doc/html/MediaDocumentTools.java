/*
 * Builds table cells that each hold one paragraph, made either from given text, optionally with a
 * character style, or from a ready paragraph, and applies the requested horizontal and vertical
 * alignment.
 */
package com.calnolio.lisa.doc.html;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;

import org.jetbrains.annotations.NotNull;

/**
 * Tools that help with creating documents
 *
 */
public class MediaDocumentTools {
	
	/**
	 * @throws IllegalArgumentException  if data is <code>null</code>
	 */
	public static TableDataBlock createTextTableDataBlock(@NotNull Data data, byte horizontalAlignment, byte verticalAlignment, 
														  boolean italic, String paragraphStyleId) {
		// The Data value is turned into its display string and then handled like plain text.
		return createTextTableDataBlock(DisplayDataFormatContextManager.toDisplayString(data), horizontalAlignment, verticalAlignment, italic,
							            paragraphStyleId);
	}
	
	public static TableDataBlock createTextTableDataBlock(String content, byte horizontalAlignment, byte verticalAlignment, 
														  boolean italic, String paragraphStyleId) {
		// When italic is set, the text gets the character style "c_strong"; otherwise
		// TextContent's default applies.
		TextContent text = italic ? new TextContent(content, "c_strong") : new TextContent(content);
		TableDataBlock tableData = new TableDataBlock(new ParagraphBlock(paragraphStyleId, text));
		tableData.setVerticalAlignment(verticalAlignment);
		tableData.setHorizontalAlignment(horizontalAlignment);
		return tableData;
	}
	
	public static TableDataBlock createParagraphTableDataBlock(ParagraphBlock paragraphBlock, byte horizontalAlignment, byte verticalAlignment) {
		TableDataBlock tableData = new TableDataBlock(paragraphBlock);
		tableData.setVerticalAlignment(verticalAlignment);
		tableData.setHorizontalAlignment(horizontalAlignment);
		return tableData;
	}

}
