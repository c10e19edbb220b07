/*
 * Wraps a JavaFX Button. A press reads the handler held in onAction at that moment and, if one is
 * set, passes it an ActionUIEvent whose source is this UIButton. enableFlag is mirrored into the
 * button's disabled state.
 */
package ln.ui_node.control;

import javafx.scene.control.Button;

import ln.base_binding.bool.W_ObservableBoolean;
import ln.base_binding.object.ObjectProperty;
import ln.base_binding.object.SimpleObjectProperty;
import ln.base_data.Data;
import ln.base_locale.BaseLocaleManager;
import ln.ui_node.UINode;
import ln.ui_node.event.ActionUIEvent;
import ln.ui_node.event.UIEventHandler;

import org.jetbrains.annotations.NotNull;

/**
 * A button that runs its action handler when it is pressed while enabled.
 */
public class UIButton extends UINode {
    private final ObjectProperty<UIEventHandler<ActionUIEvent>> onAction = new SimpleObjectProperty<>(null);
    private final W_ObservableBoolean enableFlag = W_ObservableBoolean.of(true);

    private UIButton(@NotNull Button button) {
        super(button);
        // The handler is looked up on each press rather than captured here, so a handler set later
        // through propOnAction takes effect, and a null handler makes a press do nothing.
        button.setOnAction(event -> {
            UIEventHandler<ActionUIEvent> handler = onAction.get();
            if (handler != null) {
                handler.handle(new ActionUIEvent(this));
            }
        });
        // Only changes are forwarded. The flag starts true and the JavaFX button starts enabled,
        // so the two agree until the flag first changes.
        enableFlag.addChangeListener((observable, oldValue, newValue) -> button.setDisable(newValue.isFalse()));
    }

    public static @NotNull UIButton create(@NotNull Data<?> text) {
        // The text is formatted once, with the format context current at creation; later changes
        // to the text or the locale don't reach the button.
        return new UIButton(new Button(text.format(BaseLocaleManager.getDataFormatContext()).stringValue()));
    }

    public @NotNull ObjectProperty<UIEventHandler<ActionUIEvent>> propOnAction() {
        return onAction;
    }

    public @NotNull W_ObservableBoolean propEnableFlag() {
        return enableFlag;
    }
}
