package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.embedded.MediaDocumentSymbol;

import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

/**
 * Every member is static, so the counters below are shared by all callers that use this class in
 * the same class loader.
 */
public class HTMLTest {

	/**
	 * Pre-incremented right before each MediaDocumentSymbol is built, in addInfoAndTables and
	 * appendOkHint, so the first symbol gets id 1 and each later one the next integer.
	 */
	private static int symbolCounter = 0;
	/**
	 * Pre-incremented only in createChapter, so chapter headings are numbered from 1 upward across
	 * all calls.
	 */
	private static int chapterCounter = 0;
	/**
	 * Pre-incremented only in createSampleParagraph; the resulting value is printed twice in each
	 * sample paragraph, once at its start and once at its end.
	 */
	private static int paragraphCounter = 0;

	/**
	 * Returns a document whose only block is the table of contents, with rows kept in the order of
	 * the addRow calls. In each row the first argument equals the number of dot-separated parts in
	 * the second: 1 for "1", 2 for "1.1", 3 for "1.1.1". No counter is touched, so every call
	 * yields the same content.
	 */
	public static MediaDocument createTOC() {
		MediaDocument document = new MediaDocument();
		// The heading is passed as a UIText, while the row titles below are plain Strings.
		TableOfContentBlock tocBlock = new TableOfContentBlock(UIText.DE("Inhaltsverzeichnis"));
		tocBlock.addRow(new TableOfContentRowBlock(1, "1", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "1.1", "Abschnitt", 1));
		// The title is one word repeated many times, which makes this row far longer than any
		// other.
		tocBlock.addRow(new TableOfContentRowBlock(3, "1.1.1",
				"Abschnitt Abschnitt Abschnitt Abschnitt Abschnitt Abschnitt Abschnitt Abschnitt Abschnitt Abschnitt Abschnitt Abschnitt Abschnitt Abschnitt Abschnitt Abschnitt Abschnitt Abschnitt Abschnitt Abschnitt Abschnitt Abschnitt Abschnitt ",
				1));
		// "10" comes after "1.1.1" and before "2", so the rows are not in numeric order. Its last
		// argument is 10, and the "10.1.1" row below passes 999; every other row passes 1.
		tocBlock.addRow(new TableOfContentRowBlock(1, "10", "Abschnitt", 10));
		tocBlock.addRow(new TableOfContentRowBlock(2, "10.1", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(3, "10.1.1", "Abschnitt", 999));
		tocBlock.addRow(new TableOfContentRowBlock(1, "2", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.1", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.2", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.3", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.4", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "3", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "4", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "5", "Abschnitt", 1));
		// This line and the 24 after it repeat the number "2.2", giving 25 identical rows after
		// "5".
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.2", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.2", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.2", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.2", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.2", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.2", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.2", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.2", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.2", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.2", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.2", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.2", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.2", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.2", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.2", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.2", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.2", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.2", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.2", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.2", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.2", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.2", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.2", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.2", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(2, "2.2", "Abschnitt", 1));
		// From here to the last row, "3" and "4" alternate: 44 rows, 22 pairs.
		tocBlock.addRow(new TableOfContentRowBlock(1, "3", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "4", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "3", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "4", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "3", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "4", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "3", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "4", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "3", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "4", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "3", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "4", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "3", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "4", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "3", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "4", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "3", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "4", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "3", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "4", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "3", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "4", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "3", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "4", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "3", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "4", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "3", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "4", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "3", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "4", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "3", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "4", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "3", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "4", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "3", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "4", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "3", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "4", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "3", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "4", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "3", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "4", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "3", "Abschnitt", 1));
		tocBlock.addRow(new TableOfContentRowBlock(1, "4", "Abschnitt", 1));
		// The block is added to the document only after all of its rows have been filled in.
		document.addBlock(tocBlock);
		return document;
	}

	/**
	 * Builds a five-block document in a fixed order: two sample paragraphs, the simple table, two
	 * more sample paragraphs. Each createSampleParagraph call advances paragraphCounter. On the
	 * first call in a fresh class the paragraphs read "# 1" through "# 4", and a second call
	 * continues at "# 5".
	 */
	public static MediaDocument create() {
		MediaDocument document = new MediaDocument();
		// The PDF properties are set before any block is added; createTOC sets none.
		document.setPDFProperties(MediaDocument.PDFProperties.DEFAULT);

		document.addBlock(createSampleParagraph());
		document.addBlock(createSampleParagraph());
		document.addBlock(createSimpleTable());
		document.addBlock(createSampleParagraph());
		document.addBlock(createSampleParagraph());

		return document;
	}

