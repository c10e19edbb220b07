package ln.ui_node.window.master;

import jvm.ui_node.uinode.fx.window.master.FXFrame;

import ln.base_data.Data;
import ln.base_data.text.IdentifierPath;
import ln.ui_node.window.UIWindow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog of the node UI, owned by a frame.
 */
public class UIDialog extends UIWindow {

    /** How a dialog blocks the other windows. */
    public enum Modality {
        NOT_MODAL
    }

    private final @Nullable IdentifierPath boundsKey;

    /**
     * Private, so dialogs are made only through create.
     */
    private UIDialog(@NotNull FXFrame stage, @Nullable IdentifierPath boundsKey) {
        super(stage);
        this.boundsKey = boundsKey;
    }

    /**
     * @param boundsKey under which the dialog's bounds are kept from one showing to the next; null keeps none
     * @return a new dialog, not yet shown
     */
    public static @NotNull UIDialog create(@NotNull UIFrame owner, @NotNull Data title, @NotNull Modality modality, @Nullable IdentifierPath boundsKey) {
        // The owner's window context is used, so focusing the dialog sets the active window of the
        // owner's application.
        FXFrame stage = new FXFrame(owner.getStage().getWindowContext(), MasterWindowDecorationType.DECORATED);
        stage.initOwner(owner.getStage());
        // NONE: the dialog blocks no other window.
        stage.initModality(javafx.stage.Modality.NONE);
        stage.propTitle().set(title);
        return new UIDialog(stage, boundsKey);
    }

    @Override
    public void display() {
        // With a key, the stage is shown under it; without one, it is shown plainly.
        if (boundsKey == null) {
            getStage().show();
        } else {
            getStage().show(boundsKey);
        }
    }
}
