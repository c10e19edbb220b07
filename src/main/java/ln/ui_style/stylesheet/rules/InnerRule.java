package ln.ui_style.stylesheet.rules;

import java.util.Map;

import ln.base_data.text.Identifier;

import org.jetbrains.annotations.NotNull;

/**
 * A rule nested in an outer rule: it applies to the elements selected by the outer rule and those inside them
 * that its selector matches.
 */
public class InnerRule extends Rule {
    private final InnerRuleSelector selector;

    /**
     * Package-private, so inner rules are made through RuleBuilder.buildInnerRule.
     */
    InnerRule(@NotNull Identifier name, @NotNull InnerRuleSelector selector, @NotNull Map<Identifier, Object> assignments) {
        super(name, assignments);
        this.selector = selector;
    }

    public @NotNull InnerRuleSelector getSelector() {
        return selector;
    }
}
