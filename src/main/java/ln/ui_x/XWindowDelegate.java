package ln.ui_x;

import org.jetbrains.annotations.NotNull;

/**
 * The toolkit window that shows an {@link XWindow}.
 */
public interface XWindowDelegate {
    /**
     * @return the window this one shows
     */
    @NotNull
    XWindow getDelegateOwner();
}
