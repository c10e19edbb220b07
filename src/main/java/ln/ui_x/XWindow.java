package ln.ui_x;

import ln.base_data.Data;
import ln.ui_data.geom.BorderInsets;
import ln.ui_data.geom.Bounds;
import ln.ui_data.geom.Point;
import ln.ui_data.geom.Size;
import ln.ui_data.keyboard.KeyStroke;
import ln.ui_x.dialog.XDialog;
import ln.ui_x.frame.XFrame;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A window of the user interface, independent of the toolkit that shows it.
 */
public interface XWindow {
    /**
     * The kinds of windows.
     */
    enum WindowType {
        FRAME,
        DIALOG
    }

    /**
     * @return the toolkit window that shows this one
     */
    @NotNull
    XWindowDelegate getDelegate();

    /**
     * @return the toolkit's root of the window's content
     */
    @NotNull
    Object getRoot();

    void show();

    void close();

    boolean isActive();

    boolean isVisible();

    void requestFocus();

    void toFront();

    /**
     * Sizes the window to the preferred size of its content.
     */
    void pack();

    @Nullable
    XComponent getFocusedComponent();

    @NotNull
    Data getTitleData();

    void setTitleData(@NotNull Data titleData);

    @NotNull
    Size getSize();

    void setSize(int width, int height);

    @NotNull
    Point getLocation();

    @NotNull
    Point getLocationOnScreen();

    void setLocation(int x, int y);

    void setBounds(@NotNull Bounds bounds);

    /**
     * @return the room the window's decoration takes
     */
    @NotNull
    BorderInsets getInsets();

    /**
     * @return the scale of the window in percent
     */
    int getScaleFactor();

    /**
     * @return the whole area of the screen the window is shown on
     */
    @NotNull
    Bounds getScreenBounds();

    /**
     * @return the area of the screen the window is shown on that windows may use
     */
    @NotNull
    Bounds getEffectiveScreenBounds();

    /**
     * Runs the given action when the key is pressed anywhere in this window.
     */
    void registerKeyAction(@NotNull KeyStroke keyStroke, @NotNull Runnable runnable);

    default int getWidth() {
        return getSize().width;
    }

    default int getHeight() {
        return getSize().height;
    }

    default boolean isMaximized() {
        // By default a window counts as never maximized.
        return false;
    }

    default boolean isType(@NotNull WindowType type) {
        // Any type other than FRAME means DIALOG; a window that is neither XFrame nor XDialog is
        // of no type.
        return type == WindowType.FRAME ? this instanceof XFrame : this instanceof XDialog;
    }

    default @NotNull Bounds getBounds() {
        Point location = getLocation();
        Size size = getSize();
        return Bounds.valueOf(location.x, location.y, size.width, size.height);
    }

    /**
     * Puts the window in the middle of the usable area of its screen.
     */
    default void centerToScreen() {
        Bounds screen = getEffectiveScreenBounds();
        // Without a known usable area, NIL or EMPTY, the window stays where it is.
        if (screen.isNIL() || screen.equals(Bounds.EMPTY)) {
            return;
        }
        Size size = getSize();
        // A window larger than the area starts left of or above it: an area at x 0 and 1920 wide
        // with a window 2000 wide gives x -40.
        setLocation(screen.x + (screen.width - size.width) / 2, screen.y + (screen.height - size.height) / 2);
    }

    /**
     * Puts the window in the middle of the given one, or of the screen if there is none.
     */
    default void setLocationRelativeTo(@Nullable XWindow window) {
        if (window == null) {
            centerToScreen();
            return;
        }
        Bounds bounds = window.getBounds();
        Size size = getSize();
        // A parent at x 100 and 800 wide with a window 400 wide gives x 300; ensureVisibility then
        // pulls the window back onto the screen if needed.
        setLocation(bounds.x + (bounds.width - size.width) / 2, bounds.y + (bounds.height - size.height) / 2);
        ensureVisibility();
    }

    /**
     * Puts the window in the middle of the window that shows the given component, or of the screen if there is none.
     */
    default void setLocationRelativeTo(@Nullable XComponent component) {
        // A component shown in no window centers the window on the screen.
        setLocationRelativeTo(component == null ? null : component.getXWindowOrNull());
    }

    /**
     * Moves the window so far that it lies within the usable area of its screen, as far as its size allows.
     */
    default void ensureVisibility() {
        Bounds screen = getEffectiveScreenBounds();
        if (screen.isNIL() || screen.equals(Bounds.EMPTY)) {
            return;
        }
        Bounds bounds = getBounds();
        // min keeps the right edge in, max the left edge, and max wins when the window is wider
        // than the area. With an area at x 0 and 1920 wide, a window at x 1800 and 400 wide moves
        // to 1520; one 2000 wide gets -80 from min and then 0.
        int x = Math.max(screen.x, Math.min(bounds.x, screen.x + screen.width - bounds.width));
        int y = Math.max(screen.y, Math.min(bounds.y, screen.y + screen.height - bounds.height));
        // The window is moved only if its location changes.
        if (x != bounds.x || y != bounds.y) {
            setLocation(x, y);
        }
    }
}
