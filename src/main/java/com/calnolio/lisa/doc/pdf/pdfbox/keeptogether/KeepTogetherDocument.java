/*
 * Keeps an insertion-ordered copy of every element added to the layout document, so that elements
 * can be asked for their direct successor or whether they are last. The KeepTogetherRenderer
 * registered in the constructor uses those two lookups while rendering. Callers mark a chain in
 * one of two ways: setKeepTogetherOnLastElement marks the most recently added element, and
 * setKeepTogetherOnNextElement arms a flag that the next add consumes. Either way, only elements
 * implementing KeepTogetherElement get the mark.
 */
package com.calnolio.lisa.doc.pdf.pdfbox.keeptogether;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import rst.pdfbox.layout.elements.Document;
import rst.pdfbox.layout.elements.Element;
import rst.pdfbox.layout.elements.PageFormat;
import rst.pdfbox.layout.elements.render.LayoutHint;

public class KeepTogetherDocument extends Document {

    /**
     * Kept in step with add and remove so that positions here match the order in which elements
     * were added.
     */
    private final List<Element> elements = new ArrayList<>();
    private boolean keepTogetherOnNext = false;

    public KeepTogetherDocument(PageFormat pageFormat) {
        super(pageFormat);
        // The renderer holds this document so it can walk from an element to the ones that follow
        // it.
        addRenderer(new KeepTogetherRenderer(this));
    }

    @Override
    public void add(Element element, LayoutHint layoutHint) {
        super.add(element, layoutHint);
        elements.add(element);

        // The flag is cleared by the next add even when that element is not a KeepTogetherElement,
        // so a plain element silently consumes it.
        if (keepTogetherOnNext) {
            if (element instanceof KeepTogetherElement) {
                ((KeepTogetherElement) element).setKeepTogetherAfter(true);
            }
            keepTogetherOnNext = false;
        }
    }

    @Override
    public void remove(Element element) {
        super.remove(element);
        elements.remove(element);
    }

    @Nullable
    public KeepTogetherElement getNextKeepTogetherElement(KeepTogetherElement currentElement) {
        // indexOf matches by equals and takes the first match, so an element added twice is looked
        // up at its first position; e.g. with [A, B] asking for A yields B if B is a
        // KeepTogetherElement, while asking for B yields null.
        int index = elements.indexOf(currentElement);

        if (index >= 0 && (index + 1) < elements.size()) {
            Element nextElement = elements.get(index + 1);
            if (nextElement instanceof KeepTogetherElement) {
                return (KeepTogetherElement) nextElement;
            }
        }

        return null;
    }

    public void setKeepTogetherOnLastElement() {
        if (!elements.isEmpty()) {
            final Element element = elements.get(elements.size() - 1);
            if (element instanceof KeepTogetherElement) {
                ((KeepTogetherElement) element).setKeepTogetherAfter(true);
            }
        }
    }

    public void setKeepTogetherOnNextElement() {
        keepTogetherOnNext = true;
    }

    /**
     * @param element Element on which the check is to be performed.
     * @return {@code true} if given element is the last element added via {@link #add(Element, LayoutHint)}
     */
    public boolean isLastElement(KeepTogetherElement element) {
        int index = elements.indexOf(element);
        // With three elements the last has index 2 and 2 + 1 == 3 gives true; an element not in
        // the list gives -1 and therefore false.
        return index >= 0 && (index + 1) == elements.size();
    }
}
