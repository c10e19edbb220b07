package ln.ui_x;

import ln.ui_data.geom.Point;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A component of the user interface, independent of the toolkit that shows it.
 */
public interface XComponent {
    /**
     * @return the window that shows this component
     * @throws NullPointerException if it is shown in no window
     */
    @NotNull
    XWindow getXWindow();

    /**
     * Like getXWindow, but returns null when the component is shown in no window.
     */
    @Nullable
    XWindow getXWindowOrNull();

    /**
     * @return the component that holds this one, null if that is none
     */
    @Nullable
    XComponent getXParent();

    /**
     * @return the location of this component on the screen
     */
    @NotNull
    Point getScreenLocation();

    void requestFocus();
}
