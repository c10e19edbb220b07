/*
 * Describes a push button and builds the JavaFX button that shows it. The text property is
 * formatted into the button's text and kept in step by a change listener, and each press is passed
 * to the action handler that is set at that moment.
 */
package ln.ui_visual.control;

import javafx.scene.Node;

import ln.base_binding.object.ObjectProperty;
import ln.base_binding.object.SimpleObjectProperty;
import ln.base_data.Data;
import ln.base_data.text.Identifier;
import ln.base_data.text.Text;
import ln.ui_node.UINode;
import ln.ui_node.event.ActionUIEvent;
import ln.ui_node.event.UIEventHandler;
import ln.ui_node.styling.StyleIdentifiers;
import ln.ui_visual.Visual;

import org.jetbrains.annotations.NotNull;

/**
 * A button that runs its action when it is pressed.
 */
public class Button extends Visual {
    private final ObjectProperty<Data> text = new SimpleObjectProperty<>(Text.NIL);
    private UIEventHandler<ActionUIEvent> action;

    public Button(@NotNull Identifier id) {
        super(id);
    }

    public @NotNull ObjectProperty<Data> propText() {
        return text;
    }

    public void setAction(@NotNull UIEventHandler<ActionUIEvent> action) {
        this.action = action;
    }

    @Override
    protected @NotNull Identifier getElementType() {
        return StyleIdentifiers.ELEMENT_TYPE_BUTTON;
    }

    @Override
    protected @NotNull Node createFXNode(@NotNull StyleScope scope) {
        // Label.format turns a null value into an empty string and formats any other value with
        // the current data format context.
        javafx.scene.control.Button button = new javafx.scene.control.Button(Label.format(text.get()));
        text.addChangeListener((observable, oldValue, newValue) -> button.setText(Label.format(newValue)));
        // The handler is read when the button is pressed, so an action set after the node was made
        // still runs; with no action set, a press does nothing.
        button.setOnAction(event -> {
            if (action != null) {
                action.handle(new ActionUIEvent(new UINode(button)));
            }
        });
        return button;
    }
}
