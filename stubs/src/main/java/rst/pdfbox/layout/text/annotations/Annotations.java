/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.text.annotations;

/** The annotations that are drawn. */
public final class Annotations {

    private Annotations() {
    }

    /** Makes the text a link to an address. */
    public static class HyperlinkAnnotation implements Annotation {

        private final String hyperlinkUri;

        public HyperlinkAnnotation(String hyperlinkUri) {
            this.hyperlinkUri = hyperlinkUri;
        }

        public String getHyperlinkUri() {
            return hyperlinkUri;
        }
    }
}
