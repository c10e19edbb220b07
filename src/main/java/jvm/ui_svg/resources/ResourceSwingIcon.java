package jvm.ui_svg.resources;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Arrays;

import javax.swing.Icon;

import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An icon of the program's icon set, known by its name and size. The icons are blank placeholders of their size.
 */
public abstract class ResourceSwingIcon implements SwingIcon, ContentDependentPaintable, ImageBuilder {
    /**
     * This is a 16 pixel placeholder named Empty_16, used where a row has no icons.
     */
    public static final ResourceSwingIcon16 Empty_16 = new ResourceSwingIcon16("Empty_16");

    private final String name;
    private final int size;
    private final BlankIcon internalIcon;

    protected ResourceSwingIcon(@NotNull String name, int size) {
        this.name = name;
        this.size = size;
        this.internalIcon = new BlankIcon(size, size);
    }

    public @NotNull String getName() {
        return name;
    }

    public @NotNull String getFileName() {
        return name + ".png";
    }

    /**
     * @return the location of the icon's image
     */
    public @NotNull URL getURL() {
        // The name is not part of the path; only the size picks the file, for example blank_16.png
        // for a 16 pixel icon.
        return ResourceSwingIcon.class.getResource("blank_" + size + ".png");
    }

    /**
     * @return the symbol of the same name, NIL if there is none
     */
    public @NotNull Symbol getSymbol() {
        // The name is matched ignoring case and searched anew on every call, getIconID included.
        return Arrays.stream(Symbol.getAllSymbol16_24()).filter(s -> s.getName().stringValue().equalsIgnoreCase(name))
                .findFirst().orElse(Symbol.NIL);
    }

    public int getIconID() {
        return getSymbol().getIconID();
    }

    /**
     * @return the icon that paints this one
     */
    public @NotNull Icon getInternalIcon() {
        return internalIcon;
    }

    @Override
    public @NotNull SwingIcon getDisabledSwingIcon() {
        // The same icon serves as its own disabled form.
        return this;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        internalIcon.paintIcon(c, g, x, y);
    }

    @Override
    public int getIconWidth() {
        return size;
    }

    @Override
    public int getIconHeight() {
        return size;
    }

    @Override
    public void paintContendDependedIcon(@Nullable Component c, @NotNull Graphics g, int x, int y, @NotNull Dimension size) {
        // a blank placeholder paints nothing at any size
    }

    @Override
    public void paintContendDependedDisabledIcon(@Nullable Component c, @NotNull Graphics g, int x, int y, @NotNull Dimension size) {
        // a blank placeholder paints nothing at any size
    }

    /**
     * @return the icon's image in its size
     */
    public @NotNull Image getImage() {
        return createImage();
    }

    @Override
    public @NotNull Image createImage() {
        // A new transparent image is made on every call.
        return new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
    }

    @Override
    public boolean equals(Object o) {
        // Icons are equal by class and name only. Since each subclass fixes the size, a 16 and a
        // 24 pixel icon of the same name are not equal.
        return o != null && o.getClass() == getClass() && ((ResourceSwingIcon) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        // A hash on the name alone agrees with equals.
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * A transparent icon of a fixed size.
     */
    static final class BlankIcon implements Icon, InitialSizeInterface {
        private Dimension originalSize;

        BlankIcon(int width, int height) {
            originalSize = new Dimension(width, height);
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
        }

        @Override
        public int getIconWidth() {
            return originalSize.width;
        }

        @Override
        public int getIconHeight() {
            return originalSize.height;
        }

        @Override
        public Dimension getOriginalSize() {
            // Copying in and out keeps callers from changing the stored size.
            return new Dimension(originalSize);
        }

        @Override
        public void setOriginalSize(Dimension originalSize) {
            this.originalSize = new Dimension(originalSize);
        }
    }
}
