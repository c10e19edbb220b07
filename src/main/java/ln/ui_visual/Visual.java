package ln.ui_visual;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Labeled;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import jvm.ui_node.uinode.fx.transform.FXTransformFacade;

import ln.base_binding.object.ObjectProperty;
import ln.base_binding.object.SimpleObjectProperty;
import ln.base_data.text.Identifier;
import ln.ui_data.Alignment;
import ln.ui_data.Background;
import ln.ui_data.Border;
import ln.ui_data.Paint;
import ln.ui_data.font.FontFamily;
import ln.ui_data.font.FontSize;
import ln.ui_node.UINode;
import ln.ui_node.styling.StyleIdentifiers;
import ln.ui_style.stylesheet.DefaultStyleSheet;
import ln.ui_style.stylesheet.rules.InnerRule;
import ln.ui_style.stylesheet.rules.OuterRule;

import org.jetbrains.annotations.NotNull;

/**
 * An element of the user interface, described before it is shown: {@link #createUINode()} makes the node that shows
 * it, styled by the style sheets set on it and on the elements around it.
 */
public abstract class Visual {
    private final Identifier id;
    private final Set<Identifier> tags = new LinkedHashSet<>();
    private final ObjectProperty<DefaultStyleSheet> subStyleSheet = new SimpleObjectProperty<>(null);
    /**
     * Null until set. Only UNLIMITED changes the node.
     */
    private MaxSizePolicy maxHeightPolicy;

    protected Visual(@NotNull Identifier id) {
        this.id = id;
    }

    /** @return the type that element selectors of style rules match */
    protected abstract @NotNull Identifier getElementType();

    /**
     * @param scope the style rules for the elements inside this one
     * @return the JavaFX node that shows this element
     */
    protected abstract @NotNull Node createFXNode(@NotNull StyleScope scope);

    /**
     * Tags are a set, so adding one twice has no effect. They are read each time a node is
     * created.
     */
    public void addTags(@NotNull Identifier... tags) {
        this.tags.addAll(Arrays.asList(tags));
    }

    /** @return the style sheet for this element and those inside it */
    public @NotNull ObjectProperty<DefaultStyleSheet> propSubStyleSheet() {
        return subStyleSheet;
    }

    public void setMaxHeightPolicy(@NotNull MaxSizePolicy maxHeightPolicy) {
        this.maxHeightPolicy = maxHeightPolicy;
    }

    /** @return a new node that shows this element */
    public @NotNull UINode createUINode() {
        // Empty scope: only this element's own style sheet applies, and from there it reaches the
        // elements inside it.
        return createUINode(new StyleScope(List.of(), List.of()));
    }

    /**
     * The outer rules of the sheets in scope that select this element's type apply to it, then the inner rules
     * of those and of the elements around it whose tags this element carries.
     *
     * @return a new node that shows this element, inside an element of the given scope
     */
    public @NotNull UINode createUINode(@NotNull StyleScope scope) {
        // The sheets around come first and this element's own sheet last. Its rules are applied
        // later, so for the same property they win.
        List<OuterRule> rules = new ArrayList<>(scope.rules);
        if (subStyleSheet.get() != null) {
            rules.addAll(subStyleSheet.get().getStyleSheetStatements());
        }
        // Inner rules from around are kept. Those of outer rules that match here are added below,
        // and all of them pass on to the elements inside.
        List<InnerRule> innerRules = new ArrayList<>(scope.innerRules);
        List<Map<Identifier, Object>> assignments = new ArrayList<>();
        for (OuterRule rule : rules) {
            // Only outer rules for this element's type assign values here. A rule for another type
            // stays in scope for the elements inside.
            if (rule.matches(getElementType())) {
                assignments.add(rule.getAssignments());
                innerRules.addAll(rule.getInnerRules());
            }
        }
        // Inner rules are collected after all outer rules. Their values are applied later, so they
        // win over an outer rule's value for the same property.
        for (InnerRule rule : innerRules) {
            if (rule.getSelector().matches(tags)) {
                assignments.add(rule.getAssignments());
            }
        }
        // The elements inside get every outer rule in scope, matching or not, and the inner rules
        // gathered so far.
        Node node = createFXNode(new StyleScope(rules, innerRules));
        // Sets the JavaFX id to the string value of this element's identifier.
        node.setId(id.stringValue());
        // Double.MAX_VALUE lets a Region grow as far as its parent allows. Other nodes, and a null
        // policy, keep their own maximum height.
        if (maxHeightPolicy == MaxSizePolicy.UNLIMITED && node instanceof Region) {
            ((Region) node).setMaxHeight(Double.MAX_VALUE);
        }
        // Applied in list order, so for the same property the last map applied wins. Example: an
        // outer rule sets a blue background and a matching inner rule sets red, and the node ends
        // up red.
        assignments.forEach(map -> map.forEach((property, value) -> applyStyle(node, property, value)));
        return new UINode(node);
    }

    /**
     * Sets a style property on a JavaFX node; a property that the node does not have is left out.
     */
    public static void applyStyle(@NotNull Node node, @NotNull Identifier property, @NotNull Object value) {
        // A property the node's type cannot take is skipped without error. The value must have the
        // type the property expects, or the cast throws ClassCastException.
        if (property.equals(StyleIdentifiers.STYLE_PROPERTY_BACKGROUND) && node instanceof Region) {
            ((Region) node).setBackground(FXTransformFacade.toFXBackground((Background) value));
        } else if (property.equals(StyleIdentifiers.STYLE_PROPERTY_BORDER) && node instanceof Region) {
            ((Region) node).setBorder(FXTransformFacade.toFXBorder((Border) value));
        } else if (property.equals(StyleIdentifiers.STYLE_PROPERTY_ALIGNMENT)) {
            // Any alignment other than LEFT_TOP becomes TOP_CENTER. Only VBox and HBox take it.
            Pos pos = value == Alignment.LEFT_TOP ? Pos.TOP_LEFT : Pos.TOP_CENTER;
            if (node instanceof VBox) {
                ((VBox) node).setAlignment(pos);
            } else if (node instanceof HBox) {
                ((HBox) node).setAlignment(pos);
            }
        } else if (property.equals(StyleIdentifiers.STYLE_PROPERTY_FONT_FAMILY)) {
            // Appended to the node's inline style, so font settings from several rules all stay in
            // the string. In CSS, the later declaration of a property wins.
            node.setStyle(node.getStyle() + "-fx-font-family: '" + ((FontFamily) value).getFamily() + "';");
        } else if (property.equals(StyleIdentifiers.STYLE_PROPERTY_FONT_SIZE)) {
            node.setStyle(node.getStyle() + "-fx-font-size: " + ((FontSize) value).getSize() + "px;");
        } else if (property.equals(StyleIdentifiers.STYLE_PROPERTY_TEXT_FILL) && node instanceof Labeled) {
            ((Labeled) node).setTextFill(FXTransformFacade.toFXPaint((Paint) value));
        }
    }

    /**
     * The style rules that apply inside an element: the outer rules of all sheets around it and the inner rules
     * of the outer rules that selected it or an element around it.
     */
    public static final class StyleScope {
        private final List<OuterRule> rules;
        private final List<InnerRule> innerRules;

        /**
         * These are read-only views of lists that createUINode no longer changes once the scope is
         * made.
         */
        private StyleScope(@NotNull List<OuterRule> rules, @NotNull List<InnerRule> innerRules) {
            this.rules = Collections.unmodifiableList(rules);
            this.innerRules = Collections.unmodifiableList(innerRules);
        }
    }
}
