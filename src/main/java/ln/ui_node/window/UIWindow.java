package ln.ui_node.window;

import jvm.ui_node.uinode.fx.window.master.FXFrame;

import ln.base_binding.bool.R_ObservableBoolean;
import ln.base_binding.bool.W_ObservableBoolean;
import ln.base_binding.object.ObjectProperty;
import ln.ui_node.UINode;

import org.jetbrains.annotations.NotNull;

/**
 * A window of the node UI, shown by a JavaFX stage. Its methods are called on the JavaFX application thread.
 */
public abstract class UIWindow {
    private final FXFrame stage;
    private final W_ObservableBoolean showing = W_ObservableBoolean.of(false);

    protected UIWindow(@NotNull FXFrame stage) {
        this.stage = stage;
        // Mirrors the stage's showing state into a property that callers only read through
        // getShowing.
        stage.showingProperty().addListener((observable, oldValue, newValue) -> showing.set(newValue));
        stage.focusedProperty().addListener((observable, oldValue, newValue) -> {
            // Only gaining focus sets the active window. Losing focus leaves the application's
            // active window as it was.
            if (newValue) {
                stage.getWindowContext().getApplication().propActiveWindow().set(this);
            }
        });
    }

    /** @return the JavaFX stage that shows this window */
    public @NotNull FXFrame getStage() {
        return stage;
    }

    /** @return the root node of the window's content */
    public @NotNull ObjectProperty<UINode> propRoot() {
        return stage.propRoot();
    }

    /** @return whether the window is showing */
    public @NotNull R_ObservableBoolean getShowing() {
        return showing;
    }

    /** Shows the window. */
    public abstract void display();

    public void setWidth(int width) {
        stage.setWidth(width);
    }
}
