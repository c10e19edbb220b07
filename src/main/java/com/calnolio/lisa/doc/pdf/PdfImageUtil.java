/*
 * Helpers for image output: choosing a zoom factor, and drawing an image with its caption centred
 * beneath it into a new buffered image.
 */
package com.calnolio.lisa.doc.pdf;

import com.calnolio.lisa.doc.embedded.AbstractMediaDocumentImage;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public final class PdfImageUtil {

    private PdfImageUtil() {
    }

    /**
     * A zoom of exactly 1 counts as unset and yields the default, so (1.0, 1.5) gives 1.5 while
     * (2.0, 1.5) gives 2.0.
     */
    public static float calculateZoomFactor(float zoomFactor, float defaultZoomFactor) {
        return (Float.compare(zoomFactor, 1f) != 0 ? zoomFactor : defaultZoomFactor);
    }

    public static BufferedImage createImageWithCaption(Image image, AbstractMediaDocumentImage mediaDocImage) {
        FontMetrics fontMetrics = LookAndFeel.FONT_STANDARD_BOLD.getFontMetrics(image.getGraphics());
        String caption = mediaDocImage.getImageCaption();

        int captionLength = fontMetrics.stringWidth(caption);
        int captionHeight = fontMetrics.getHeight();
        // The image must already be loaded; the AWT size methods report -1 when its size is not
        // yet known.
        int imageWidth = image.getWidth(null);
        int imageHeight = image.getHeight(null);

        // the new image is large enough for the image with the caption below it
        BufferedImage img = LNSwingUtilities.createBufferedImage(
                Math.max(imageWidth, captionLength),
                imageHeight + captionHeight,
                true
        );
        Graphics g = img.createGraphics();

        // center image or caption
        int ix = (imageWidth > captionLength ? 0 : (captionLength - imageWidth) / 2);
        // The narrower of image and caption is offset by half the difference; an image 100 wide
        // with a caption 60 wide gives ix 0 and cx 20.
        int cx = (captionLength > imageWidth ? 0 : (imageWidth - captionLength) / 2);

        // draw image and caption
        g.drawImage(image, ix, 0, null);
        g.setColor(Color.BLACK);
        LookAndFeel.FONT_STANDARD_BOLD.installFont(g);
        LNSwingUtilities.drawString((Graphics2D) g, caption, cx, imageHeight + captionHeight, UIScalingManagerService.getDefaultUIScaleContext());
        g.dispose();

        return img;
    }
}
