package ln.ui_node;

import ln.base_binding.object.ObjectProperty;
import ln.ui_clipboard.api.Clipboard;
import ln.ui_node.window.UIWindow;
import ln.ui_node.window.master.UIFrame;

import org.jetbrains.annotations.NotNull;

/**
 * The application that the windows of the node UI belong to: it knows its open frames and the active window.
 */
public interface UIApplication {

    /**
     * Unlike the frame arguments, the clipboard carries no null guarantee.
     */
    Clipboard getClipboard();

    /** Called when a frame is opened. */
    void registerFrame(@NotNull UIFrame frame);

    /** Called when a frame is closed. */
    void deregisterFrame(@NotNull UIFrame frame);

    /** @return the window that has the focus, null while none has */
    ObjectProperty<UIWindow> propActiveWindow();
}
