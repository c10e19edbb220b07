/*
 * Builds elements of the ui_visual layer, turns them into JavaFX nodes with createUINode, and
 * reads the resulting node properties directly, with no scene or stage shown. One test styles
 * panes through a sub style sheet set on the root pane, another drives a label through a bound
 * element style sheet and a bound text, and the last checks the builder's refusals. The JavaFX
 * toolkit is started once for the class before any node is created.
 */
package ln.ui_visual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import ln.base_binding.object.SimpleObject;
import ln.base_binding.bool.W_ObservableBoolean;
import ln.base_data.text.Identifier;
import ln.base_data.text.Text;
import ln.ui_data.Alignment;
import ln.ui_data.ColorStore;
import ln.ui_node.StyleService;
import ln.ui_node.styling.StyleIdentifiers;
import ln.ui_node.styling.TagIdentifiers;
import ln.ui_node.styling.elementstylesheets.LabelStyleSheetBuilder;
import ln.ui_style.StyleUtil;
import ln.ui_style.stylesheet.DefaultStyleSheet;
import ln.ui_style.stylesheet.ElementStyleSheet;
import ln.ui_style.stylesheet.rules.InnerRuleSelector;
import ln.ui_style.stylesheet.rules.OuterRule;
import ln.ui_style.styleworld.StyleWorld;
import ln.ui_visual.control.Label;
import ln.ui_visual.pane.VerticalPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Style sheets set on a pane style the elements inside it: outer rules by element type, their inner rules by tags.
 */
class VisualTest {
    /**
     * The style world comes from the style service's UI node style sheet manager rather than being
     * built here, and every rule and sheet below is created through it.
     */
    private final StyleWorld world = StyleService.get().getUINodeStyleSheetManager().getStyleWorld();

    @BeforeAll
    static void startToolkit() {
        try {
            // Platform.startup throws IllegalStateException when the toolkit is already running,
            // for example when another test class started it in the same JVM; the catch lets the
            // tests run in any order.
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // started by an earlier test
        }
    }

    @Test
    void outerRulesSelectByTypeAndInnerRulesByTagsWithinThem() {
        DefaultStyleSheet sheet = new DefaultStyleSheet(world, Identifier.valueOf("sheet"));
        // The outer rule matches every vertical pane, the root included, and gives each a white
        // background and top centred alignment.
        OuterRule paneRule = world.newRuleBuilder(sheet, "panes")
                .addElementSelector(StyleUtil.createSimpleElementSelector(world, StyleIdentifiers.ELEMENT_TYPE_VERTICAL_PANE))
                .withConstantPropertyAssignStatement(StyleIdentifiers.STYLE_PROPERTY_BACKGROUND, StyleUtil.createBackground(ColorStore.WHITE))
                .withConstantPropertyAssignStatement(StyleIdentifiers.STYLE_PROPERTY_ALIGNMENT, Alignment.CENTER_TOP)
                .buildOuterRule();
        // The inner rule is added to the outer one and linked to it with withParentRule, so only
        // panes that match the outer rule and also carry the left-align tag get its alignment.
        paneRule.addRuleStatement(world.newRuleBuilder(sheet, "left").withParentRule(paneRule)
                .setInnerRuleSelector(InnerRuleSelector.createBuilder(world).tagsIdentifiers(TagIdentifiers.TAG_LEFT_ALIGN).build())
                .withConstantPropertyAssignStatement(StyleIdentifiers.STYLE_PROPERTY_ALIGNMENT, Alignment.LEFT_TOP)
                .buildInnerRule());
        // The sheet holds only the outer rule; the inner rule is reached through it.
        sheet.addStyleSheetStatement(paneRule);

        VerticalPane tagged = new VerticalPane(Identifier.valueOf("tagged"));
        tagged.addTags(TagIdentifiers.TAG_LEFT_ALIGN);
        VerticalPane plain = new VerticalPane(Identifier.valueOf("plain"));
        // The true flag of the second add shows up below as vertical grow ALWAYS on the plain box.
        VerticalPane root = new VerticalPane(Identifier.valueOf("root")).add(tagged).add(plain, true);
        // The root alignment checked below shows that the sub style sheet styles the root itself
        // as well as its children.
        root.propSubStyleSheet().set(sheet);
        // A VerticalPane becomes a VBox, and its children appear in the order they were added,
        // which the index lookups below rely on.
        VBox rootBox = (VBox) root.createUINode().getFXNode();

        VBox taggedBox = (VBox) rootBox.getChildren().get(0);
        VBox plainBox = (VBox) rootBox.getChildren().get(1);
        // CENTER_TOP maps to Pos.TOP_CENTER and LEFT_TOP to Pos.TOP_LEFT: the ln names put the
        // horizontal part first, JavaFX puts the vertical part first.
        assertEquals(Pos.TOP_CENTER, rootBox.getAlignment());
        assertEquals(Pos.TOP_LEFT, taggedBox.getAlignment(), "the inner rule applies over the outer one");
        assertEquals(Pos.TOP_CENTER, plainBox.getAlignment());
        assertEquals(Color.WHITE, plainBox.getBackground().getFills().get(0).getFill());
        // The element identifier becomes the JavaFX node id.
        assertEquals("plain", plainBox.getId());
        assertEquals(javafx.scene.layout.Priority.ALWAYS, VBox.getVgrow(plainBox));

        // without the sheet nothing is styled
        root.propSubStyleSheet().set(null);
        // A new node is created after clearing the sheet, and its background is null instead of
        // the white fill.
        assertNull(((VBox) root.createUINode().getFXNode()).getBackground());
    }

