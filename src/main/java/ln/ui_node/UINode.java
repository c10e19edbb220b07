package ln.ui_node;

import javafx.scene.Node;

import org.jetbrains.annotations.NotNull;

/**
 * A node of the user interface, shown by the JavaFX node it holds.
 */
public class UINode {
    /**
     * Set once, so the JavaFX node stays the same for this node's whole life.
     */
    private final Node fxNode;

    public UINode(@NotNull Node fxNode) {
        this.fxNode = fxNode;
    }

    /**
     * @return the JavaFX node that shows this node
     */
    public @NotNull Node getFXNode() {
        return fxNode;
    }
}
