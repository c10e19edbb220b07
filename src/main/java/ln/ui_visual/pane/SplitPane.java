/*
 * Holds its child visuals in an observable list and, when its node is created, builds each child's
 * node with the same style scope as an item of a JavaFX split pane, in list order.
 */
package ln.ui_visual.pane;

import com.calnolio.binding.collection.list.W_ObservableList;

import javafx.scene.Node;

import ln.base_data.text.Identifier;
import ln.ui_node.styling.StyleIdentifiers;
import ln.ui_visual.Visual;

import org.jetbrains.annotations.NotNull;

/**
 * A pane that shows its children side by side, divided by bars the user can move.
 */
public class SplitPane extends Visual {
    private final W_ObservableList<Visual> children = W_ObservableList.of();

    public SplitPane(@NotNull Identifier id) {
        super(id);
    }

    public @NotNull W_ObservableList<Visual> propChildren() {
        return children;
    }

    @Override
    protected @NotNull Identifier getElementType() {
        return StyleIdentifiers.ELEMENT_TYPE_SPLIT_PANE;
    }

    @Override
    protected @NotNull Node createFXNode(@NotNull StyleScope scope) {
        javafx.scene.control.SplitPane pane = new javafx.scene.control.SplitPane();
        // The items are copied once here; later changes of the list do not reach a pane built
        // before them.
        children.forEach(child -> pane.getItems().add(child.createUINode(scope).getFXNode()));
        return pane;
    }
}
