/*
 * Collects style property values in the order they are first set and turns them into an
 * ElementStyleSheet. That sheet copies the map, so the builder can go on being used after create.
 */
package ln.ui_node.styling.elementstylesheets;

import java.util.LinkedHashMap;
import java.util.Map;

import ln.base_data.text.Identifier;
import ln.ui_data.Paint;
import ln.ui_node.styling.StyleIdentifiers;
import ln.ui_style.stylesheet.ElementStyleSheet;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the element style sheet of a label.
 */
public class LabelStyleSheetBuilder {
    private final Map<Identifier, Object> assignments = new LinkedHashMap<>();

    /**
     * Calling this again replaces the earlier paint but keeps its first position in the order.
     */
    public @NotNull LabelStyleSheetBuilder textFill(@NotNull Paint paint) {
        assignments.put(StyleIdentifiers.STYLE_PROPERTY_TEXT_FILL, paint);
        return this;
    }

    public @NotNull ElementStyleSheet create() {
        return new ElementStyleSheet(assignments);
    }
}
