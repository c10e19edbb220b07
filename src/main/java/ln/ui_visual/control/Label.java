/*
 * Describes a text label and builds its JavaFX label, whose text follows the text property and
 * whose style follows the element style sheet. The static format helper is shared with the other
 * controls of this package to turn data into the text they show.
 */
package ln.ui_visual.control;

import javafx.scene.Node;

import ln.base_binding.object.ObjectProperty;
import ln.base_binding.object.SimpleObjectProperty;
import ln.base_data.Data;
import ln.base_data.text.Identifier;
import ln.base_data.text.Text;
import ln.base_locale.BaseLocaleManager;
import ln.ui_node.styling.StyleIdentifiers;
import ln.ui_style.stylesheet.ElementStyleSheet;
import ln.ui_visual.Visual;

import org.jetbrains.annotations.NotNull;

/**
 * A label that shows a value as text. Its element style sheet applies over the rules of the style sheets.
 */
public class Label extends Visual {
    private final ObjectProperty<Data> text = new SimpleObjectProperty<>(Text.NIL);
    private final ObjectProperty<ElementStyleSheet> elementStyleSheet = new SimpleObjectProperty<>(null);

    public Label(@NotNull Identifier id) {
        super(id);
    }

    public @NotNull ObjectProperty<Data> propText() {
        return text;
    }

    public @NotNull ObjectProperty<ElementStyleSheet> propElementStyleSheet() {
        return elementStyleSheet;
    }

    @Override
    protected @NotNull Identifier getElementType() {
        return StyleIdentifiers.ELEMENT_TYPE_LABEL;
    }

    @Override
    protected @NotNull Node createFXNode(@NotNull StyleScope scope) {
        javafx.scene.control.Label label = new javafx.scene.control.Label(format(text.get()));
        text.addChangeListener((observable, oldValue, newValue) -> label.setText(format(newValue)));
        // The current sheet is applied once here, and the listener on the next line applies each
        // sheet that is set later.
        applyElementStyleSheet(label, elementStyleSheet.get());
        elementStyleSheet.addChangeListener((observable, oldValue, newValue) -> applyElementStyleSheet(label, newValue));
        return label;
    }

    /**
     * Each assignment goes through Visual.applyStyle, so a property the label does not support is
     * left out. A null sheet sets nothing, and properties set by a sheet that has been replaced
     * are not reset.
     */
    private static void applyElementStyleSheet(@NotNull Node node, ElementStyleSheet sheet) {
        if (sheet != null) {
            sheet.getAssignments().forEach((property, value) -> applyStyle(node, property, value));
        }
    }

    /**
     * Null gives an empty string, so an unset value shows no text; any other value is formatted
     * with the locale's data format context and read as a string.
     */
    static @NotNull String format(Data<?> data) {
        return data == null ? "" : data.format(BaseLocaleManager.getDataFormatContext()).stringValue();
    }
}
