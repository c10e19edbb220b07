/*
 * Describes a font as an immutable bundle of family, point size and three style flags, with
 * ready-made fonts for Segoe UI, Tahoma, Lucida Console and Monospaced. Two fonts are equal when
 * all five parts are equal, and the hash and the text form are built from the same parts.
 */
package ln.ui_data.font;

import org.jetbrains.annotations.NotNull;

/**
 * A font: family, size, and whether it is bold, italic and underlined.
 */
public final class Font {
    public static final Font DEFAULT = new Font(FontFamily.SEGOE_UI, FontSize.FS_9, false, false, false);
    /**
     * FontSize.valueOf(8) makes its own object on each call. That is harmless because FontSize
     * compares by point size.
     */
    public static final Font DEFAULT_SMALL = new Font(FontFamily.SEGOE_UI, FontSize.valueOf(8), false, false, false);
    public static final Font DEFAULT_LARGE = new Font(FontFamily.SEGOE_UI, FontSize.FS_10, false, false, false);
    public static final Font DEFAULT_BOLD = new Font(FontFamily.SEGOE_UI, FontSize.FS_9, true, false, false);
    public static final Font DEFAULT_BOLD_SMALL = new Font(FontFamily.SEGOE_UI, FontSize.valueOf(8), true, false, false);
    public static final Font DEFAULT_BOLD_XL = new Font(FontFamily.SEGOE_UI, FontSize.FS_12, true, false, false);
    public static final Font DEFAULT_ITALIC = new Font(FontFamily.SEGOE_UI, FontSize.FS_9, false, true, false);
    public static final Font DEFAULT_ITALIC_XL = new Font(FontFamily.SEGOE_UI, FontSize.FS_12, false, true, false);
    public static final Font LEGACY_WINDOWS_DEFAULT_FONT = new Font(FontFamily.TAHOMA, FontSize.FS_9, false, false, false);
    public static final Font LEGACY_WINDOWS_DEFAULT_FONT_SMALL = new Font(FontFamily.TAHOMA, FontSize.valueOf(8), false, false, false);
    public static final Font LEGACY_WINDOWS_DEFAULT_FONT_LARGE = new Font(FontFamily.TAHOMA, FontSize.FS_10, false, false, false);
    public static final Font LEGACY_WINDOWS_DEFAULT_FONT_X_LARGE = new Font(FontFamily.TAHOMA, FontSize.FS_12, false, false, false);
    public static final Font LEGACY_WINDOWS_DEFAULT_FONT_BOLD = new Font(FontFamily.TAHOMA, FontSize.FS_9, true, false, false);
    public static final Font LEGACY_WINDOWS_DEFAULT_FONT_BOLD_SMALL = new Font(FontFamily.TAHOMA, FontSize.valueOf(8), true, false, false);
    public static final Font LEGACY_WINDOWS_DEFAULT_FONT_BOLD_XL = new Font(FontFamily.TAHOMA, FontSize.FS_12, true, false, false);
    public static final Font LEGACY_WINDOWS_DEFAULT_FONT_ITALIC = new Font(FontFamily.TAHOMA, FontSize.FS_9, false, true, false);
    public static final Font LEGACY_WINDOWS_DEFAULT_FONT_ITALIC_XL = new Font(FontFamily.TAHOMA, FontSize.FS_12, false, true, false);
    public static final Font WORKSPACE_TITLE_FONT = new Font(FontFamily.SEGOE_UI, FontSize.valueOf(14), false, false, false);
    /**
     * valueOf trims the name, and since the name is not blank it gives a family other than NIL.
     */
    public static final Font LUCIDA_CONSOLE = new Font(FontFamily.valueOf("Lucida Console"), FontSize.FS_9, false, false, false);
    public static final Font LUCIDA_CONSOLE_SMALL = new Font(FontFamily.valueOf("Lucida Console"), FontSize.valueOf(8), false, false, false);
    public static final Font MONOSPACED = new Font(FontFamily.MONOSPACED, FontSize.FS_9, false, false, false);

    private final FontFamily fontFamily;
    private final FontSize fontSize;
    private final boolean bold;
    private final boolean italic;
    private final boolean underlined;

    /**
     * Family and size must not be null, because equals, hashCode and toString call methods on
     * both.
     */
    private Font(@NotNull FontFamily fontFamily, @NotNull FontSize fontSize, boolean bold, boolean italic, boolean underlined) {
        this.fontFamily = fontFamily;
        this.fontSize = fontSize;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
    }

    /**
     * Every call makes a new Font, even for the parts of a constant, so fonts must be compared
     * with equals, not ==.
     */
    public static @NotNull Font valueOf(@NotNull FontFamily fontFamily, @NotNull FontSize fontSize, boolean bold, boolean italic,
                                        boolean underlined) {
        return new Font(fontFamily, fontSize, bold, italic, underlined);
    }

    public @NotNull FontFamily getFontFamily() {
        return fontFamily;
    }

    public @NotNull FontSize getFontSize() {
        return fontSize;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Font)) {
            return false;
        }
        Font other = (Font) o;
        // Family and size are compared by their own equals; FontSize matches on the point size
        // alone.
        return other.fontFamily.equals(fontFamily) && other.fontSize.equals(fontSize) && other.bold == bold
                && other.italic == italic && other.underlined == underlined;
    }

    @Override
    public int hashCode() {
        // The size term is a multiple of 8 and the flags fill the three low bits, so within one
        // family no two size and flag sets share a hash. For example, Segoe UI 9pt bold adds 9 * 8
        // + 4 = 76 to the family hash times 31.
        return fontFamily.hashCode() * 31 + fontSize.getSize() * 8 + (bold ? 4 : 0) + (italic ? 2 : 0) + (underlined ? 1 : 0);
    }

    @Override
    public String toString() {
        // For example, DEFAULT_BOLD prints as "Segoe UI 9pt bold"; FontSize supplies the "pt".
        return fontFamily.getFamily() + " " + fontSize + (bold ? " bold" : "") + (italic ? " italic" : "") + (underlined ? " underlined" : "");
    }
}