    @Test
    void aLabelFollowsItsTextAndItsBoundElementStyleSheet() {
        W_ObservableBoolean initialized = W_ObservableBoolean.of(false);
        // Two fixed label style sheets that differ only in their text fill.
        SimpleObject<ElementStyleSheet> black = new SimpleObject<>(new LabelStyleSheetBuilder().textFill(ColorStore.BLACK).create());
        SimpleObject<ElementStyleSheet> grey = new SimpleObject<>(new LabelStyleSheetBuilder().textFill(ColorStore.LIGHT_GREY_155).create());
        Label label = new Label(Identifier.valueOf("label"));
        // then picks black while initialized is true and grey otherwise, so the label starts grey
        // because the flag starts false.
        label.propElementStyleSheet().bindTo(initialized.then(black, grey));
        javafx.scene.control.Label fxLabel = (javafx.scene.control.Label) label.createUINode().getFXNode();

        // LIGHT_GREY_155 arrives in JavaFX as rgb 155, 155, 155.
        assertEquals(Color.rgb(155, 155, 155), fxLabel.getTextFill());
        initialized.set(true);
        // Setting the flag changes the fill of the JavaFX label already created, so the binding
        // reaches the existing node without a new createUINode.
        assertEquals(Color.BLACK, fxLabel.getTextFill());

        SimpleObject<ln.base_data.Data> name = new SimpleObject<>(Text.valueOf("Datenbank"));
        // The text property takes any Data value; a Text is shown as its string.
        label.propText().bindTo(name);
        assertEquals("Datenbank", fxLabel.getText());
        label.propText().unbind();
        name.set(Text.valueOf("Mail"));
        assertEquals("Datenbank", fxLabel.getText(), "an unbound label keeps its last text");
    }

    @Test
    void rulesWithoutSelectorsAreRefused() {
        DefaultStyleSheet sheet = new DefaultStyleSheet(world, Identifier.valueOf("sheet"));
        // A rule builder with no element selector refuses to build an outer rule.
        assertThrows(IllegalStateException.class, () -> world.newRuleBuilder(sheet, "noSelector").buildOuterRule());
        // An inner rule selector alone is not enough: without withParentRule, buildInnerRule is
        // refused as well.
        assertThrows(IllegalStateException.class, () -> world.newRuleBuilder(sheet, "noParent")
                .setInnerRuleSelector(InnerRuleSelector.createBuilder(world).tagsIdentifiers(TagIdentifiers.TAG_INNER).build())
                .buildInnerRule());
    }
}
