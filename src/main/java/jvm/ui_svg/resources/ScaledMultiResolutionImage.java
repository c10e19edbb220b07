package jvm.ui_svg.resources;

import java.awt.Image;
import java.awt.image.AbstractMultiResolutionImage;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.function.BiFunction;

import org.jetbrains.annotations.NotNull;

/**
 * An image that is drawn anew for each size asked for, so that it stays sharp when scaled.
 */
public final class ScaledMultiResolutionImage extends AbstractMultiResolutionImage {
    private final BufferedImage baseImage;
    private final BiFunction<Integer, Integer, BufferedImage> painter;

    /**
     * @param painter paints the image at the given width and height
     */
    public ScaledMultiResolutionImage(int width, int height, @NotNull BiFunction<Integer, Integer, BufferedImage> painter) {
        this.painter = painter;
        // The painter runs once here, so the base image is painted at construction and never
        // again.
        this.baseImage = painter.apply(width, height);
    }

    @Override
    public Image getResolutionVariant(double destImageWidth, double destImageHeight) {
        // Sizes are rounded up and kept at least 1, e.g. 15.2 x 0 becomes 16 x 1. Every call
        // paints a new image; nothing is kept.
        return painter.apply((int) Math.max(1, Math.ceil(destImageWidth)), (int) Math.max(1, Math.ceil(destImageHeight)));
    }

    @Override
    public List<Image> getResolutionVariants() {
        // Only the base image is listed, since other sizes are painted on demand.
        return List.of(baseImage);
    }

    @Override
    protected Image getBaseImage() {
        return baseImage;
    }
}
