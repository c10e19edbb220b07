package ln.ui_node.event;

import ln.ui_node.UINode;

import org.jetbrains.annotations.NotNull;

/**
 * Tells that the user triggered the action of a node, for instance by pressing a button.
 */
public class ActionUIEvent {
    /**
     * The node whose action was triggered, e.g. the UIButton that was pressed.
     */
    private final UINode source;

    public ActionUIEvent(@NotNull UINode source) {
        this.source = source;
    }

    public @NotNull UINode getSource() {
        return source;
    }
}
