/*
 * Builds a sample media document for tests: a "Bilanz" chapter holding a strong-text paragraph and
 * a table whose first row has two labelled cells and is followed by ten rows. Each of those rows
 * has a cell with a numbered green bullet symbol and text, and a second cell reading "alle". A
 * second chapter "GuV" follows with only its headline.
 */
package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.embedded.MediaDocumentSymbol;

import ln.base_data.other.Symbol;

public class HTMLTest2 {

	/**
	 * Erzeugt eine MedienDokument für Testzwecke
	 */
	public static MediaDocument create() {
		MediaDocument doc = new MediaDocument();

		ChapterBlock bwa = new ChapterBlock("Bilanz");
		doc.addBlock(bwa);

		ParagraphBlock p = new ParagraphBlock(new TextContent("Fehlende Zuordnungen:", "c_strong"));
		bwa.addBlock(p);

		TableBlock table = new TableBlock((byte) 2);
		bwa.addBlock(table);
		table.setHorizontalFill(true);

		TableRowBlock row = new TableRowBlock();
		table.addTableRow(row);

		TableDataBlock data = new TableDataBlock(true, "Position/Konto");
		row.addTableDataBlock(data);
		data = new TableDataBlock(true, "Bewegungsarten");
		row.addTableDataBlock(data);

		// Gives each bullet symbol a distinct id from 1 to 10, incremented before use.
		int object = 0;
		for (int i = 1; i <= 10; i++) {
			row = new TableRowBlock();
			table.addTableRow(row);

			p = new ParagraphBlock();
			p.addChild(new ObjectContent(new MediaDocumentSymbol(++object, Symbol.BULLET_GREEN_16, false)));
			p.addChild(new TextContent(" Umlaufvermögen"));

			data = new TableDataBlock();
			row.addTableDataBlock(data);
			data.addChild(p);

			data = new TableDataBlock("alle");
			row.addTableDataBlock(data);
		}

		doc.addBlock(new ChapterBlock("GuV"));

		return doc;
	}
}
