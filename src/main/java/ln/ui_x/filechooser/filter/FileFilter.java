package ln.ui_x.filechooser.filter;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Decides which files a file chooser offers.
 */
public interface FileFilter {
    /**
     * Decides for each file; getExtensions lists the extensions without the dot, so "txt", not
     * ".txt".
     */
    boolean accept(File file);

    @NotNull
    String getDescription();

    /**
     * @return the file name extensions accepted, without the dot
     */
    @NotNull
    List<String> getExtensions();
}
