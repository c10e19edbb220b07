package com.calnolio.lisa.doc.embedded;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.draw.DrawGraphics;
import com.calnolio.lisa.widgets.util.LNImageObserver;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.Kernel;
import java.awt.image.RGBImageFilter;
import java.awt.image.RescaleOp;
import java.util.Arrays;

import javax.swing.ImageIcon;

import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;

/**
 * Paint handler for a {@link AbstractMediaDocumentImage}.
 */
public class MediaDocumentImagePaintHandler implements LNImageObserver {
    /**
     * Notified on the Swing event thread once an asynchronous load has stored the finished image.
     */
    public static interface Observer {
        /**
         * Called when the paint handler finished asynchronous processing of an image and its parts and
         * the painted image is now available.
         */
        void paintImageAvailable();
    }

    // filter to dim colors and then sharpen edges to get washed-out image
    private static final RescaleOp dimOp = new RescaleOp(new float[] {0.5f, 0.5f, 1.0f, 1.0f}, new float[] {0f, 0f, 0f, 0f}, null);
    /**
     * The weights sum to 1 (9 - 8), so flat areas keep their brightness while edges get stronger.
     */
    private static final Kernel sharpenKernel = new Kernel(3, 3, new float[] {
            -1, -1, -1, -1, 9, -1, -1, -1, -1
    });
    private static final ImageFilter shadeFilter = new HatchShadeFilter();

    /**
     * Final, so the hatch shading is fixed for the lifetime of this handler.
     */
    private final boolean filtered;

    /**
     * Set by abort() and never cleared. Once set, every later asynchronous load also sees it
     * through checkAbort().
     */
    private boolean aborted = false;

    private boolean iconified;
    private float zoomFactor;

    private String checksum;
    private MediaDocumentImagePart[] parts;
    private int borderWidth;

    private BufferedImage image;
    private BufferedImage iconifiedImage;

    private Observer observer;

    private int width;
    private int height;

    /**
     * Creates a new paint handler.
     *
     * @param filtered <code>true</code> if painted images should be drawn with a hatched shading.
     */
    public MediaDocumentImagePaintHandler(boolean filtered) {
        this.filtered = filtered;
    }

    /**
     * Loads an image asynchronously. Can be called repeatedly thus reloading images. <code>observer</code>
     * will be notified when asynchronous loading is complete.
     * @param image AbstractMediaDocumentImage to load
     * @param iconified <code>true</code> if a iconified version should be drawn
     * @param zoomFactor the zoom factor to be applied to the image, <i>1.0</i> for no zooming
     * @param observer gets notified when asynchronous paintImage is complete, can be <code>null</code>
     */
    public void loadAsynchronously(AbstractMediaDocumentImage image, boolean iconified, float zoomFactor, Observer observer) {
        // The target size, checksum and parts must be set before loading starts, because
        // imageCreated reads them on completion.
        applyParameters(image, iconified, zoomFactor);
        this.observer = observer;
        // The observer is replaced on every call. A load still in flight notifies whichever
        // observer is current when it finishes.
        LNSwingUtilities.createImageAsynchronously(image.getBackgroundData(), this);
    }

    /**
     * Loads an image synchronously.
     * @param image AbstractMediaDocumentImage to load
     * @param iconified <code>true</code> if a iconified version should be drawn
     * @param zoomFactor the zoom factor to be applied to the image, <i>1.0</i> for no zooming
     */
    public void loadSynchronously(AbstractMediaDocumentImage image, boolean iconified, float zoomFactor) {
        applyParameters(image, iconified, zoomFactor);
        final Image loaded = Toolkit.getDefaultToolkit().createImage(image.getBackgroundData());
        // Constructing an ImageIcon blocks until the image has loaded, so the width and height are
        // known in imageCreated.
        new ImageIcon(loaded); // waits until the image data is fully loaded
        imageCreated(loaded);
    }

    /**
     * Creates an image of optimal size from the set image and all drawn objects
     * @param transparent if <code>true</code> a transparent background image is created if possible
     */
    @NotNull
    public BufferedImage createImage(boolean transparent) {
        BufferedImage temp = LNSwingUtilities.createBufferedImage(width, height, transparent);
        Graphics2D g2d = temp.createGraphics();
        try {
            g2d.setBackground(transparent && temp.getColorModel().hasAlpha() ? new Color(0, 0, 0, 0) : Color.WHITE);
            g2d.clearRect(0, 0, width, height);
            // This is a fixed 100% scale context, so the border is drawn one pixel wide.
            paint(g2d, false, null, UIScaleContext.valueOf(100.0, 100.0, 100.0, 100.0, 100.0));
        } finally {
            g2d.dispose();
        }
        return temp;
    }

