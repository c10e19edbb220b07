package ln.ui_x.dialog;

import ln.ui_data.geom.Point;
import ln.ui_data.geom.Size;
import ln.ui_x.XButton;
import ln.ui_x.XComponent;
import ln.ui_x.XWindow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog: a window owned by another one, closed by committing or canceling it.
 */
public interface XDialog extends XWindow {
    /**
     * @return whether the dialog was closed in another way than by committing it
     */
    boolean isCanceled();

    /**
     * Closes the dialog so that isCanceled reports false.
     */
    void commit();

    /**
     * Closes the dialog so that isCanceled reports true.
     */
    void cancel();

    @NotNull
    Size getPreferredSize();

    @NotNull
    Size getMinimumSize();

    @NotNull
    Size getMaximumSize();

    /**
     * Shrinks the dialog to its maximum size where it is larger.
     */
    void validateSize();

    void validate();

    void repaint();

    /**
     * @return the component at the given point of the dialog, null if that is none
     */
    @Nullable
    XComponent findComponentAt(@NotNull Point point);

    /**
     * Null when the dialog has no owner window.
     */
    @Nullable
    XWindow getOwner();

    /**
     * Null leaves no default button, as with DialogBuilder.defaultButton.
     */
    void setDefaultButton(@Nullable XButton button);
}
