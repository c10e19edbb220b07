/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.text;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;

/** Where text is being drawn. */
public interface DrawContext {

    PDDocument getPdDocument();

    PDPage getCurrentPage();

    PDPageContentStream getCurrentPageContentStream();
}
