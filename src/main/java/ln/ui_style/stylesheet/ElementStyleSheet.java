package ln.ui_style.stylesheet;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import ln.base_data.text.Identifier;

import org.jetbrains.annotations.NotNull;

/**
 * The style of one element: values for its style properties, applied after those of the style sheets.
 */
public class ElementStyleSheet {
    private final Map<Identifier, Object> assignments;

    public ElementStyleSheet(@NotNull Map<Identifier, Object> assignments) {
        // Copied, with order kept, so a later change to the given map leaves this sheet unchanged.
        this.assignments = Collections.unmodifiableMap(new LinkedHashMap<>(assignments));
    }

    /** @return the values by style property, in the order they were given */
    public @NotNull Map<Identifier, Object> getAssignments() {
        return assignments;
    }
}