	/**
	 * Builds a nested tree: chapter 1 holds chapter 2, which holds a greeting paragraph, a table,
	 * a list, an annotation info block and a closing paragraph. The same list and info block
	 * instances are then handed again to other containers at document level.
	 */
	private static void addStructureDemo(MediaDocument document) {
		document.addBlock(new ParagraphBlock(new TextContent("xxx")));

		ParagraphBlock myP3 = new ParagraphBlock(new TextContent("xxx"));
		// These titles are fixed strings; they do not go through createChapter, so chapterCounter
		// is not advanced.
		ChapterBlock myChapter1 = new ChapterBlock("Kapitel 1");
		ChapterBlock myChapter2 = new ChapterBlock("Kapitel 2");

		// myChapter1 is attached to the document before myChapter2 and its content are added, so
		// the content is filled in after the chapter is already attached.
		document.addBlock(myChapter1);
		myChapter1.addBlock(myChapter2);
		myChapter2.addBlock(new ParagraphBlock(new TextContent("Hallo Leute!")));

		TableBlock myTable1 = new TableBlock((byte) 2);
		myTable1.setHorizontalAlignment(MediaPart.LEFT);

		TableRowBlock myRow1 = new TableRowBlock();
		// The first row's cell uses the two-argument constructor with true, the second row's uses
		// the one-argument form with the same text. Both get a horizontal span of 5, and the third
		// row holds two plain cells.
		TableDataBlock mySpanningCell = new TableDataBlock(true, "Spanning");
		mySpanningCell.setHorizontalSpan(5);
		myRow1.addTableDataBlock(mySpanningCell);
		myTable1.addTableRow(myRow1);

		TableRowBlock myRow2 = new TableRowBlock();
		TableDataBlock mySpanningCell2 = new TableDataBlock("Spanning");
		mySpanningCell2.setHorizontalSpan(5);
		myRow2.addTableDataBlock(mySpanningCell2);
		myTable1.addTableRow(myRow2);

		TableRowBlock myRow3 = new TableRowBlock();
		myRow3.addTableDataBlock(new TableDataBlock("Erstens"));
		myRow3.addTableDataBlock(new TableDataBlock("Zweitens"));
		myTable1.addTableRow(myRow3);

		myChapter2.addBlock(myTable1);
		// Constructed with false; createSampleList and the first list in addNumberedAndBulletLists
		// pass true.
		ListBlock myList = new ListBlock(false);
		myList.addBullet(new ListBulletBlock(new ParagraphBlock(new TextContent("l1"))));
		myList.addBullet(new ListBulletBlock(new ParagraphBlock(new TextContent("l2"))));
		myList.addBullet(new ListBulletBlock(new ParagraphBlock(new TextContent("l3"))));
		myChapter2.addBlock(myList);
		InfoBlock myInfo = new InfoBlock(InfoBlock.TYPE_ANNOTATION);
		myInfo.addBlock(new ParagraphBlock(new TextContent("info1")));
		myChapter2.addBlock(myInfo);
		myChapter2.addBlock(new ParagraphBlock(new TextContent("last p")));

		// myInfo2 is attached to the document first and then receives myList, the same instance
		// already inside myChapter2, followed by a new paragraph.
		InfoBlock myInfo2 = new InfoBlock(InfoBlock.TYPE_TIP);
		document.addBlock(myInfo2);
		myInfo2.addBlock(myList);
		myInfo2.addBlock(new ParagraphBlock(new TextContent("Inhalt nach Liste")));

		// myInfo, already a child of myChapter2, is passed to the document here and again on the
		// last line of this method.
		document.addBlock(myInfo);

		// Both paragraphs use the no-argument constructor and receive no content.
		document.addBlock(new ParagraphBlock());
		document.addBlock(new ParagraphBlock());

		// A third container, another tip-type info block, receives myList, so that one list
		// instance has now been handed to three containers.
		InfoBlock hint = new InfoBlock(InfoBlock.TYPE_TIP);
		document.addBlock(hint);
		hint.addBlock(myList);

		document.addBlock(new ParagraphBlock());
		document.addBlock(myInfo);
	}

