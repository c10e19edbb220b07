/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.text;

import java.awt.Color;
import java.io.IOException;

/** A piece of text in one font and colour. */
public interface TextFragment {

    String getText();

    FontDescriptor getFontDescriptor();

    Color getColor();

    float getWidth() throws IOException;

    float getHeight() throws IOException;
}
