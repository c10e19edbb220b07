/*
 * Builds a report document from a configuration of three columns and a data source of two rows,
 * and checks the structure and text of the result. The factory asks the data for the description,
 * the visible columns, the row keys and the content of each cell.
 */
package com.calnolio.lisa.doc.html.dynamicreport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.MediaPart;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TableBlock;
import com.calnolio.lisa.doc.html.TextContent;

import ln.base_data.i18n.UIText;
import org.junit.jupiter.api.Test;

class DynamicMediaDocumentReportFactoryTest {

	/**
	 * The enum constants serve as column keys; their names show up in the cell texts.
	 */
	enum Col { NAME, AMOUNT, HIDDEN }

	/** Description above one table, headline of visible columns, one cell per spanned sub-column. */
	@Test
	void reportHasDescriptionHeadlineAndSpannedCells() {
		DynamicMediaDocumentReportColumn name = new DynamicMediaDocumentReportColumn<>(Col.NAME, UIText.GLOBAL("Name"), MediaPart.LEFT, MediaPart.LEFT);
		// The trailing 2 makes this column span two sub-columns, so each row asks it for cells 0
		// and 1.
		DynamicMediaDocumentReportColumn amount = new DynamicMediaDocumentReportColumn<>(Col.AMOUNT, UIText.GLOBAL("Betrag"), MediaPart.RIGHT, MediaPart.RIGHT, 2);
		DynamicMediaDocumentReportColumn hidden = new DynamicMediaDocumentReportColumn<>(Col.HIDDEN, UIText.GLOBAL("Versteckt"), MediaPart.LEFT, MediaPart.LEFT);
		DynamicMediaDocumentReportConfiguration config = new DynamicMediaDocumentReportConfiguration() {
			@Override public boolean showReportTableDescription() { return true; }
			@Override public DynamicMediaDocumentReportColumn[] getColumns() { return new DynamicMediaDocumentReportColumn[] {name, amount, hidden}; }
			@Override public boolean showHeadlineRow() { return true; }
		};
		DynamicMediaDocumentReportData data = new DynamicMediaDocumentReportData() {
			@Override public boolean isReportBuildable() { return true; }
			@Override public MediaPart getReportDescription() { return new TextContent("Umsätze"); }
			// Each cell's text records its row, column key and sub-column index, so the expected
			// text shows what was asked for.
			@Override public MediaPart[] getCellContent(DynamicMediaDocumentReportColumn c, String row, int cell) {
				return new MediaPart[] {new TextContent(row + "/" + c.getColumnKey() + "/" + cell)};
			}
			// HIDDEN is the only column that is not visible, so it yields no header cell and no
			// body cells.
			@Override public boolean isColumnVisible(DynamicMediaDocumentReportColumn c) { return c != hidden; }
			@Override public String[] getRowKeys() { return new String[] {"r1", "r2"}; }
		};

		MediaDocument doc = new DynamicMediaDocumentReportFactory(config).createMediaDocument(data);

		MediaBlock[] blocks = doc.getBlockChildren();
		assertEquals(2, blocks.length);
		assertInstanceOf(ParagraphBlock.class, blocks[0]);
		TableBlock table = (TableBlock) blocks[1];
		// One headline row and two data rows give 3 rows.
		assertEquals(3, table.getRowCount());
		// The headline holds one cell for each visible column: Name and Betrag, even though Betrag
		// spans two.
		assertEquals(2, table.getChildCountForRow(0));
		// Data rows hold one cell per sub-column: NAME/0, AMOUNT/0 and AMOUNT/1.
		assertEquals(3, table.getChildCountForRow(1));
		// The description comes first, then the headline, then the rows in key order, each cell's
		// text ending in a newline.
		assertEquals("Umsätze\nName\nBetrag\nr1/NAME/0\nr1/AMOUNT/0\nr1/AMOUNT/1\nr2/NAME/0\nr2/AMOUNT/0\nr2/AMOUNT/1\n", doc.getText());
	}
}
