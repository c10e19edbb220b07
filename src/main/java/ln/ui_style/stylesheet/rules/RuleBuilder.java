package ln.ui_style.stylesheet.rules;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ln.base_data.text.Identifier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds an outer rule from element selectors, or an inner rule from a parent rule and an inner selector,
 * with the constant values it assigns.
 */
public class RuleBuilder {
    private final Identifier name;
    private final List<ElementSelector> selectors = new ArrayList<>();
    /**
     * Putting a property again replaces its value but keeps its first position, so its place in
     * the order does not move.
     */
    private final Map<Identifier, Object> assignments = new LinkedHashMap<>();
    private @Nullable OuterRule parentRule;
    private @Nullable InnerRuleSelector innerRuleSelector;

    public RuleBuilder(@NotNull Identifier name) {
        this.name = name;
    }

    public @NotNull RuleBuilder addElementSelector(@NotNull ElementSelector selector) {
        selectors.add(selector);
        return this;
    }

    public @NotNull RuleBuilder withParentRule(@NotNull OuterRule parentRule) {
        this.parentRule = parentRule;
        return this;
    }

    public @NotNull RuleBuilder setInnerRuleSelector(@NotNull InnerRuleSelector innerRuleSelector) {
        this.innerRuleSelector = innerRuleSelector;
        return this;
    }

    public @NotNull RuleBuilder withConstantPropertyAssignStatement(@NotNull Identifier styleProperty, @NotNull Object value) {
        assignments.put(styleProperty, value);
        return this;
    }

    /**
     * @throws IllegalStateException without an element selector
     */
    public @NotNull OuterRule buildOuterRule() {
        // A rule without selectors could never match any element, so building it fails here.
        if (selectors.isEmpty()) {
            throw new IllegalStateException("Rule " + name + " selects no element");
        }
        // Selectors and assignments are copied by the rule, so this builder can build again
        // without the rules sharing state.
        return new OuterRule(name, selectors, assignments);
    }

    /**
     * @throws IllegalStateException without a parent rule or an inner selector
     */
    public @NotNull InnerRule buildInnerRule() {
        if (parentRule == null || innerRuleSelector == null) {
            throw new IllegalStateException("Inner rule " + name + " needs a parent rule and a selector");
        }
        // Assignments are copied by Rule, as for outer rules.
        return new InnerRule(name, innerRuleSelector, assignments);
    }
}
