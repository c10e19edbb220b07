package com.calnolio.document.attribute;

import java.io.File;
import java.util.List;
import java.util.Locale;

import ln.ui_x.filechooser.filter.FileFilter;

import org.jetbrains.annotations.NotNull;

/**
 * Lets a file chooser offer directories and the files of the given extensions.
 */
public final class FileExtensionFilter implements FileFilter {
    /**
     * The extensions accepted, in lower case and without the dot.
     */
    public final List<String> extensions;
    private final String description;

    public FileExtensionFilter(@NotNull String description, @NotNull List<String> extensions) {
        this.description = description;
        // Lowered with the root locale so that matching does not depend on the user's locale.
        // toList() gives a list that can't be changed.
        this.extensions = extensions.stream().map(extension -> extension.toLowerCase(Locale.ROOT)).toList();
    }

    @Override
    public boolean accept(File file) {
        // Directories always pass so the user can browse into them.
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 rejects names without a dot and names starting with one: ".png" matches nothing,
        // "a.PNG" matches "png".
        return dot > 0 && extensions.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    @Override
    public @NotNull String getDescription() {
        return description;
    }

    @Override
    public @NotNull List<String> getExtensions() {
        return extensions;
    }
}
