package com.calnolio.lisa.util.print;

import java.awt.Image;

import jvm.ui_svg.resources.ImageX;

/**
 * Class representing an image shown in the header of a PDF file.
 */
public class PDFHeaderImage {

    /**
     * Factor converting the width factor into PDF points.
     */
    private static float pointsPerUnit = 28.18F;

    /**
     * Width factor used by the one-argument constructor; 5.7 * 28.18 gives a maximum width of
     * about 160.6 points.
     */
    private static float defaultWidthFactor = 5.7F;

    private final ImageX image;
    private final float maxWidth;

    public PDFHeaderImage(ImageX image) {
        this(image, defaultWidthFactor);
    }

    public PDFHeaderImage(ImageX image, float widthFactor) {
        this.image = image;
        // Stored already converted to points, e.g. 4.42 * 28.18 is about 124.6 points, so callers
        // never multiply again.
        this.maxWidth = widthFactor * pointsPerUnit;
    }

    /**
     * @return Image object for this header image
     */
    public Image getImage() {
        return this.image.getIcon().getImage();
    }

    /**
     * @return Maximum width the image should use
     */
    public float getMaxWidth() {
        return maxWidth;
    }
}
