/*
 * Matches an element by its type identifier alone, compared with equals; an element's tags play no
 * part here, unlike in InnerRuleSelector.
 */
package ln.ui_style.stylesheet.rules;

import ln.base_data.text.Identifier;

import org.jetbrains.annotations.NotNull;

/**
 * Selects the elements of one type.
 */
public class ElementSelector {
    private final Identifier elementType;

    public ElementSelector(@NotNull Identifier elementType) {
        this.elementType = elementType;
    }

    public boolean matches(@NotNull Identifier elementType) {
        return this.elementType.equals(elementType);
    }
}
