/*
 * Stacks child visuals in a JavaFX VBox in the order they were added; children marked as growing
 * get the box's extra height.
 */
package ln.ui_visual.pane;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import ln.base_data.text.Identifier;
import ln.ui_node.styling.StyleIdentifiers;
import ln.ui_visual.Visual;

import org.jetbrains.annotations.NotNull;

/**
 * A pane that lays its children out from top to bottom.
 */
public class VerticalPane extends Visual {
    private final List<Visual> children = new ArrayList<>();
    /**
     * The children added with grow set, a subset of children, which is checked by equals when the
     * node is built.
     */
    private final List<Visual> growing = new ArrayList<>();

    public VerticalPane(@NotNull Identifier id) {
        super(id);
    }

    public @NotNull VerticalPane add(@NotNull Visual child) {
        return add(child, false);
    }

    /**
     * @param grow whether the child takes the height that the other children leave
     */
    public @NotNull VerticalPane add(@NotNull Visual child, boolean grow) {
        children.add(child);
        if (grow) {
            growing.add(child);
        }
        return this;
    }

    @Override
    protected @NotNull Identifier getElementType() {
        return StyleIdentifiers.ELEMENT_TYPE_VERTICAL_PANE;
    }

    @Override
    protected @NotNull Node createFXNode(@NotNull StyleScope scope) {
        VBox box = new VBox();
        for (Visual child : children) {
            Node node = child.createUINode(scope).getFXNode();
            // Vgrow ALWAYS lets the box hand its spare height to these nodes; a child added twice
            // but with grow only once grows at both places, since contains finds it each time.
            if (growing.contains(child)) {
                VBox.setVgrow(node, Priority.ALWAYS);
            }
            box.getChildren().add(node);
        }
        return box;
    }
}