	/**
	 * Appends a placeholder paragraph and then, directly in the document, the same three-row,
	 * left-aligned table that addStructureDemo builds inside its chapter.
	 */
	private static void addSpanningTable(MediaDocument document) {
		document.addBlock(new ParagraphBlock(new TextContent("xxx")));

		TableBlock myTable1 = new TableBlock((byte) 2);
		myTable1.setHorizontalAlignment(MediaPart.LEFT);

		TableRowBlock myRow1 = new TableRowBlock();
		TableDataBlock mySpanningCell = new TableDataBlock(true, "Spanning");
		mySpanningCell.setHorizontalSpan(5);
		myRow1.addTableDataBlock(mySpanningCell);
		myTable1.addTableRow(myRow1);

		TableRowBlock myRow2 = new TableRowBlock();
		TableDataBlock mySpanningCell2 = new TableDataBlock("Spanning");
		mySpanningCell2.setHorizontalSpan(5);
		myRow2.addTableDataBlock(mySpanningCell2);
		myTable1.addTableRow(myRow2);

		TableRowBlock myRow3 = new TableRowBlock();
		myRow3.addTableDataBlock(new TableDataBlock("Erstens"));
		myRow3.addTableDataBlock(new TableDataBlock("Zweitens"));
		myTable1.addTableRow(myRow3);

		document.addBlock(myTable1);
	}

	/**
	 * Appends, in this order: a paragraph, a chapter with two greeting paragraphs, two three-item
	 * lists, myP and myP2 to myP5 a second time, a placeholder paragraph, a six-row table and a
	 * closing paragraph.
	 */
	private static void addMixedContent(MediaDocument document) {
		ParagraphBlock myP = new ParagraphBlock(new TextContent("xxx"));
		// Only myP2 gets a second string argument, "c_keyboardshortcut", next to its text.
		ParagraphBlock myP2 = new ParagraphBlock(new TextContent("123", "c_keyboardshortcut"));
		ParagraphBlock myP3 = new ParagraphBlock(new TextContent("456"));
		ParagraphBlock myP4 = new ParagraphBlock(new TextContent("789"));
		ParagraphBlock myP5 = new ParagraphBlock(new TextContent("abc"));
		ParagraphBlock myP6 = new ParagraphBlock(new TextContent("def"));
		ParagraphBlock myP7 = new ParagraphBlock(new TextContent("ghi"));

		document.addBlock(myP);
		ChapterBlock myChapter1 = new ChapterBlock("Titel XX");
		myChapter1.addBlock(new ParagraphBlock(new TextContent("Hallo Leute!")));
		myChapter1.addBlock(new ParagraphBlock(new TextContent("Hallo Leute!")));
		document.addBlock(myChapter1);

		// myList1 is built with false and myList2 with true; each bullet wraps one of myP2 to
		// myP7.
		ListBlock myList1 = new ListBlock(false);
		myList1.addBullet(new ListBulletBlock(myP2));
		myList1.addBullet(new ListBulletBlock(myP3));
		myList1.addBullet(new ListBulletBlock(myP4));
		document.addBlock(myList1);

		ListBlock myList2 = new ListBlock(true);
		myList2.addBullet(new ListBulletBlock(myP5));
		myList2.addBullet(new ListBulletBlock(myP6));
		myList2.addBullet(new ListBulletBlock(myP7));
		document.addBlock(myList2);
		// myP was already added at the start, and myP2 to myP5 are already inside the two lists;
		// these calls pass those same instances to the document again.
		document.addBlock(myP);
		document.addBlock(myP2);
		document.addBlock(myP3);
		document.addBlock(myP4);
		document.addBlock(myP5);
		document.addBlock(new ParagraphBlock(new TextContent("xxx")));

		// The header and footer rows each hold a single cell spanning 4, which matches the four
		// cells in each of the four body rows.
		TableBlock myTable1 = new TableBlock((byte) 2);
		myTable1.setHorizontalAlignment(MediaPart.LEFT);

		// Table row 0, header
		TableRowBlock myRow = new TableRowBlock();
		TableDataBlock myCell = new TableDataBlock(true, "Text");
		myCell.setHorizontalSpan(4);
		myRow.addTableDataBlock(myCell);
		myTable1.addTableRow(myRow);

		// Table row 1
		myRow = new TableRowBlock();
		TableDataBlock myCell1 = new TableDataBlock("Dies ist ein Test...");
		TableDataBlock myCell2 = new TableDataBlock("Axxxx2");
		TableDataBlock myCell3 = new TableDataBlock("Axxxx3");
		TableDataBlock myCell4 = new TableDataBlock("Axxxx4");
		myRow.addTableDataBlock(myCell1);
		myRow.addTableDataBlock(myCell2);
		myRow.addTableDataBlock(myCell3);
		myRow.addTableDataBlock(myCell4);
		myTable1.addTableRow(myRow);

		// Table row 2
		myRow = new TableRowBlock();
		TableDataBlock myb1 = new TableDataBlock("B1");
		TableDataBlock myb2 = new TableDataBlock("B2");
		TableDataBlock myb3 = new TableDataBlock("B3");
		TableDataBlock myb4 = new TableDataBlock("B4");
		myRow.addTableDataBlock(myb1);
		myRow.addTableDataBlock(myb2);
		myRow.addTableDataBlock(myb3);
		myRow.addTableDataBlock(myb4);
		myTable1.addTableRow(myRow);

		// Table row 3
		myRow = new TableRowBlock();
		TableDataBlock myc1 = new TableDataBlock("C1");
		TableDataBlock myc2 = new TableDataBlock("C2");
		TableDataBlock myc3 = new TableDataBlock("C3");
		TableDataBlock myc4 = new TableDataBlock("C4");
		myRow.addTableDataBlock(myc1);
		myRow.addTableDataBlock(myc2);
		myRow.addTableDataBlock(myc3);
		myRow.addTableDataBlock(myc4);
		myTable1.addTableRow(myRow);

		// Table row 4
		myRow = new TableRowBlock();
		TableDataBlock myd1 = new TableDataBlock("D1");
		TableDataBlock myd2 = new TableDataBlock("D2");
		TableDataBlock myd3 = new TableDataBlock("D3");
		TableDataBlock myd4 = new TableDataBlock("D4");
		myRow.addTableDataBlock(myd1);
		myRow.addTableDataBlock(myd2);
		myRow.addTableDataBlock(myd3);
		myRow.addTableDataBlock(myd4);
		myTable1.addTableRow(myRow);

		// Table row last, footer, spans everything
		myRow = new TableRowBlock();
		// myCell is reassigned to a new cell, so the header cell stays in row 0 untouched.
		myCell = new TableDataBlock(true, "Ende");
		myCell.setHorizontalSpan(4);
		myRow.addTableDataBlock(myCell);
		myTable1.addTableRow(myRow);
		document.addBlock(myTable1);
		document.addBlock(new ParagraphBlock(new TextContent("yyy")));
	}

