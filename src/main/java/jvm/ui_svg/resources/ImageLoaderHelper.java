package jvm.ui_svg.resources;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;

import org.jetbrains.annotations.NotNull;

/**
 * Loads the images of symbols in a given size. The images are blank placeholders of that size.
 */
public final class ImageLoaderHelper {
    private ImageLoaderHelper() {
    }

    public static @NotNull ImageLoaderHelper create() {
        return new ImageLoaderHelper();
    }

    public @NotNull Image loadImage(@NotNull String symbolName, @NotNull Dimension size) {
        // The symbol name is not used. A width or height below one makes BufferedImage throw
        // IllegalArgumentException.
        return new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
    }
}
