package ln.ui_x.frame;

import ln.base_data.other.Symbol;
import ln.ui_x.XWindow;

import org.jetbrains.annotations.NotNull;

/**
 * A main window of the program.
 */
public interface XFrame extends XWindow {
    boolean isMinimized();

    /**
     * Declared again from XWindow so the frame's minimized, maximized and normal states are listed
     * together.
     */
    @Override
    boolean isMaximized();

    /**
     * @return whether the frame is neither minimized nor maximized
     */
    boolean isNormal();

    void setMaximized(boolean maximized);

    void setMinimized(boolean minimized);

    void setSymbol(@NotNull Symbol symbol);

    void setMinimumSize(int width, int height);

    /**
     * Removal matches the listener given to add, so keep that reference; two lambdas written alike
     * are separate objects.
     */
    void addActivatedListener(@NotNull Runnable listener);

    void removeActivatedListener(@NotNull Runnable listener);

    void addDeactivatedListener(@NotNull Runnable listener);

    void removeDeactivatedListener(@NotNull Runnable listener);

    /**
     * The listener runs when the frame is asked to close.
     */
    void addClosingListener(@NotNull Runnable listener);

    /**
     * Takes the same Runnable that was given to addClosingListener.
     */
    void removeClosingListener(@NotNull Runnable listener);

    void addResizeListener(@NotNull Runnable listener);

    void removeResizeListener(@NotNull Runnable listener);

    void addMovedListener(@NotNull Runnable listener);

    void removeMovedListener(@NotNull Runnable listener);
}
