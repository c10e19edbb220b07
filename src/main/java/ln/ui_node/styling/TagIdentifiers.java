package ln.ui_node.styling;

import ln.base_data.text.Identifier;

/**
 * Tags that elements carry so that style rules can select them.
 */
public final class TagIdentifiers {
    /**
     * Inner rule selectors compare these with the tags an element got through Visual.addTags.
     */
    public static final Identifier TAG_HEADLINE = Identifier.valueOf("headline");
    public static final Identifier TAG_INNER = Identifier.valueOf("inner");
    public static final Identifier TAG_LEFT_ALIGN = Identifier.valueOf("leftAlign");
    public static final Identifier TAG_CUSTOM = Identifier.valueOf("custom");

    /**
     * Holds only constants, so it is never instantiated.
     */
    private TagIdentifiers() {
    }
}
