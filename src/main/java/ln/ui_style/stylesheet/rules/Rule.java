package ln.ui_style.stylesheet.rules;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import ln.base_data.text.Identifier;

import org.jetbrains.annotations.NotNull;

/**
 * A rule of a style sheet: the values it assigns to style properties of the elements it selects.
 */
public abstract class Rule {
    private final Identifier name;
    private final Map<Identifier, Object> assignments;

    /**
     * Package-private, so only classes in this package extend it.
     */
    Rule(@NotNull Identifier name, @NotNull Map<Identifier, Object> assignments) {
        this.name = name;
        // The copy keeps the given order and never changes afterwards. A property put twice in the
        // builder is already reduced to its last value.
        this.assignments = Collections.unmodifiableMap(new LinkedHashMap<>(assignments));
    }

    public @NotNull Identifier getName() {
        return name;
    }

    /** @return the values by style property, in the order they were given */
    public @NotNull Map<Identifier, Object> getAssignments() {
        return assignments;
    }
}
