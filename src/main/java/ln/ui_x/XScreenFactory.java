package ln.ui_x;

import java.util.List;

import ln.ui_data.geom.Bounds;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Knows the screens.
 */
public interface XScreenFactory {
    @NotNull
    List<XScreen> getScreens();

    @NotNull
    XScreen getPrimaryScreen();

    /**
     * @return the screen that holds the middle of the given window, the primary screen if no screen holds it,
     *         null for no window
     */
    default @Nullable XScreen screenForXWindow(@Nullable XWindow window) {
        if (window == null) {
            return null;
        }
        Bounds bounds = window.getBounds();
        // The middle uses integer division: x 100 and width 801 give 500.
        int x = bounds.x + bounds.width / 2;
        int y = bounds.y + bounds.height / 2;
        for (XScreen screen : getScreens()) {
            Bounds screenBounds = screen.getBounds();
            // Right and bottom edges are excluded, so a point on the border between two screens
            // belongs to the right or lower one.
            if (x >= screenBounds.x && x < screenBounds.x + screenBounds.width
                    && y >= screenBounds.y && y < screenBounds.y + screenBounds.height) {
                return screen;
            }
        }
        // A middle outside every screen counts as on the primary screen.
        return getPrimaryScreen();
    }
}
