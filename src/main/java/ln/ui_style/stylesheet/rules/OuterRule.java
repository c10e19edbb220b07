package ln.ui_style.stylesheet.rules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ln.base_data.text.Identifier;

import org.jetbrains.annotations.NotNull;

/**
 * A rule at the top of a style sheet: it applies to the elements that one of its element selectors matches,
 * and holds the inner rules for the elements inside them.
 */
public class OuterRule extends Rule {
    private final List<ElementSelector> selectors;
    /**
     * Can still grow after construction. Visual reads it when a node is created, so inner rules
     * added later reach only nodes created afterwards.
     */
    private final List<InnerRule> innerRules = new ArrayList<>();

    OuterRule(@NotNull Identifier name, @NotNull List<ElementSelector> selectors, @NotNull Map<Identifier, Object> assignments) {
        super(name, assignments);
        // Copied, so the builder can keep adding selectors without changing this rule.
        this.selectors = new ArrayList<>(selectors);
    }

    public void addRuleStatement(@NotNull InnerRule innerRule) {
        innerRules.add(innerRule);
    }

    public boolean matches(@NotNull Identifier elementType) {
        // Matches if any selector matches.
        return selectors.stream().anyMatch(selector -> selector.matches(elementType));
    }

    public @NotNull List<InnerRule> getInnerRules() {
        return Collections.unmodifiableList(innerRules);
    }
}
