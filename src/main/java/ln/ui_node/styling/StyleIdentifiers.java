package ln.ui_node.styling;

import ln.base_data.text.Identifier;

/**
 * The names of the element types of the node UI and of the style properties that rules assign.
 */
public final class StyleIdentifiers {
    /**
     * Element type names. Style rules refer to these strings, so changing one cuts off rules
     * written with the old name.
     */
    public static final Identifier ELEMENT_TYPE_VERTICAL_PANE = Identifier.valueOf("VerticalPane");
    public static final Identifier ELEMENT_TYPE_HORIZONTAL_PANE = Identifier.valueOf("HorizontalPane");
    public static final Identifier ELEMENT_TYPE_SPLIT_PANE = Identifier.valueOf("SplitPane");
    public static final Identifier ELEMENT_TYPE_TREE_GRID = Identifier.valueOf("TreeGrid");
    public static final Identifier ELEMENT_TYPE_TABLE_GRID = Identifier.valueOf("TableGrid");
    public static final Identifier ELEMENT_TYPE_TEXT_AREA = Identifier.valueOf("TextArea");
    public static final Identifier ELEMENT_TYPE_LABEL = Identifier.valueOf("Label");
    /**
     * The element type name for UIButton.
     */
    public static final Identifier ELEMENT_TYPE_BUTTON = Identifier.valueOf("Button");
    public static final Identifier ELEMENT_TYPE_CHECK_BOX = Identifier.valueOf("CheckBox");
    public static final Identifier ELEMENT_TYPE_IMAGE_VIEW = Identifier.valueOf("ImageView");

    /** A {@link ln.ui_data.Background}. */
    public static final Identifier STYLE_PROPERTY_BACKGROUND = Identifier.valueOf("background");
    /** A {@link ln.ui_data.Border}. */
    public static final Identifier STYLE_PROPERTY_BORDER = Identifier.valueOf("border");
    /** An {@link ln.ui_data.Alignment} of the children of a pane. */
    public static final Identifier STYLE_PROPERTY_ALIGNMENT = Identifier.valueOf("alignment");
    /** A {@link ln.ui_data.font.FontFamily}. */
    public static final Identifier STYLE_PROPERTY_FONT_FAMILY = Identifier.valueOf("fontFamily");
    /** A {@link ln.ui_data.font.FontSize}. */
    public static final Identifier STYLE_PROPERTY_FONT_SIZE = Identifier.valueOf("fontSize");
    /** A {@link ln.ui_data.Paint} of the text. */
    public static final Identifier STYLE_PROPERTY_TEXT_FILL = Identifier.valueOf("textFill");

    /**
     * Holds constants only and is never instantiated. The style property names below follow the
     * same rule: a changed string no longer matches rules that use the old one.
     */
    private StyleIdentifiers() {
    }
}