	/**
	 * Builds an annotation info block whose second paragraph mixes text, two hyperlinks and a
	 * symbol. It then adds an intermediate paragraph, a tip block, a centered three-row table, a
	 * paragraph and a full-width table whose last row holds a hyperlink target.
	 */
	private static void addInfoAndTables(MediaDocument document) {
		ParagraphBlock myP1 = new ParagraphBlock(new TextContent("Dies ist ein wichtiger Hinweis! "));

		myP1.addContent(new TextContent("Weitere "));
		// "#TqW" pairs with the name "TqW" that HyperlinkTargetContent receives at the end of this
		// method; if one is renamed, the other must be changed with it.
		myP1.addContent(new HyperlinkContent("Informationen", "#TqW"));

		myP1.addContent(new TextContent(" finden Sie hier ("));

		myP1.addContent(new HyperlinkContent("und hier", "summa://OID=12345"));

		myP1.addContent(new TextContent(")! Drücken Sie "));

		// The symbol id comes from ++symbolCounter; if no symbol was built before since class
		// load, it is 1.
		myP1.addContent(new ObjectContent(
				new MediaDocumentSymbol(++symbolCounter, Symbol.COMMIT_16, false)));

		myP1.addContent(new TextContent(", um die Änderungen zu speichern"));

		InfoBlock ib = new InfoBlock(InfoBlock.TYPE_ANNOTATION);
		ib.addBlock(new ParagraphBlock(new TextContent("Dies ist ein wichtiger Hinweis!")));
		ib.addBlock(myP1);

		document.addBlock(ib);

		document.addBlock(new ParagraphBlock(new TextContent("Und ein Zwischenabsatz.")));

		InfoBlock ib2 = new InfoBlock(InfoBlock.TYPE_TIP);
		ib2.addBlock(new ParagraphBlock(new TextContent("Dies ist ein guter Tipp!")));
		document.addBlock(ib2);

		TableBlock myTable1 = new TableBlock((byte) 2);
		// Centered with H_CENTER, while the otherwise similar tables in addStructureDemo and
		// addSpanningTable use LEFT. Here the spanning cells span 2, which matches the two cells
		// of the third row.
		myTable1.setHorizontalAlignment(MediaPart.H_CENTER);

		TableRowBlock myRow1 = new TableRowBlock();
		TableDataBlock mySpanningCell = new TableDataBlock(true, "Spanning");
		mySpanningCell.setHorizontalSpan(2);
		myRow1.addTableDataBlock(mySpanningCell);
		myTable1.addTableRow(myRow1);

		TableRowBlock myRow2 = new TableRowBlock();
		TableDataBlock mySpanningCell2 = new TableDataBlock("Spanning");
		mySpanningCell2.setHorizontalSpan(2);
		myRow2.addTableDataBlock(mySpanningCell2);
		myTable1.addTableRow(myRow2);

		TableRowBlock myRow3 = new TableRowBlock();
		myRow3.addTableDataBlock(new TableDataBlock("Erstens"));
		myRow3.addTableDataBlock(new TableDataBlock("Zweitens"));
		myTable1.addTableRow(myRow3);

		document.addBlock(myTable1);
		document.addBlock(new ParagraphBlock(new TextContent("Absatz")));

		TableBlock myTable2 = new TableBlock((byte) 2);
		// This table sets horizontal fill and margin instead of an alignment.
		myTable2.setHorizontalFill(true);
		myTable2.setMargin(true);

		TableRowBlock myRow4 = new TableRowBlock();
		TableDataBlock headerCell = new TableDataBlock(true, "Überschrift 1");
		// Widths 200 and 300 are set only on the two header cells; no body cell sets a width.
		headerCell.setColumnWidth(200);
		myRow4.addTableDataBlock(headerCell);
		TableDataBlock headerCell2 = new TableDataBlock(true, "Überschrift 2");
		headerCell2.setColumnWidth(300);
		myRow4.addTableDataBlock(headerCell2);
		myTable2.addTableRow(myRow4);

		TableRowBlock myRow5 = new TableRowBlock();
		myRow5.addTableDataBlock(new TableDataBlock("Erstens"));
		myRow5.addTableDataBlock(new TableDataBlock("Zweitens"));
		myTable2.addTableRow(myRow5);
		// The same myRow5 instance is added twice in a row.
		myTable2.addTableRow(myRow5);

		TableDataBlock longCell = new TableDataBlock("XXX");
		// Only this first cell of longRow is given V_CENTER; its neighbour keeps whatever default
		// the constructor sets.
		longCell.setVerticalAlignment(MediaPart.V_CENTER);
		TableRowBlock longRow = new TableRowBlock();
		longRow.addTableDataBlock(longCell);
		longRow.addTableDataBlock(new TableDataBlock("Zweitens"));
		myTable2.addTableRow(longRow);

		TableRowBlock myRow6 = new TableRowBlock();

		// The last row's cell is built from a paragraph rather than from the String constructor,
		// because it needs two content pieces: the target "TqW" and then text.
		ParagraphBlock myDataParagraph = new ParagraphBlock();
		myDataParagraph.addContent(new HyperlinkTargetContent("TqW"));
		myDataParagraph.addContent(new TextContent("Zweitens / 2. Zeile"));
		TableDataBlock myDataCell = new TableDataBlock();
		myDataCell.addBlock(myDataParagraph);
		myRow6.addTableDataBlock(myDataCell);

		myTable2.addTableRow(myRow6);

		document.addBlock(myTable2);
	}

