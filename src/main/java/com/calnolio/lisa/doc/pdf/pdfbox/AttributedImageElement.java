/*
 * Image element for the PdfBox layout that carries a keep-together-after flag and can shrink
 * itself to a given width. Its expected height is simply its current height, so it reflects any
 * scaling done by scaleToAvailableWidth before it is asked.
 */
package com.calnolio.lisa.doc.pdf.pdfbox;

import com.calnolio.lisa.doc.pdf.pdfbox.keeptogether.KeepTogetherElement;

import java.awt.image.BufferedImage;
import java.io.IOException;

import rst.pdfbox.layout.elements.ImageElement;

/**
 * This class inherites the {@link ImageElement} class and adds other properties to it. These properties are necessary for the rendering process.
 */
public class AttributedImageElement extends ImageElement implements KeepTogetherElement {
    private boolean keepTogetherAfter;

    public AttributedImageElement(BufferedImage image) {
        super(image);
    }

    @Override
    public void setKeepTogetherAfter(boolean keepTogetherAfter) {
        this.keepTogetherAfter = keepTogetherAfter;
    }

    @Override
    public boolean isKeepTogetherAfter(boolean fallback) {
        return keepTogetherAfter;
    }

    @Override
    public float calculateExpectedHeight(float availableWidth) throws IOException {
        return getHeight();
    }

    public void scaleToAvailableWidth(float availableWidth) {
        try {
            float contentWidth = getWidth();
            float contentHeight = getHeight();
            // Only shrinks, never enlarges, and uses one factor for both sides to keep the aspect
            // ratio: 400x200 fitted into 300 gives scale 0.75, so 300x150.
            if (contentWidth > availableWidth) {
                float scale = availableWidth / contentWidth;
                setWidth(contentWidth * scale);
                setHeight(contentHeight * scale);
            }
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
