/*
 * Draws a table cell's list of content blocks onto the PDF page during easytable's drawing pass.
 * The constructor binds the layout document, the cell and a draw listener, and drawContent paints
 * the blocks in list order, each directly below the previous one, starting at the cell's left
 * padding.
 */
package com.calnolio.lisa.doc.pdf.pdfbox.table;

import java.io.IOException;
import java.util.List;

import org.vandeseer.easytable.drawing.DrawingContext;
import org.vandeseer.easytable.drawing.cell.AbstractCellDrawer;

import rst.pdfbox.layout.elements.Document;
import rst.pdfbox.layout.text.DrawListener;
import rst.pdfbox.layout.text.Position;

final class CellContentDrawer extends AbstractCellDrawer<GenericCell> {

	private final Document document;
	private final List<PdfBoxCellContent> contents;
	private final DrawListener drawListener;

	CellContentDrawer(Document document, GenericCell cell, List<PdfBoxCellContent> contents, DrawListener drawListener) {
		this.document = document;
		this.contents = contents;
		this.drawListener = drawListener;
		// Registers the cell with the base drawer, which sets the inherited cell field that
		// drawContent and calculateInnerHeight read.
		this.withCell(cell);
	}

	@Override
	public void drawContent(DrawingContext drawingContext) {
		try {
			Position textPosition = new Position(
				drawingContext.getStartingPoint().x + cell.getPaddingLeft(),
				drawingContext.getStartingPoint().y + getAdaptionForVerticalAlignment());
			for (PdfBoxCellContent cc : contents) {
				cc.draw(document.getPDDocument(), drawingContext.getContentStream(), textPosition, drawListener);
				// Moves the pen down by the block's height, so with heights 12 and 8 the third
				// block starts 20 units below the first.
				textPosition = textPosition.add(0, -cc.getHeight());
			}
		} catch (IOException e) {
			// drawContent cannot throw a checked exception, so write failures are rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected float calculateInnerHeight() {
		return cell.getMinHeight() - cell.getVerticalPadding();
	}

}
