/*
 * Lets a library file filter be used where Swing expects a javax.swing FileFilter, while still
 * exposing the library interface. Every query is forwarded to the wrapped filter: accept,
 * description and extensions. Equality and hash code come from the wrapped filter alone, so two
 * wrappers around equal filters count as the same filter.
 */
package com.calnolio.lisa.widgets.service.xwindowservice;

import java.io.File;
import java.util.List;
import java.util.Objects;

import javax.swing.filechooser.FileFilter;

import org.jetbrains.annotations.NotNull;

public class SwingFileFilter extends FileFilter implements ln.ui_x.filechooser.filter.FileFilter {

    private final ln.ui_x.filechooser.filter.FileFilter fileFilter;

    /**
     * Creates a Swing file filter wrapping the given filter.
     *
     * @param fileFilter the FileFilter to wrap
     */
    SwingFileFilter(@NotNull ln.ui_x.filechooser.filter.FileFilter fileFilter) {
        this.fileFilter = fileFilter;
    }

    /**
     * Returns the file filter wrapped by this filter
     *
     * @return the wrapped file filter
     */
    @NotNull
    public ln.ui_x.filechooser.filter.FileFilter getFileFilter() {
        return fileFilter;
    }

    @Override
    public boolean accept(File f) {
        return fileFilter.accept(f);
    }

    @Override
    @NotNull
    public String getDescription() {
        return fileFilter.getDescription();
    }

    @Override
    @NotNull
    public List<String> getExtensions() {
        return fileFilter.getExtensions();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match is required, so a subclass of this wrapper never equals a plain
        // one, even around the same filter.
        if (o == null || getClass() != o.getClass()) return false;
        SwingFileFilter that = (SwingFileFilter) o;
        return fileFilter.equals(that.fileFilter);
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares only the wrapped filter.
        return Objects.hash(fileFilter);
    }
}
