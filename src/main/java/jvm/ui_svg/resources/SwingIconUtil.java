package jvm.ui_svg.resources;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for icons: reading a stored icon name back and drawing icons into images.
 */
public final class SwingIconUtil {
    private SwingIconUtil() {
    }

    /**
     * @param persistent the stored name of an icon of the icon set, its size being its last part ("Warning_24")
     * @return the icon of that name; the empty icon for none
     */
    public static @NotNull ResourceSwingIcon fromPersistent(@Nullable String persistent) {
        // Null and the empty string both mean "no icon".
        if (persistent == null || persistent.isEmpty()) {
            return ResourceSwingIcon.Empty_16;
        }
        // The name is not checked against the constants. Only the suffix decides the size:
        // "Warning_24" gives 24 pixels, while "Warning" or "Warning_32" gives 16.
        return persistent.endsWith("_24") ? new ResourceSwingIcon24(persistent) : new ResourceSwingIcon16(persistent);
    }

    /**
     * @return the given icon drawn into an image of its size
     */
    public static @NotNull Image createImage(@NotNull SwingIcon icon) {
        // BufferedImage rejects a width or height below 1, so an icon of size 0 still yields a 1 x
        // 1 image. ARGB keeps transparent pixels transparent.
        BufferedImage image = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            // No component is passed, so the icon must paint without one.
            icon.paintIcon(null, g, 0, 0);
        } finally {
            // The graphics are released even if painting throws.
            g.dispose();
        }
        return image;
    }
}
