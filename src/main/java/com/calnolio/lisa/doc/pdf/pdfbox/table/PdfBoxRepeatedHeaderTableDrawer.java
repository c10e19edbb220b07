package com.calnolio.lisa.doc.pdf.pdfbox.table;

import java.util.function.Supplier;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.vandeseer.easytable.RepeatedHeaderTableDrawer;

public final class PdfBoxRepeatedHeaderTableDrawer extends RepeatedHeaderTableDrawer
{

    public PdfBoxRepeatedHeaderTableDrawer(
            final RepeatedHeaderTableDrawer.RepeatedHeaderTableDrawerBuilder<?, ?> builder)
    {
        super(builder);
    }

    /*
     * Takes a page from the supplier for the first page when startTableInNewPage
     * is set, for every following page, or when the document has no pages yet.
     * Otherwise the table continues on the last page of the document.
     */
    protected PDPage determinePageToDraw(final int pageIndex, final PDDocument document,
            final Supplier<PDPage> pdPageSupplier)
    {
        final PDPage result;
        if ((pageIndex == 0 && startTableInNewPage) || pageIndex > 0 || document.getNumberOfPages() == 0)
            result = pdPageSupplier.get();
        else
            result = document.getPage(document.getNumberOfPages() - 1);
        return result;
    }
}
