/*
 * Prints an `LNPageable` into a PDF file, one page per printable, all of them sized from the
 * pageable's page format. Each page is drawn through a `PdfBoxGraphics2D` clipped to the content
 * rectangle, which produces a form object that is then stamped onto the page. The metadata is
 * taken from the file name, and the document is closed whether or not writing succeeds.
 */
package com.calnolio.lisa.doc.pdf.pdfbox;

import com.calnolio.lisa.doc.pdf.PDFMetaInfos;
import com.calnolio.lisa.doc.pdf.PDFUtils;
import com.calnolio.lisa.doc.pdf.pdfbox.fonts.PdfBoxFontMapper;
import com.calnolio.lisa.doc.pdf.pdfbox.graphics2d.LNPdfBoxGraphics2DFontTextDrawer;
import com.calnolio.lisa.util.print.LNPageFormat;
import com.calnolio.lisa.util.print.LNPageable;
import com.calnolio.lisa.util.print.PrintContext;
import com.calnolio.lisa.util.print.PrintGraphics2D;

import de.rototor.pdfbox.graphics2d.PdfBoxGraphics2D;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ln.base_data.time.point.UTC;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;

public final class PdfService {

    public static void createPDF(final LNPageable<?> pageable, final File fileInstance) throws IOException {
        final LNPageFormat pageFormat = pageable.getLNPageFormat();
        final PDDocument document = new PDDocument();
        try {
        final PDRectangle rect = new PDRectangle(pageFormat.getPageWidth(), pageFormat.getPageHeight());
        // The first page is added before the loop and reused for index 0; with a page count of 0
        // the file still holds one blank page.
        PDPage page1 = new PDPage(rect);
        document.addPage(page1);
        PDFUtils.writeMetaInfos(document, new PDFMetaInfos(fileInstance.getName()));
        // One start time is shared by every page's `PrintContext`.
        final UTC printStart = UTC.now();
        for (int i = 0; i < pageable.getPageCount(); i++) {
            if (i > 0) {
                page1 = new PDPage(rect);
                document.addPage(page1);
            }
            final PdfBoxGraphics2D content = new PdfBoxGraphics2D(document, pageFormat.getPageWidth(), pageFormat.getPageHeight());
            content.clip(pageable.getLNPageFormat().getContentRectangle());
            // A new font mapper is created for each page, bound to the same document.
            final PdfBoxFontMapper pdfBoxFontMapper = new PdfBoxFontMapper(document);

            content.setFontTextDrawer(new LNPdfBoxGraphics2DFontTextDrawer(pdfBoxFontMapper));
            content.setColor(Color.BLACK);
            try {
                final PrintGraphics2D printGraphics2D = new PrintGraphics2D(content);
                final PrintContext printContext =
                        new PrintContext(printGraphics2D, i, pageable.getPageCount(), printStart);
                pageable.getPrintable(i).print(printContext);
            } finally {
                content.disposeDanglingChildGraphics();
                content.dispose();
            }
            final PDFormXObject formXObject = content.getXFormObject();
            final PDPageContentStream stream = new PDPageContentStream(document, page1);
            stream.drawForm(formXObject);
            stream.close();
        }
        document.save(new FileOutputStream(fileInstance));
        } finally {
            document.close();
        }
    }

}
