package jvm.ui_svg.resources;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;

/**
 * Loads the icons of the program's resources.
 */
public final class ResourceXFactory {
    private static final ResourceXFactory INSTANCE = new ResourceXFactory();

    private ResourceXFactory() {
    }

    public static @NotNull ResourceXFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @return the icon of the given name in the given size
     */
    public @NotNull Icon loadIcon(@NotNull String name, int size) {
        // The name becomes the icon's description. A size below one makes the image creation
        // throw.
        return new ImageIcon(ImageLoaderHelper.create().loadImage(name, new Dimension(size, size)), name);
    }

    /**
     * @return the image of the given resource icon as an icon
     */
    public @NotNull ImageIcon getIcon(@NotNull ResourceSwingIcon icon) {
        // Each call builds a new image, and the icon's name becomes its description.
        return new ImageIcon(icon.createImage(), icon.getName());
    }
}
