package jvm.ui_svg.resources;

import java.awt.Dimension;

import org.jetbrains.annotations.NotNull;

/**
 * Maps the size of a thing made for the standard font size to the size fitting another font size.
 */
public final class FontSizeMapper {
    /**
     * Icons are made for a font of 12 pixels.
     */
    public static final FontSizeMapper ICON_FONT_SIZE_MAPPER = new FontSizeMapper(12);

    private final int baseFontSize;

    private FontSizeMapper(int baseFontSize) {
        this.baseFontSize = baseFontSize;
    }

    /**
     * @return the given size grown or shrunk by the ratio of the font size to the base font size, at least the given size
     *         for font sizes up to the base size
     */
    public @NotNull Dimension mapToFontSize(int fontSize, @NotNull Dimension size) {
        // Sizes never shrink: for font sizes up to the base, the size is copied unchanged.
        if (fontSize <= baseFontSize) {
            return new Dimension(size);
        }
        // Float math avoids integer division before rounding. For example, 16x16 at font 18
        // becomes 16*18/12 = 24, so 24x24.
        return new Dimension(Math.round((float) size.width * fontSize / baseFontSize),
                Math.round((float) size.height * fontSize / baseFontSize));
    }
}