	/**
	 * Appends sample paragraphs, a list built with false whose items carry OK hints and a styled
	 * list paragraph, a list built with true, several of the same paragraphs again, a
	 * heading-style paragraph and three paragraphs of repeated product text.
	 */
	private static void addListsAndHeadings(MediaDocument document) {
		ParagraphBlock myP2 = new ParagraphBlock(new TextContent("123"));
		ParagraphBlock myP3 = new ParagraphBlock(new TextContent("456"));
		ParagraphBlock myP4 = new ParagraphBlock(new TextContent("789"));
		ParagraphBlock myP5 = new ParagraphBlock(new TextContent("abc"));
		ParagraphBlock myP6 = new ParagraphBlock(new TextContent("def"));
		ParagraphBlock myP7 = new ParagraphBlock(new TextContent("ghi"));

		document.addBlock(createSampleParagraph());

		ListBlock myList = new ListBlock(false);
		// myPNested receives five appendOkHint calls; each adds three content pieces and uses up
		// one symbol id, so a fresh counter yields ids 1 to 5.
		ParagraphBlock myPNested = createSampleParagraph();

		appendOkHint(myPNested);
		appendOkHint(myPNested);
		appendOkHint(myPNested);
		appendOkHint(myPNested);
		appendOkHint(myPNested);

		ListBulletBlock nbb = new ListBulletBlock(myPNested);

		ParagraphBlock lp = createSampleParagraph();
		lp.addContent(new TextContent("Listenabsatz"));
		// lp gets the style id "p_list_paragraph". It is then added both as a second block inside
		// bullet nbb and as the only content of a second bullet.
		lp.setParagraphStyleID("p_list_paragraph");
		nbb.addBlock(lp);
		myList.addBullet(nbb);

		myList.addBullet(new ListBulletBlock(lp));
		document.addBlock(myList);

		// emptyListBulletBlock, whose only paragraph holds an empty string, is attached to myList
		// after myList is already in the document. myNList is placed inside it later still.
		ListBulletBlock emptyListBulletBlock = new ListBulletBlock();
		emptyListBulletBlock.addBlock(new ParagraphBlock(new TextContent("")));
		myList.addBullet(emptyListBulletBlock);

		document.addBlock(createSampleParagraph());

		ListBlock myNList = new ListBlock(true);
		myNList.addBullet(new ListBulletBlock(myP2));

		ListBulletBlock nbb2 = new ListBulletBlock(myP3);
		// myP3 is passed to nbb2 once through the constructor and again through addBlock.
		nbb2.addBlock(myP3);
		myNList.addBullet(nbb2);
		myNList.addBullet(new ListBulletBlock(myP4));
		document.addBlock(myNList);
		// myNList was just added to the document and is now also handed to emptyListBulletBlock.
		emptyListBulletBlock.addBlock(myNList);

		document.addBlock(createSampleParagraph());
		// myP2 to myP4 are already inside myNList and are passed again here; myP5 is added only at
		// this point.
		document.addBlock(myP2);
		document.addBlock(myP3);
		document.addBlock(myP4);
		document.addBlock(myP5);

		// The one-String constructor receives a paragraph style id here, the same form
		// createComplexTable uses with "p_cell_paragraph".
		ParagraphBlock mypheading = new ParagraphBlock("p_headline_paragraph");
		mypheading.addContent(new TextContent("Zwischenüberschrift"));
		document.addBlock(mypheading);

		ParagraphBlock myP = new ParagraphBlock();
		myP.addContent(new TextContent("Dies ist mein Absatz. Hier ist alles gut, nur der "));
		myP.addContent(new TextContent("summa businesspilot", "c_strong"));
		myP.addContent(new TextContent(" ist wie immer ganz toll!"));
		document.addBlock(myP);

		ParagraphBlock mPP = new ParagraphBlock();
		// mPP gets four copies of the product sentence and mPPP three; each copy adds seven
		// content pieces.
		appendProductText(mPP);
		appendProductText(mPP);
		appendProductText(mPP);
		appendProductText(mPP);
		document.addBlock(mPP);

		ParagraphBlock mPPP = new ParagraphBlock();
		appendProductText(mPPP);
		appendProductText(mPPP);
		appendProductText(mPPP);
		document.addBlock(mPPP);
	}

