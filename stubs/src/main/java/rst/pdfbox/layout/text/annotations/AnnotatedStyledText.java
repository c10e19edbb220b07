/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.text.annotations;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.pdfbox.pdmodel.font.PDFont;

import rst.pdfbox.layout.text.FontDescriptor;
import rst.pdfbox.layout.text.StyledText;

/** Styled text with annotations. */
public class AnnotatedStyledText extends StyledText implements Iterable<Annotation> {

    private final List<Annotation> annotations = new ArrayList<>();

    public AnnotatedStyledText(String text, float size, PDFont font, Color color, float baselineOffset,
                               Collection<? extends Annotation> annotations) {
        this(text, new FontDescriptor(font, size), color, baselineOffset, 0, 0, annotations);
    }

    public AnnotatedStyledText(String text, FontDescriptor fontDescriptor, Color color, float baselineOffset,
                               float leftMargin, float rightMargin, Collection<? extends Annotation> annotations) {
        super(text, fontDescriptor, color, baselineOffset, leftMargin, rightMargin);
        if (annotations != null) {
            this.annotations.addAll(annotations);
        }
    }

    @Override
    public Iterator<Annotation> iterator() {
        return annotations.iterator();
    }

    @Override
    public AnnotatedStyledText inheritAttributes(String text, float leftMargin, float rightMargin) {
        return new AnnotatedStyledText(text, getFontDescriptor(), getColor(), getBaselineOffset(), leftMargin,
                rightMargin, annotations);
    }
}
