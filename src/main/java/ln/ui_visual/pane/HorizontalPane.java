/*
 * Collects child visuals in order and, when its node is created, builds each child's node with the
 * same style scope and adds it to a JavaFX HBox in that order.
 */
package ln.ui_visual.pane;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.layout.HBox;

import ln.base_data.text.Identifier;
import ln.ui_node.styling.StyleIdentifiers;
import ln.ui_visual.Visual;

import org.jetbrains.annotations.NotNull;

/**
 * A pane that lays its children out from left to right.
 */
public class HorizontalPane extends Visual {
    private final List<Visual> children = new ArrayList<>();

    public HorizontalPane(@NotNull Identifier id) {
        super(id);
    }

    public void addAll(@NotNull Visual... children) {
        this.children.addAll(Arrays.asList(children));
    }

    @Override
    protected @NotNull Identifier getElementType() {
        return StyleIdentifiers.ELEMENT_TYPE_HORIZONTAL_PANE;
    }

    @Override
    protected @NotNull Node createFXNode(@NotNull StyleScope scope) {
        HBox box = new HBox();
        // Children added after this call do not reach a box already built; each call builds fresh
        // nodes for every child.
        children.forEach(child -> box.getChildren().add(child.createUINode(scope).getFXNode()));
        return box;
    }
}