    /**
     * Paints the current image to a given {@link java.awt.Graphics} area
     * @param g Graphics to use for drawing the image
     * @param highlight if <code>true</code>, a washed-out version of the image is drawn
     * @param color color set on <code>g</code> if <code>highlight</code> is <code>true</code>
     */
    public void paint(Graphics g, boolean highlight, Color color, UIScaleContext scaleContext) {
        Image imageToPaint = image;
        if (highlight) {
            g.setColor(color);
            // The washed-out copy is cached while highlighting continues and dropped as soon as a
            // normal paint happens.
            if (iconifiedImage == null) {
                iconifiedImage = createIconifiedImage();
            }
            imageToPaint = iconifiedImage;
        } else {
            iconifiedImage = null;
        }
        // At zoom 1 and not iconified, the parts are painted again onto the target image itself on
        // every paint. When highlighting, that target is the cached washed-out copy.
        if (!iconified && zoomFactor == 1.0f) {
            paintParts(imageToPaint.getGraphics());
        }
        if (filtered) {
            imageToPaint = createShadedImage(imageToPaint);
        }

        // The image's own size is used rather than width and height, so an image that is not ready
        // yet may report -1.
        int paintWidth = imageToPaint.getWidth(null);
        int paintHeight = imageToPaint.getHeight(null);
        g.drawImage(imageToPaint, 0, 0, paintWidth, paintHeight, null);
        if (borderWidth > 0) {
            // The border uses the stored target size, not the painted image size.
            LNSwingUtilities.paintRectangle((Graphics2D) g, LookAndFeel.COLOR_FOREGROUND_GREY,
                    0, 0, width - 1, height - 1, scaleContext.scaleValue(1));
        }
    }

    /**
     * Checks if an image is currently present.
     * @return <code>true</code> if an image was loaded through {@link #loadAsynchronously} or {@link #loadSynchronously}
     */
    public boolean isImageAvailable() {
        return image != null;
    }

    /**
     * Aborts an asynchronous loading caused by {@link #loadAsynchronously} or {@link #loadSynchronously}. Has no effect for
     * {@link #loadSynchronously} because it can only return when loading is complete.
     */
    public void abort() {
        aborted = true;
    }

    @Override
    public boolean checkAbort() {
        return aborted;
    }

    @Override
    public void imageCreated(Image image) {
        // first, draw image without zooming to a full sized temporary buffer, including document image parts
        int origWidth = image.getWidth(null);
        int origHeight = image.getHeight(null);
        // Parts use coordinates of the unscaled image, so they are drawn at the original size
        // before any scaling.
        BufferedImage temp = LNSwingUtilities.createBufferedImage(origWidth, origHeight, true);
        Graphics g = temp.getGraphics();
        try {
            g.drawImage(image, 0, 0, origWidth, origHeight, null);
            paintParts(g);
        } finally {
            g.dispose();
        }

        // then, render from full image into zoom or iconified target image
        if (iconified || zoomFactor != 1.0f) {

            int resizeWidth = width;
            int resizeHeight = height;

            // Scaling to the width and height derived in applyParameters. For example, a 400x200
            // image at zoom 0.5 would become 200x100, if getPaintWidth and getPaintHeight scale
            // linearly.
            BufferedImage zoomedImage = new BufferedImage(resizeWidth, resizeHeight, temp.getType());
            Graphics2D g2d = zoomedImage.createGraphics();
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2d.drawImage(temp, 0, 0, resizeWidth, resizeHeight, null);
            g2d.dispose();
            temp = zoomedImage;
        }

        // save image and optionally notify observer
        final BufferedImage result = temp;
        // With an observer, the field is assigned on the event thread so that painting never sees
        // a partly updated state.
        if (observer != null) {
            LNSwingUtilities.invokeLater(new Runnable() { public void run() {
                MediaDocumentImagePaintHandler.this.image = result;
                observer.paintImageAvailable();
            } });
        } else {
            this.image = result;
        }
    }

