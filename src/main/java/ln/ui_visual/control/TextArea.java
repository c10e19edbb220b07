/*
 * Describes a multi-line text area and builds its JavaFX node. The node's text and the data
 * property are kept in step in both directions, and the node's editability follows the editable
 * property.
 */
package ln.ui_visual.control;

import javafx.scene.Node;

import ln.base_binding.bool.W_ObservableBoolean;
import ln.base_binding.object.ObjectProperty;
import ln.base_binding.object.SimpleObjectProperty;
import ln.base_data.text.Identifier;
import ln.base_data.text.TextBlock;
import ln.ui_node.styling.StyleIdentifiers;
import ln.ui_visual.Visual;

import org.jetbrains.annotations.NotNull;

/**
 * An area of text over several lines; what the user types is set on its data.
 */
public class TextArea extends Visual {
    private final ObjectProperty<TextBlock> data = new SimpleObjectProperty<>(TextBlock.NIL);
    private final W_ObservableBoolean editable = W_ObservableBoolean.of(true);

    public TextArea(@NotNull Identifier id) {
        super(id);
    }

    public @NotNull ObjectProperty<TextBlock> propData() {
        return data;
    }

    public @NotNull W_ObservableBoolean propEditable() {
        return editable;
    }

    @Override
    protected @NotNull Identifier getElementType() {
        return StyleIdentifiers.ELEMENT_TYPE_TEXT_AREA;
    }

    @Override
    protected @NotNull Node createFXNode(@NotNull StyleScope scope) {
        javafx.scene.control.TextArea area = new javafx.scene.control.TextArea(Label.format(data.get()));
        area.setEditable(editable.isTrue());
        // Typing sets data from the area's text, and that change brings the formatted text back
        // here. The comparison leaves the area alone when it already shows that text, so it is not
        // set again with its own edit.
        data.addChangeListener((observable, oldValue, newValue) -> {
            String text = Label.format(newValue);
            if (!text.equals(area.getText())) {
                area.setText(text);
            }
        });
        editable.addChangeListener((observable, oldValue, newValue) -> area.setEditable(newValue.isTrue()));
        // Each change of the node's text, whether typed or set from data, is wrapped whole as a
        // new TextBlock.
        area.textProperty().addListener((observable, oldValue, newValue) -> data.set(TextBlock.valueOf(newValue)));
        return area;
    }
}
