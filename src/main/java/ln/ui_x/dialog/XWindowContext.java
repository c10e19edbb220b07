package ln.ui_x.dialog;

/**
 * The context a window is opened in: it knows the window that owns the new one.
 */
public interface XWindowContext extends XWindowAccess {
}