	/**
	 * Appends two three-item lists with the same texts, the first built with true and the second
	 * with false, then a closing paragraph. In both lists only the second item's text carries
	 * "c_strong".
	 */
	private static void addNumberedAndBulletLists(MediaDocument document) {
		ListBlock numberList = new ListBlock(true);
		// This item uses the two-argument constructor with null as its first argument, while
		// firstItem in the second list uses the one-argument form.
		ParagraphBlock first = new ParagraphBlock(null, new TextContent("Erstens"));
		numberList.addBullet(new ListBulletBlock(first));

		ParagraphBlock second = new ParagraphBlock();
		second.addContent(new TextContent("Zweitens", "c_strong"));
		numberList.addBullet(new ListBulletBlock(second));

		ParagraphBlock third = new ParagraphBlock();
		third.addContent(new TextContent("Drittens"));
		numberList.addBullet(new ListBulletBlock(third));

		document.addBlock(numberList);

		ListBlock myList = new ListBlock(false);
		ParagraphBlock firstItem = new ParagraphBlock(new TextContent("Erstens"));
		myList.addBullet(new ListBulletBlock(firstItem));

		ParagraphBlock secondItem = new ParagraphBlock();
		secondItem.addContent(new TextContent("Zweitens", "c_strong"));
		myList.addBullet(new ListBulletBlock(secondItem));

		ParagraphBlock thirdItem = new ParagraphBlock();
		thirdItem.addContent(new TextContent("Drittens"));
		myList.addBullet(new ListBulletBlock(thirdItem));

		document.addBlock(myList);

		ParagraphBlock finalP = new ParagraphBlock();
		finalP.addContent(new TextContent("Dies ist der letzte Absatz."));
		document.addBlock(finalP);
	}

