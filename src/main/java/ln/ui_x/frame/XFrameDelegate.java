package ln.ui_x.frame;

import ln.ui_x.XWindowDelegate;

import org.jetbrains.annotations.NotNull;

/**
 * The toolkit window that shows an {@link XFrame}.
 */
public interface XFrameDelegate extends XWindowDelegate {
    /**
     * Narrows the return type so callers get the frame without a cast.
     */
    @Override
    @NotNull
    XFrame getDelegateOwner();
}
