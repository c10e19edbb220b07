package ln.ui_x;

import ln.ui_data.geom.Bounds;

import org.jetbrains.annotations.NotNull;

/**
 * A screen that windows are shown on.
 */
public interface XScreen {
    /**
     * The size assumed for the screen where there is none.
     */
    int HEADLESS_WIDTH = 1920;
    /**
     * The headless screen lies at 0, 0 with this size.
     */
    int HEADLESS_HEIGHT = 1080;

    /**
     * @return the whole area of the screen
     */
    @NotNull
    Bounds getBounds();

    /**
     * @return the area of the screen that windows may use, less task bars and docks
     */
    @NotNull
    Bounds getEffectiveBounds();

    boolean isPrimary();

    /**
     * @return the one screen assumed where there is no screen at all
     */
    static @NotNull XScreen forHeadlessEnvironment() {
        return new XScreen() {
            @Override
            public @NotNull Bounds getBounds() {
                return Bounds.valueOf(0, 0, HEADLESS_WIDTH, HEADLESS_HEIGHT);
            }

            @Override
            public @NotNull Bounds getEffectiveBounds() {
                // Without a screen there are no task bars, so the usable area is the whole screen.
                return getBounds();
            }

            @Override
            public boolean isPrimary() {
                // The only screen assumed is the primary one.
                return true;
            }
        };
    }
}
