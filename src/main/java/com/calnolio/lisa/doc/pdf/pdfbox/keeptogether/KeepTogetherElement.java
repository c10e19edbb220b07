package com.calnolio.lisa.doc.pdf.pdfbox.keeptogether;

import java.io.IOException;

import rst.pdfbox.layout.elements.Element;

/**
 * Element that can ask to share a page with the element added after it, and that can report its
 * height before it is rendered.
 */
public interface KeepTogetherElement extends Element {

    /**
     * Specifies that content in this element should keep together with the next element in the document. A typical use
     * would be that the element starts a block like a title or table heading, which should always be located before
     * the following elements.
     *
     * @param keepTogether Specifies whether it should keep. A value of {@code false} will basically reset this setting.
     */
    void setKeepTogetherAfter(boolean keepTogether);

    /**
     * @param defaultValue Default value to return if this information cannot be retrieved.
     * @return {@code true} if this element and the element succeeding it should keep being rendered on the same page.
     */
    boolean isKeepTogetherAfter(boolean defaultValue);

    /**
     * @param maxWidth Maximum width that this element may occupy.
     * @return Expected height of this element when it is rendered in the given width.
     * @throws IOException In case of a rendering error.
     */
    float calculateExpectedHeight(float maxWidth) throws IOException;
}
