package jvm.ui_svg;

import jvm.ui_svg.resources.ResourceSwingIcon16;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The icons of files by their type.
 */
public final class FileIconSupport {
    private FileIconSupport() {
    }

    /**
     * @return the icon of the type of the named file: the file icon of the icon set
     */
    public static @NotNull Icon getFileIcon(@NotNull String fileName) {
        // The file name is not looked at: every file gets the same icon, built anew on each call.
        return new ResourceSwingIcon16("FILE_16");
    }
}
