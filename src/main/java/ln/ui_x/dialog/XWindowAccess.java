package ln.ui_x.dialog;

import ln.ui_x.XWindow;

/**
 * Something that knows the window it is shown in.
 */
public interface XWindowAccess {
    /**
     * DialogBuilder uses this to find the owner of a dialog.
     */
    XWindow getXWindow();
}
