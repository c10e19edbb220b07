/*
 * Renders InternalTable elements into the PDFBox layout flow. It builds an easytable Table sized
 * to the available space and draws it with a header-repeating drawer that may continue onto new
 * pages. It then moves the layout cursor below the drawn table. PageProvider returns the current
 * page on its first call and opens a new page on each later call. Because of that, comparing page
 * indexes before and after drawing tells render whether the table ran onto a later page.
 */
package com.calnolio.lisa.doc.pdf.pdfbox;

import com.calnolio.lisa.doc.pdf.pdfbox.table.InternalTable;
import com.calnolio.lisa.doc.pdf.pdfbox.table.PdfBoxRepeatedHeaderTableDrawer;
import com.calnolio.lisa.util.print.Margin;

import java.io.IOException;
import java.util.function.Supplier;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.vandeseer.easytable.RepeatedHeaderTableDrawer;
import org.vandeseer.easytable.structure.Table;

import rst.pdfbox.layout.elements.Element;
import rst.pdfbox.layout.elements.render.LayoutHint;
import rst.pdfbox.layout.elements.render.RenderContext;
import rst.pdfbox.layout.elements.render.Renderer;
import rst.pdfbox.layout.elements.render.VerticalLayoutHint;
import rst.pdfbox.layout.text.Position;

final class InternalTableRenderer implements Renderer {

    private final PdfBoxContext pageSettings;

    InternalTableRenderer(PdfBoxContext pageSettings) {
        this.pageSettings = pageSettings;
    }

    @Override
    public boolean render(RenderContext context, Element e, LayoutHint hints) throws IOException {
        // Returning false tells the caller that this renderer did not handle the element.
        if (!(e instanceof InternalTable)) {
            return false;
        }
        InternalTable table = (InternalTable) e;
        Table renderedTable = table.createTable(context.getWidth(), context.getRemainingHeight(), context.getHeight(), context);
        PDPageContentStream pageContentStream = context.getContentStream();
        Position currentPosition = context.getCurrentPosition();
        // The cast assumes the layout passes a VerticalLayoutHint; any other hint type fails here
        // with a ClassCastException.
        VerticalLayoutHint layoutHint = (VerticalLayoutHint) hints;
        // Recorded before drawing so that a page break made through PageProvider can be detected
        // afterwards.
        int oldPageIndex = context.getPageIndex();

        Margin contentMarginToPaperBorder = pageSettings.getPageLayout().getContentMarginToPaperBorder();
        // The table starts below the top margin and the space before it. Rows must stay above the
        // bottom content margin plus the space after the table.
        PdfBoxRepeatedHeaderTableDrawer drawer = new PdfBoxRepeatedHeaderTableDrawer(RepeatedHeaderTableDrawer.builder()
                .numberOfRowsToRepeat(table.getRepeatingRowCount())
                .table(renderedTable)
                .contentStream(pageContentStream)
                .startX(calculateStartX(context, renderedTable, currentPosition, layoutHint))
                .startY(currentPosition.getY() - layoutHint.getMarginTop() - table.getSpacingBefore())
                .endY(contentMarginToPaperBorder.getBottom() + table.getSpacingAfter())
        );

        drawer.draw(() -> context.getDocument().getPDDocument(), new PageProvider(context), contentMarginToPaperBorder.getTop());
        // The cursor moves one of two ways. If the table ran onto a later page, it moves to the
        // drawer's final Y minus the space after. Otherwise it moves down by the whole footprint:
        // with height 100, top and bottom margins 5 each, space before 2 and after 3, the move is
        // -115.
        if (context.getPageIndex() > oldPageIndex) {
            context.movePositionBy(0, drawer.getFinalY() - context.getCurrentPosition().getY() - table.getSpacingAfter());
        } else {
            context.movePositionBy(0, -renderedTable.getHeight() - layoutHint.getMarginBottom() - layoutHint.getMarginTop() - table.getSpacingBefore() - table.getSpacingAfter());
        }
        return true;
    }

    /**
     * Picks the table's left edge from the hint alignment. For Center, take width 500, left margin
     * 10, right margin 20 and table width 300: the result is x + (500 - 20 + 10 - 300) / 2 = x +
     * 95. Justify is handled the same as Center.
     */
    private float calculateStartX(RenderContext context, Table table, Position currentPosition, VerticalLayoutHint layoutHint) {
        switch (layoutHint.getAlignment()) {
            case Left:
                return currentPosition.getX() + layoutHint.getMarginLeft();
            case Right:
                return currentPosition.getX()
                        + context.getWidth()
                        - table.getWidth()
                        - layoutHint.getMarginRight();
            case Center:
            case Justify:
                return currentPosition.getX()
                        + (context.getWidth() - layoutHint.getMarginRight() + layoutHint.getMarginLeft() - table.getWidth()) / 2;
            default:
                throw new IllegalArgumentException("unknown layout hint: " + layoutHint.getAlignment());
        }
    }

    /**
     * Returns the current page on the first call and starts a new page on every later call.
     */
    private static final class PageProvider implements Supplier<PDPage> {
        private final RenderContext context;
        /**
         * Cleared after the first call, so every later get opens a new page.
         */
        private boolean firstPage = true;

        private PageProvider(RenderContext context) {
            this.context = context;
        }

        @Override
        public PDPage get() {
            if (!firstPage) {
                try {
                    context.newPage();
                } catch (IOException e) {
                    // Supplier.get cannot throw checked exceptions, so the IOException is wrapped.
                    throw new IllegalStateException(e);
                }
            }
            firstPage = false;
            return context.getCurrentPage();
        }
    }
}