    /**
     * Checks if currently drawn image set is valid for a given AbstractMediaDocumentImage
     * @param mediaDocument AbstractMediaDocumentImage to compare with for validity check
     * @return <code>true</code> if currently drawn image is based on <code>mediaDocument</code>
     */
    public boolean isValidFor(AbstractMediaDocumentImage mediaDocument) {
        if (!Util.equals(mediaDocument.getChecksum(), checksum)) {
            return false;
        }
        // The parts array is null when there are no parts, and Arrays.equals treats two nulls as
        // equal.
        if (!Arrays.equals(parts, collectParts(mediaDocument))) {
            return false;
        }
        // The border flag is compared here. Zoom and iconified state are not part of this check.
        if (mediaDocument.isShowBorder() != borderWidth > 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns the value of the <code>iconified</code> flag currently set through the {@link #loadAsynchronously}
     * or {@link #loadSynchronously} methods
     * @return the current iconified flag
     */
    public boolean isIconified() {
        return iconified;
    }

    /**
     * Returns the current zoom factor of the currently loaded image
     * @return the current zoom factor
     */
    public float getZoomFactor() {
        return zoomFactor;
    }

    // common parameter handling of loadAsynchronously() or loadSynchronously()
    private void applyParameters(AbstractMediaDocumentImage mediaDocument, boolean iconified, float zoomFactor) {
        this.iconified = iconified;
        this.zoomFactor = zoomFactor;
        this.width = mediaDocument.getPaintWidth(iconified, zoomFactor);
        this.height = mediaDocument.getPaintHeight(iconified, zoomFactor);
        this.checksum = mediaDocument.getChecksum();
        this.parts = collectParts(mediaDocument);
        this.borderWidth = mediaDocument.isShowBorder() ? 1 : 0;
    }

    // unwraps drawable document parts and calls their paint method
    private void paintParts(Graphics g) {
        if (parts == null)
            return;
        DrawGraphics dg = new DrawGraphics(g);
        for (MediaDocumentImagePart part : parts) {
            part.paint(dg);
        }

    }

    // collects document image parts of an AbstractMediaDocumentImage
    private MediaDocumentImagePart[] collectParts(AbstractMediaDocumentImage mediaDocument) {
        // Returns null instead of an empty array, which both paintParts and isValidFor rely on.
        if (mediaDocument.getDocumentImagePartCount() > 0) {
            MediaDocumentImagePart[] result = new MediaDocumentImagePart[mediaDocument.getDocumentImagePartCount()];
            for (int i = 0; i < result.length; i++) {
                result[i] = mediaDocument.getDocumentImagePart(i);
            }
            return result;
        }
        return null;
    }

    // creates washed-out image for highlighting images
    private BufferedImage createIconifiedImage() {
        // Throws if no image has been loaded yet, because image is still null.
        BufferedImage temp = dimOp.filter(image, null);
        ConvolveOp cop = new ConvolveOp(sharpenKernel);
        return cop.filter(temp, null);
    }

    // creates faded version for drawing filtered images
    private Image createShadedImage(Image image) {
        FilteredImageSource fis = new FilteredImageSource(image.getSource(), shadeFilter);
        return Toolkit.getDefaultToolkit().createImage(fis);
    }

    // blends the pixels of every tenth diagonal line toward gray, leaving all others unchanged
    private static class HatchShadeFilter extends RGBImageFilter {
        private static final int PERIOD = 10;
        /**
         * With PERIOD 10 the threshold is 1, so only pixels where (x + y) % 10 == 0 get shaded,
         * giving a diagonal hatch.
         */
        private static final int THRESHOLD = PERIOD / 10;
        private static final int OFFSET = 50;

        public HatchShadeFilter() {
            super();
        }

        @Override
        public int filterRGB(int x, int y, int rgb) {
            if ((x + y) % PERIOD < THRESHOLD) {
                return shadeRGB(rgb);
            } else {
                return rgb;
            }
        }

        private int shadeRGB(int argb) {
            // Alpha is kept, and each channel is averaged with 50. For example, 255 becomes (255 +
            // 50) / 2 = 152, so the result always stays within 0 to 152.
            return (argb & 0xFF000000) |
                    ((((argb >> 16) & 0xFF) + OFFSET) / 2) << 16 |
                    ((((argb >> 8) & 0xFF) + OFFSET) / 2) << 8 |
                    ((argb & 0xFF) + OFFSET) / 2;
        }
    }
}
