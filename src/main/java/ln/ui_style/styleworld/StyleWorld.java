package ln.ui_style.styleworld;

import ln.base_data.text.Identifier;
import ln.ui_style.stylesheet.DefaultStyleSheet;
import ln.ui_style.stylesheet.rules.RuleBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * The world that style sheets are written in; it starts the rules of a sheet.
 */
public class StyleWorld {

    /**
     * @param name the name of the rule, unique within the sheet
     */
    public @NotNull RuleBuilder newRuleBuilder(@NotNull DefaultStyleSheet styleSheet, @NotNull String name) {
        // Each call returns a new builder named by the string.
        return new RuleBuilder(Identifier.valueOf(name));
    }
}