	/**
	 * Uses six createChapter calls, numbered by chapterCounter in call order. From a fresh
	 * counter: chapter 1 holds 2 and 3, and subChapter 4 holds 5 and 6. Each chapter also creates
	 * one sample paragraph, so six paragraph numbers are used up.
	 */
	private static void addNestedChapters(MediaDocument document) {
		ChapterBlock chapter = createChapter();
		chapter.addBlock(createChapter());
		chapter.addBlock(createChapter());

		ChapterBlock subChapter = createChapter();
		subChapter.addBlock(createChapter());
		subChapter.addBlock(createChapter());

		// subChapter is attached through addChild, while every other nesting in this class goes
		// through addBlock.
		chapter.addChild(subChapter);
		document.addBlock(chapter);
	}

	/**
	 * Returns an annotation-type info block holding one sample paragraph, so each call uses up one
	 * paragraph number.
	 */
	private static InfoBlock createInfoBlock() {
		InfoBlock ib = new InfoBlock(InfoBlock.TYPE_ANNOTATION);
		ib.addBlock(createSampleParagraph());
		return ib;
	}

	/**
	 * Builds a list with true. The first bullet wraps a placeholder paragraph, and the other five
	 * use ListBulletBlock's String constructor.
	 */
	private static ListBlock createSampleList() {
		ListBlock l = new ListBlock(true);
		l.addBullet(new ListBulletBlock(createPlaceholderParagraph()));
		l.addBullet(new ListBulletBlock("xxx 1"));
		l.addBullet(new ListBulletBlock("xxx 2"));
		l.addBullet(new ListBulletBlock("xxx 3"));
		l.addBullet(new ListBulletBlock("xxx 4"));
		l.addBullet(new ListBulletBlock("xxx 5"));
		return l;
	}

	/**
	 * Pre-incrementing means the first heading ends in 1 and, for example, the third call gives
	 * "Kapitelüberschrift 3"; each call also uses up one paragraph number.
	 */
	private static ChapterBlock createChapter() {
		ChapterBlock c = new ChapterBlock("Kapitelüberschrift " + (++chapterCounter));
		c.addBlock(createSampleParagraph());
		return c;
	}

	private static ParagraphBlock createPlaceholderParagraph() {
		return new ParagraphBlock(new TextContent("xxx"));
	}

	/**
	 * The counter is incremented once, in the first piece, and only read in the last piece, so
	 * both marks agree: the first call yields "# 1 " at the start and "(# 1)!" at the end.
	 */
	private static ParagraphBlock createSampleParagraph() {
		ParagraphBlock p = new ParagraphBlock(new TextContent("# " + (++paragraphCounter) + " "));
		p.addContent(new TextContent("Sehr geehrte Damen und Herren! "));
		p.addContent(new TextContent("Sehr geehrte Damen und Herren! "));
		p.addContent(new TextContent("Sehr geehrte Damen und Herren! "));
		p.addContent(new TextContent("Sehr geehrte Damen und Herren! "));
		p.addContent(new TextContent("Sehr geehrte Damen und Herren! "));
		p.addContent(new TextContent("Sehr geehrte Damen und Herren! "));
		p.addContent(new TextContent("Sehr geehrte Damen und Herren! "));
		p.addContent(new TextContent("Sehr geehrte Damen und Herren! "));
		p.addContent(new TextContent("Sehr geehrte Damen und Herren! "));
		p.addContent(new TextContent("Alles weitere finden Sie "));
		p.addContent(new HyperlinkContent("hier", "www.vendor.example"));
		p.addContent(new TextContent("! "));
		p.addContent(new TextContent("Der "));
		p.addContent(new TextContent("summa ", "c_strong"));
		// Three adjacent pieces carry different style ids, "c_strong", "c_warning" and
		// MediaDocumentSource.ID_C_NORMAL; appendProductText repeats this exact sequence.
		p.addContent(new TextContent("•", "c_warning"));
		p.addContent(
				new TextContent(" businesspilot", MediaDocumentSource.ID_C_NORMAL));
		p.addContent(new TextContent(" ist die "));
		p.addContent(new TextContent("beste", "c_strong"));
		p.addContent(new TextContent(" Software der Welt (# " + paragraphCounter + ")!"));
		return p;
	}

