package ln.ui_x;

import java.util.ServiceLoader;

import ln.ui_x.dialog.DefaultDialogBuilder;
import ln.ui_x.dialog.DialogCreator;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XDialog;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.filechooser.FileChooserCreator;
import ln.ui_x.frame.FrameCreator;
import ln.ui_x.optionpane.OptionPaneFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the windows of the program in the toolkit that shows them. The service in use is the first one
 * registered in META-INF/services.
 */
public interface XWindowService {
    /**
     * Resolved once, when the interface is first used; with no provider registered that first use
     * throws IllegalStateException, and with several registered only the first one ServiceLoader
     * finds is ever used.
     */
    XWindowService INSTANCE = ServiceLoader.load(XWindowService.class).findFirst()
            .orElseThrow(() -> new IllegalStateException("no " + XWindowService.class.getName() + " registered"));

    @NotNull
    FrameCreator getFrameCreator();

    @NotNull
    DialogCreator<XDialog, DefaultDialogBuilder> getDefaultDialogCreator();

    @NotNull
    DialogCreator<XOKCancelDialog, OKCancelDialogBuilder> getOKCancelDialogCreator();

    @NotNull
    OptionPaneFactory getOptionPaneFactory();

    @NotNull
    FileChooserCreator getFileChooserCreator();

    @NotNull
    XScreenFactory getXScreenFactory();
}
