package ln.ui_style.stylesheet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ln.base_data.text.Identifier;
import ln.ui_style.stylesheet.rules.OuterRule;
import ln.ui_style.styleworld.StyleWorld;

import org.jetbrains.annotations.NotNull;

/**
 * A style sheet: outer rules, applied in the order they were added, to the element it is set on and those inside it.
 */
public class DefaultStyleSheet {
    private final StyleWorld styleWorld;
    private final Identifier id;
    /**
     * Order matters. Visual applies matching rules in this order, so a later rule's value for a
     * property is applied after an earlier one's.
     */
    private final List<OuterRule> statements = new ArrayList<>();

    public DefaultStyleSheet(@NotNull StyleWorld styleWorld, @NotNull Identifier id) {
        this.styleWorld = styleWorld;
        this.id = id;
    }

    public @NotNull StyleWorld getStyleWorld() {
        return styleWorld;
    }

    public @NotNull Identifier getId() {
        return id;
    }

    public void addStyleSheetStatement(@NotNull OuterRule rule) {
        statements.add(rule);
    }

    public @NotNull List<OuterRule> getStyleSheetStatements() {
        // This is a read-only view. Rules added later still show in it, but callers cannot add
        // through it.
        return Collections.unmodifiableList(statements);
    }
}
