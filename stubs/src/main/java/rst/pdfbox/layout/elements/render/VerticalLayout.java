/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.elements.render;

import java.io.IOException;

import rst.pdfbox.layout.elements.ControlElement;
import rst.pdfbox.layout.elements.Dividable;
import rst.pdfbox.layout.elements.Drawable;
import rst.pdfbox.layout.elements.Element;
import rst.pdfbox.layout.text.Position;
import rst.pdfbox.layout.text.TextFlow;

/**
 * Stacks drawables down the page, each aligned in the width between the margins of the page and of its hint. One that
 * does not fit the rest of the page is divided if it can be, else it goes to the next page.
 */
public class VerticalLayout implements Renderer {

    @Override
    public boolean render(RenderContext context, Element element, LayoutHint layoutHint) throws IOException {
        if (element instanceof ControlElement) {
            if (((ControlElement) element).getPageFormat() != null) {
                context.setPageFormat(((ControlElement) element).getPageFormat());
            }
            context.newPage();
            return true;
        }
        if (!(element instanceof Drawable)) {
            return false;
        }
        VerticalLayoutHint hint = layoutHint instanceof VerticalLayoutHint ? (VerticalLayoutHint) layoutHint
                : VerticalLayoutHint.LEFT;
        float margins = hint.getMarginTop() + hint.getMarginBottom();
        Drawable drawable = (Drawable) element;
        if (drawable instanceof TextFlow && ((TextFlow) drawable).getMaxWidth() < 0) {
            ((TextFlow) drawable).setMaxWidth(context.getWidth() - hint.getMarginLeft() - hint.getMarginRight());
        }
        Position absolute = drawable.getAbsolutePosition();
        if (absolute != null) {
            drawable.draw(context.getDocument().getPDDocument(), context.getContentStream(), absolute, context);
            return true;
        }
        while (true) {
            if (context.isPageTop()) {
                drawable = drawable.removeLeadingEmptyVerticalSpace();
            }
            if (drawable.getHeight() + margins <= context.getRemainingHeight()) {
                draw(context, drawable, hint);
                return true;
            }
            if (drawable instanceof Dividable) {
                Dividable.Divided divided = ((Dividable) drawable).divide(context.getRemainingHeight() - margins,
                        context.getHeight() - margins);
                if (divided.getFirst().getHeight() > 0) {
                    draw(context, divided.getFirst(), hint);
                    if (divided.getTail().getHeight() <= 0) {
                        return true;
                    }
                    context.newPage();
                    drawable = divided.getTail();
                    continue;
                }
            }
            // A drawable that cannot be divided and is higher than an empty page is drawn whole
            // here and runs past the bottom margin; the library instead cuts such a drawable over
            // several pages.
            if (context.isPageTop()) {
                // too high even for an empty page
                draw(context, drawable, hint);
                return true;
            }
            context.newPage();
        }
    }

    private static void draw(RenderContext context, Drawable drawable, VerticalLayoutHint hint) throws IOException {
        float width = drawable instanceof TextFlow && ((TextFlow) drawable).getMaxWidth() > 0
                ? ((TextFlow) drawable).getMaxWidth() : drawable.getWidth();
        float x = context.getCurrentPosition().getX();
        switch (hint.getAlignment()) {
            case Right:
                x += context.getWidth() - hint.getMarginRight() - width;
                break;
            case Center:
                x += hint.getMarginLeft() + (context.getWidth() - hint.getMarginLeft() - hint.getMarginRight() - width) / 2;
                break;
            default:
                x += hint.getMarginLeft();
        }
        float y = context.getCurrentPosition().getY() - hint.getMarginTop();
        drawable.draw(context.getDocument().getPDDocument(), context.getContentStream(), new Position(x, y), context);
        context.movePositionBy(0, -(drawable.getHeight() + hint.getMarginTop() + hint.getMarginBottom()));
    }
}
