/*
 * Describes a check box with a fixed text and builds its JavaFX node, keeping the node's selection
 * and the selected property in step in both directions.
 */
package ln.ui_visual.control;

import javafx.scene.Node;

import ln.base_binding.bool.W_ObservableBoolean;
import ln.base_data.Data;
import ln.base_data.text.Identifier;
import ln.ui_node.styling.StyleIdentifiers;
import ln.ui_visual.Visual;

import org.jetbrains.annotations.NotNull;

/**
 * A check box with a text; its selection is a property.
 */
public class CheckBox extends Visual {
    private final Data<?> text;
    private final W_ObservableBoolean selected = W_ObservableBoolean.of(false);

    public CheckBox(@NotNull Identifier id, @NotNull Data<?> text) {
        super(id);
        this.text = text;
    }

    public @NotNull W_ObservableBoolean propSelected() {
        return selected;
    }

    @Override
    protected @NotNull Identifier getElementType() {
        return StyleIdentifiers.ELEMENT_TYPE_CHECK_BOX;
    }

    @Override
    protected @NotNull Node createFXNode(@NotNull StyleScope scope) {
        javafx.scene.control.CheckBox box = new javafx.scene.control.CheckBox(Label.format(text));
        // The node starts from the property's current value, and the two listeners below carry
        // each later change across.
        box.setSelected(selected.isTrue());
        selected.addChangeListener((observable, oldValue, newValue) -> box.setSelected(newValue.isTrue()));
        // A user's click sets the property; a change that came from the property is written back
        // here with the same value.
        box.selectedProperty().addListener((observable, oldValue, newValue) -> selected.set(newValue));
        return box;
    }
}