	/**
	 * Appends the same seven pieces that end createSampleParagraph, but the last one has no
	 * number, and no counter is touched.
	 */
	private static void appendProductText(ParagraphBlock paragraph) {
		paragraph.addContent(new TextContent("Der "));
		paragraph.addContent(new TextContent("summa ", "c_strong"));
		paragraph.addContent(new TextContent("•", "c_warning"));
		paragraph.addContent(
				new TextContent(" businesspilot", MediaDocumentSource.ID_C_NORMAL));
		paragraph.addContent(new TextContent(" ist die "));
		paragraph.addContent(new TextContent("beste", "c_strong"));
		paragraph.addContent(new TextContent(" Software der Welt!"));
	}

	/**
	 * Appends three pieces: text, an OK symbol, then a period. Each call advances symbolCounter by
	 * one, so the symbol ids on one paragraph are consecutive.
	 */
	private static void appendOkHint(ParagraphBlock p) {
		p.addContent(new TextContent("Drücken Sie "));
		p.addContent(new ObjectContent(new MediaDocumentSymbol(++symbolCounter, Symbol.OK_16, false)));
		p.addContent(new TextContent("."));
	}

	/**
	 * Two header cells, then row1 added twice; the table sets a margin but no alignment or fill.
	 */
	private static TableBlock createSimpleTable() {
		TableBlock table = new TableBlock((byte) 2);
		table.setMargin(true);

		TableRowBlock row0 = new TableRowBlock();
		row0.addTableDataBlock(new TableDataBlock(true, "Überschrift 1"));
		row0.addTableDataBlock(new TableDataBlock(true, "Überschrift 2"));
		table.addTableRow(row0);

		TableRowBlock row1 = new TableRowBlock();
		row1.addTableDataBlock(new TableDataBlock("Kurz kurz"));
		row1.addTableDataBlock(new TableDataBlock("Kurz kurz"));
		table.addTableRow(row1);
		table.addTableRow(row1);
		return table;
	}

	/**
	 * Builds a full-width table that nests another table inside a cell and mixes paragraphs, an
	 * info block and a hyperlink in other cells.
	 */
	private static TableBlock createComplexTable() {
		TableBlock table = new TableBlock((byte) 2);
		table.setHorizontalFill(true);
		table.setMargin(true);

		TableRowBlock row0 = new TableRowBlock();
		row0.addTableDataBlock(new TableDataBlock(true, "Überschrift 1"));
		row0.addTableDataBlock(new TableDataBlock(true, "Überschrift 2"));
		table.addTableRow(row0);

		TableRowBlock row1 = new TableRowBlock();
		row1.addTableDataBlock(new TableDataBlock("Jahresabschlussgespräch"));
		TableDataBlock td = new TableDataBlock();
		// td holds a fresh table from createSimpleTable, and the row containing it is then added
		// twice.
		td.addBlock(createSimpleTable());
		row1.addTableDataBlock(td);
		table.addTableRow(row1);
		table.addTableRow(row1);

		TableRowBlock row2 = new TableRowBlock();
		// rd starts from the text "XXX" and then receives a sample paragraph styled
		// "p_cell_paragraph" and an info block, so building this row uses up two paragraph
		// numbers.
		TableDataBlock rd = new TableDataBlock("XXX");
		ParagraphBlock p = createSampleParagraph();
		p.setParagraphStyleID("p_cell_paragraph");
		rd.addBlock(p);
		rd.addBlock(createInfoBlock());
		rd.setVerticalAlignment(MediaPart.V_CENTER);
		row2.addTableDataBlock(rd);
		row2.addTableDataBlock(new TableDataBlock("Zweitens"));
		table.addTableRow(row2);

		TableRowBlock row3 = new TableRowBlock();

		ParagraphBlock dp = new ParagraphBlock("p_cell_paragraph");
		dp.addContent(new HyperlinkContent("Hyperlink", "http://www.vendor.example"));
		dp.addContent(new TextContent("Zweitens / 2. Zeile"));
		TableDataBlock tdb = new TableDataBlock();
		tdb.addBlock(dp);
		row3.addTableDataBlock(tdb);
		// The same tdb instance is passed as both cells of row3.
		row3.addTableDataBlock(tdb);
		table.addTableRow(row3);

		return table;
	}
}
