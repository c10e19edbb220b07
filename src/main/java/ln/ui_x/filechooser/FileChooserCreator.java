package ln.ui_x.filechooser;

/**
 * Creates the file choosers of a toolkit.
 */
public interface FileChooserCreator {
}
