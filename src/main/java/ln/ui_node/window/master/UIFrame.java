package ln.ui_node.window.master;

import jvm.ui_node.uinode.fx.window.master.FXFrame;

import ln.base_data.Data;
import ln.ui_node.window.UIWindow;
import ln.ui_node.window.UIWindowContext;

import org.jetbrains.annotations.NotNull;

/**
 * A frame of the node UI. It is registered with its application while it is showing.
 */
public class UIFrame extends UIWindow {

    private UIFrame(@NotNull FXFrame stage) {
        super(stage);
    }

    /**
     * @return a new frame, not yet shown, in the given context
     */
    public static @NotNull UIFrame create(@NotNull UIWindowContext context, @NotNull Data title) {
        FXFrame stage = new FXFrame(context, MasterWindowDecorationType.DECORATED);
        stage.propTitle().set(title);
        UIFrame frame = new UIFrame(stage);
        // The handlers need the frame, so they are set after it exists. Each showing registers the
        // frame again, and each hiding removes it.
        stage.setOnShown(event -> context.getApplication().registerFrame(frame));
        stage.setOnHidden(event -> context.getApplication().deregisterFrame(frame));
        return frame;
    }

    @Override
    public void display() {
        getStage().show();
    }
}
