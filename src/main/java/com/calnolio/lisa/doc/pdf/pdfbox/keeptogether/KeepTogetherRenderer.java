/*
 * Decides, before an element is laid out, whether to start a new page so that a chain of elements
 * marked keep-together-after is not torn apart. For a marked element it estimates the element's
 * own height and the extra space the following chain needs, then compares both with the space left
 * on the page and on an empty page. It always returns false, so it never claims the element itself
 * and only possibly moves the render context to a new page.
 */
package com.calnolio.lisa.doc.pdf.pdfbox.keeptogether;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

import rst.pdfbox.layout.elements.Element;
import rst.pdfbox.layout.elements.render.LayoutHint;
import rst.pdfbox.layout.elements.render.RenderContext;
import rst.pdfbox.layout.elements.render.Renderer;

/**
 * Custom renderer which ensures that an element and its related succeeding elements are rendered
 * on the same page.
 */
class KeepTogetherRenderer implements Renderer {

    /**
     * Assumed height of empty line (pt).
     * TODO: Actually retrieve height from renderable elements.
     */
    private static final float MIN_GAP = 10 * 3f;

    private final KeepTogetherDocument document;

    KeepTogetherRenderer(KeepTogetherDocument document) {
        this.document = document;
    }

    public boolean render(RenderContext renderContext, Element element, LayoutHint layoutHint) throws IOException {
        if (element instanceof KeepTogetherElement) {
            final KeepTogetherElement currentElement = (KeepTogetherElement) element;
            // Elements that cannot tell are treated as unmarked, so they never trigger a break.
            if (currentElement.isKeepTogetherAfter(false)) {
                float height = currentElement.calculateExpectedHeight(renderContext.getWidth());
                float remainingHeight = renderContext.getRemainingHeight() - height;
                float fullHeight = renderContext.getHeight() - height;
                float gap = calculateGap(currentElement, renderContext.getWidth());

                // A break happens only when the element itself fits here (remainingHeight > 0),
                // what follows does not (below gap), and both would fit on a fresh page; e.g. page
                // 800, 100 left, element 40, gap 90 gives 60 < 90 and 760 > 90, so a new page
                // starts.
                if (remainingHeight > 0 && remainingHeight < gap && fullHeight > gap) {
                    renderContext.newPage();
                }
            }
        }

        return false;
    }

    /**
     * Sums the heights of the elements that must stay with currentElement: each following
     * KeepTogetherElement is added, rounded up, and the walk continues while that successor is
     * itself marked. For example, A marked, then B (20.4, marked), then C (15, unmarked) gives 21
     * + 15 = 36.
     */
    private float calculateGap(@NotNull KeepTogetherElement currentElement, float maxWidth) throws IOException {
        float gap = 0f;
        boolean keepTogetherForSubsequentElements = false;
        KeepTogetherElement element = currentElement;

        while (element != null) {
            // The previous element's result serves as the default, so an element that cannot
            // report its own setting inherits the chain's state.
            keepTogetherForSubsequentElements = element.isKeepTogetherAfter(keepTogetherForSubsequentElements);
            KeepTogetherElement nextElement = document.getNextKeepTogetherElement(element);

            if (nextElement != null) {
                gap += Math.ceil(nextElement.calculateExpectedHeight(maxWidth));
            } else if (!document.isLastElement(element)) {
                // assume empty line when current element is not part of any kind of continuous block
                gap += MIN_GAP;
            }

            element = (nextElement != null) && nextElement.isKeepTogetherAfter(keepTogetherForSubsequentElements)
                    ? nextElement : null;
        }

        return gap;
    }
}
