/*
 * Names a fixed set of program images, each a constant with a name and a pixel size, and hands
 * each out as a fresh image, an ImageIcon or PNG bytes. Every form goes through createImage, which
 * builds a new transparent ARGB BufferedImage of the constant's size on each call, so callers
 * never share one image.
 */
package jvm.ui_svg.resources;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;

/**
 * An image of the program (logos, patterns, large icons). The images are blank placeholders of their size.
 */
public final class ImageX implements ImageBuilder {
    /**
     * The private constructor makes these constants the only instances; LNLogo, for one, yields a
     * 128 by 32 image whose file name is LNLogo.png.
     */
    public static final ImageX Help_48 = new ImageX("Help_48", 48, 48);
    public static final ImageX Image_Bullet = new ImageX("Image_Bullet", 8, 8);
    public static final ImageX Image_NoImage = new ImageX("Image_NoImage", 64, 64);
    public static final ImageX Image_Pattern_Blue = new ImageX("Image_Pattern_Blue", 8, 8);
    public static final ImageX Image_Pattern_Gray = new ImageX("Image_Pattern_Gray", 8, 8);
    public static final ImageX Image_Pattern_Green = new ImageX("Image_Pattern_Green", 8, 8);
    public static final ImageX Image_Pattern_Red = new ImageX("Image_Pattern_Red", 8, 8);
    public static final ImageX Image_Pattern_Yellow = new ImageX("Image_Pattern_Yellow", 8, 8);
    public static final ImageX Information_32 = new ImageX("Information_32", 32, 32);
    public static final ImageX LNLogo = new ImageX("LNLogo", 128, 32);
    public static final ImageX LOGO_LTC_32 = new ImageX("LOGO_LTC_32", 32, 32);
    public static final ImageX LogoCalnoLio = new ImageX("LogoCalnoLio", 256, 64);
    public static final ImageX LogoCalnoLioAcademy = new ImageX("LogoCalnoLioAcademy", 256, 64);
    public static final ImageX LogoLTC = new ImageX("LogoLTC", 256, 64);

    private final String name;
    private final int width;
    private final int height;

    private ImageX(@NotNull String name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    /**
     * @return the location the images' file names are relative to
     */
    public static @NotNull URL getImageURLBase() {
        // Resolved by this class's loader against the package of ImageX, so the names from
        // getFileName are read relative to that package.
        return ImageX.class.getResource("");
    }

    public @NotNull String getFileName() {
        return name + ".png";
    }

    public @NotNull ImageIcon getIcon() {
        return new ImageIcon(createImage());
    }

    /**
     * @return the image as PNG
     */
    public byte[] getBytes() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The cast holds because createImage in this class always returns a BufferedImage.
            ImageIO.write((BufferedImage) createImage(), "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            // Wrapped so callers need not handle a checked exception.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public @NotNull Image createImage() {
        // A new image per call, so painting into a returned image does not change later results.
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    @Override
    public String toString() {
        // Constants print as their names.
        return name;
    }
}
