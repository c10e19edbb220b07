package ln.ui_x.dialog;

import ln.ui_x.XWindowDelegate;

import org.jetbrains.annotations.NotNull;

/**
 * The toolkit window that shows an {@link XDialog}.
 */
public interface XDialogDelegate extends XWindowDelegate {
    /**
     * Narrows the return type so callers get the dialog without a cast.
     */
    @Override
    @NotNull
    XDialog getDelegateOwner();
}
