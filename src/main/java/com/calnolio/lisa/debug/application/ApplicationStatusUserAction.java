/*
 * Opens a non-modal dialog that shows a tree of application components and the status text of the
 * selected one, and only development environments enable or show the action. execute creates a
 * DebugApplication and a window context, then on the JavaFX thread builds the dialog around the
 * pane from createComponentStatusPane. That method puts a tree pane and the status pane from
 * createStatusAreaPane into a split pane, with a refresh button below it. createStatusAreaPane
 * stores the read-only text area in statusArea and adds selection listeners that call showStatus,
 * which writes into that field. A private style sheet colors and aligns the panes by their tags.
 */
package com.calnolio.lisa.debug.application;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.util.development.DevelopmentServiceUtil;

import java.awt.event.ActionEvent;

import javafx.application.Platform;

import ln.application.ApplicationInformationContainer;
import ln.base_binding.Property;
import ln.base_binding.ValueChangeListener;
import ln.base_binding.notnull.SimpleNotNullProperty;
import ln.base_binding.object.ObservableObject;
import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Bool;
import ln.base_data.text.Identifier;
import ln.base_data.text.TextBlock;
import ln.base_locale.BaseLocaleManager;
import ln.ui_data.Alignment;
import ln.ui_data.ColorStore;
import ln.ui_data.font.FontFamily;
import ln.ui_data.font.FontSize;
import ln.ui_node.StyleService;
import ln.ui_node.styling.BorderStore;
import ln.ui_node.styling.StyleIdentifiers;
import ln.ui_node.styling.TagIdentifiers;
import ln.ui_node.window.UIWindowContext;
import ln.ui_node.window.master.UIDialog;
import ln.ui_node.window.master.UIFrame;
import ln.ui_style.StyleUtil;
import ln.ui_style.stylesheet.DefaultStyleSheet;
import ln.ui_style.stylesheet.rules.InnerRuleSelector;
import ln.ui_style.stylesheet.rules.OuterRule;
import ln.ui_style.styleworld.StyleWorld;
import ln.ui_visual.MaxSizePolicy;
import ln.ui_visual.control.Button;
import ln.ui_visual.control.Label;
import ln.ui_visual.control.TextArea;
import ln.ui_visual.control.grid.tree.Tree;
import ln.ui_visual.pane.SplitPane;
import ln.ui_visual.pane.VerticalPane;

/**
 * User action that displays information about sub components of the {@link DebugApplication} and their status.
 */
public class ApplicationStatusUserAction extends AbstractUserAction {

    /**
     * Assigned in createStatusAreaPane and written by showStatus, so it must be set before any
     * selection change or refresh reaches showStatus; createComponentStatusPane keeps that order.
     */
    private TextArea statusArea;

    /**
     * Applied in execute only after the dialog is displayed; nothing here sets the height.
     */
    private static final int DIALOG_WIDTH = 1200;


    /**
     * Constructor
     *
     * @param context   the UI context
     */
    public ApplicationStatusUserAction(UIContext context) {
        super(context, UIName.DE("Status der Anwendung"));
        // Enabled and visible share this one check, so outside a development environment the
        // action is both hidden and disabled.
        boolean developmentEnvironment = DevelopmentServiceUtil.isDevelopmentEnvironment();
        setEnabled(developmentEnvironment);
        setVisible(developmentEnvironment);
    }


    /*####################################################################################################################*
     *                                                                                                                    *
     *                                            EXECUTE                                                                 *
     *                                                                                                                    *
     *####################################################################################################################*/

    @Override
    protected void execute(ActionEvent event) {
        // A new application is built on each run, and its constructor starts the JavaFX toolkit,
        // which Platform.runLater below needs before it will accept work.
        DebugApplication application = new DebugApplication();
        // The window context ties the new application to a property that holds the current data
        // format context from BaseLocaleManager.
        UIWindowContext point = new UIWindowContext(application, new SimpleNotNullProperty<>(BaseLocaleManager.getDataFormatContext()));

        // create the frame and its contents
        Platform.runLater(() -> {
            // Runs on the JavaFX application thread, because execute is called with a Swing
            // ActionEvent; the dialog wraps a new frame named after this action and does not block
            // other windows.
            UIDialog window = UIDialog.create(UIFrame.create(point, getName()), UIName.DE("Status der Anwendung"), UIDialog.Modality.NOT_MODAL, null);
            VerticalPane componentStatusPane = createComponentStatusPane();
            window.propRoot().set(componentStatusPane.createUINode());
            // The width is set after display, so the dialog first appears at its own size and is
            // then widened to DIALOG_WIDTH.
            window.display();
            window.setWidth(DIALOG_WIDTH);
        });
    }


    /*####################################################################################################################*
     *                                                                                                                    *
     *                                            CREATE COMPONENT STATUS PANE                                            *
     *                                                                                                                    *
     *####################################################################################################################*/

    /**
     * Creates the sub pane for getting information about sub components of the {@link DebugApplication} and their status.
     *
     * @return  sub pane
     */
    private VerticalPane createComponentStatusPane() {
        // The split pane gets two children below: the tree pane first, then the status area pane.
        SplitPane componentStatusPane = new SplitPane(Identifier.valueOf("$applicationComponentStatusPane"));

        // The same model backs the tree and supplies the root that is selected at the start.
        ApplicationTreeModel treeModel = new ApplicationTreeModel();
        Tree<ApplicationInformationContainer> componentTree = createComponentTree(treeModel);
        Label componentTreeLabel = new Label(Identifier.valueOf("$componentTreeLabel"));
        componentTreeLabel.propText().set(UIText.DE("Komponenten"));
        // TAG_HEADLINE is not matched by any rule in ApplicationStatusStyleSheet, so it takes its
        // style from elsewhere.
        componentTreeLabel.addTags(TagIdentifiers.TAG_HEADLINE);
        VerticalPane innerComponentTreePane = new VerticalPane(Identifier.valueOf("$innerComponentTreePane"));
        // TAG_INNER matches the $componentTreePanel rule, which gives a white background and a
        // light grey border.
        innerComponentTreePane.addTags(TagIdentifiers.TAG_INNER);
        innerComponentTreePane.add(componentTree, true);
        VerticalPane componentTreePane = new VerticalPane(Identifier.valueOf("$componentTreePane"));
        componentTreePane.add(componentTreeLabel).add(innerComponentTreePane, true);
        // TAG_LEFT_ALIGN matches $componentTreePanelBorder, which sets left-top alignment in place
        // of the center-top of the outer vertical pane rule.
        componentTreePane.addTags(TagIdentifiers.TAG_LEFT_ALIGN);
        // TAG_CUSTOM matches $nonRootPanels, which sets the light blue background on the tagged
        // pane.
        componentTreePane.addTags(TagIdentifiers.TAG_CUSTOM);

        // Must run before the root is selected below, since this call adds the selection listeners
        // and sets statusArea, and the first selection must reach those listeners to fill the area
        // and bind the label.
        VerticalPane statusAreaPane = createStatusAreaPane(componentTree);

        componentStatusPane.propChildren().inject(componentTreePane);
        componentStatusPane.propChildren().inject(statusAreaPane);

        //initially select the root
        final Property<ApplicationInformationContainer> leadSelected = componentTree.getTreeSelectionModel().propLeadSelectedItem();
        // Selecting the root shows its status and binds the status label to its name through the
        // listeners added in createStatusAreaPane.
        leadSelected.set(treeModel.getRoot().getValueAsObject());

        Button treeTableRefreshButton = new Button(Identifier.valueOf("$treeTableRefreshButton"));
        treeTableRefreshButton.propText().set(UIName.DE("Aktualisieren"));
        // Refresh reads the status again for the current lead selection; with nothing selected,
        // showStatus clears the area.
        treeTableRefreshButton.setAction(point -> showStatus((leadSelected.getValueAsObject())));

        VerticalPane applicationStatusRootPane = new VerticalPane(Identifier.valueOf("$applicationStatusRootPane"));
        // The split pane is added with the same flag as the tree and the text area, and the button
        // goes below it.
        applicationStatusRootPane.add(componentStatusPane, true).add(treeTableRefreshButton);
        //set custom style sheet
        applicationStatusRootPane.propSubStyleSheet().set(new ApplicationStatusStyleSheet());

        return applicationStatusRootPane;
    }

    /**
     * Creates the the {@link Tree} representing the sub {@link ApplicationInformationContainer}s
     * of the {@link DebugApplication}.
     *
     * @param treeModel  the underlying {@link ApplicationTreeModel}
     * @return  {@link Tree}
     */
    private Tree<ApplicationInformationContainer> createComponentTree(ApplicationTreeModel treeModel) {
        Tree<ApplicationInformationContainer> tree = new Tree<>(Identifier.valueOf("$applicationComponentTree"), treeModel);
        // With no upper height limit the tree can use all the height its pane gives it.
        tree.setMaxHeightPolicy(MaxSizePolicy.UNLIMITED);
        return tree;
    }

    /**
     * Creates the area displaying the {@link ApplicationInformationContainer#getStatus status} of a selected
     * sub {@link ApplicationInformationContainer}.
     *
     * @param tree  the {@link Tree} representing the sub {@link ApplicationInformationContainer}s
     *              of the {@link DebugApplication}
     * @return  {@link VerticalPane} containing the label and the {@link TextArea}
     */
    private VerticalPane createStatusAreaPane(Tree<ApplicationInformationContainer> tree) {
        Label componentStatusAreaLabel = new Label(Identifier.valueOf("$componentStatusAreaLabel"));
        componentStatusAreaLabel.addTags(TagIdentifiers.TAG_HEADLINE);
        // Sets the field that showStatus writes to; every later status update goes to this area.
        statusArea = new TextArea(Identifier.valueOf("$applicationComponentStatusArea"));
        statusArea.setMaxHeightPolicy(MaxSizePolicy.UNLIMITED);
        // Read-only, because the area only shows status text and user edits have no effect on any
        // component.
        statusArea.propEditable().set(false);

        // The listeners below watch this lead selection, which is the same one the refresh button
        // reads.
        final ObservableObject<ApplicationInformationContainer> leadSelected = tree.getTreeSelectionModel().getLeadSelected();
        //mind in which situations listener need to be removed
        final ValueChangeListener<Bool> statusChangeListener = (point, oldVal, newVal) ->
                showStatus(leadSelected.get());
        // Shows the status of each new selection; a null value clears the area through showStatus.
        leadSelected.addChangeListener((point, oldVal, newVal) ->
                showStatus(newVal)
        );
        // Moves statusChangeListener from the old selection to the new one, so the area refreshes
        // when the selected component's initialized flag changes, and a component that is no
        // longer selected stops updating it; the label is unbound before it is bound again, and
        // with a null selection it stays unbound and keeps its last text.
        leadSelected.addChangeListener((point, oldVal, newVal) -> {
            if (oldVal != null) {
                oldVal.propInitialized().removeChangeListener(statusChangeListener);
            }
            if (componentStatusAreaLabel.propText().isBound()) {
                componentStatusAreaLabel.propText().unbind();
            }
            if (newVal != null) {
                componentStatusAreaLabel.propText().bindTo(newVal.propName());
                newVal.propInitialized().addChangeListener(statusChangeListener);
            }
        });

        VerticalPane componentStatusPane = new VerticalPane(Identifier.valueOf("$componentStatusPane"));
        // The label sits above the area, and the area takes the extra height.
        componentStatusPane.add(componentStatusAreaLabel).add(statusArea, true);
        //define custom layout
        componentStatusPane.addTags(TagIdentifiers.TAG_LEFT_ALIGN);
        // Both tags pick the left-top alignment and light blue background rules, as for the tree
        // pane.
        componentStatusPane.addTags(TagIdentifiers.TAG_CUSTOM);
        return componentStatusPane;
    }


    /*####################################################################################################################*
     *                                                                                                                    *
     *                                            SHOW STATUS                                                             *
     *                                                                                                                    *
     *####################################################################################################################*/

    /**
     * Shows the {@link ApplicationInformationContainer#getStatus status} of the given {@link ApplicationInformationContainer}
     * in the {@link #statusArea}.
     *
     * @param applicationComponent  {@link ApplicationInformationContainer} to show the {@link ApplicationInformationContainer#getStatus status} for
     */
    private void showStatus(ApplicationInformationContainer applicationComponent) {
        // A null component, such as an empty selection, shows TextBlock.NIL in place of stale
        // text.
        if (applicationComponent == null) {
            statusArea.propData().set(TextBlock.NIL);
        } else {
            statusArea.propData().set(applicationComponent.getStatus());
        }
    }

    /*####################################################################################################################*
     *                                                                                                                    *
     *                                            INNER CLASSES                                                           *
     *                                                                                                                    *
     *####################################################################################################################*/

    /**
     * Custom {@link DefaultStyleSheet style sheet} for the application status dialog.
     */
    private static class ApplicationStatusStyleSheet extends DefaultStyleSheet {

        /**
         * Constructor.
         */
        ApplicationStatusStyleSheet() {
            // Rules are built in the style world of the shared UI node style sheet manager, and
            // the three builders add their statements in order.
            super(StyleService.get().getUINodeStyleSheetManager().getStyleWorld(), Identifier.valueOf("$applicationStatusStyleSheet"));

            buildMainPanelRules();
            buildNoTreeBorderRule();
            buildStatusAreaRule();
        }

        /**
         * Builds one outer rule for vertical panes with a light blue background and center-top
         * alignment, then nests three inner rules that pick panes by tag and override these
         * values.
         */
        private void buildMainPanelRules() {
            StyleWorld styleWorld = getStyleWorld();

            final OuterRule mainPanelRule = styleWorld
                    .newRuleBuilder(this, "$mainPanelStyle")
                    .addElementSelector(StyleUtil.createSimpleElementSelector(styleWorld,
                            StyleIdentifiers.ELEMENT_TYPE_VERTICAL_PANE))
                    .withConstantPropertyAssignStatement(StyleIdentifiers.STYLE_PROPERTY_BACKGROUND, StyleUtil.createBackground(ColorStore.LIGHT_BLUE_5))
                    .withConstantPropertyAssignStatement(StyleIdentifiers.STYLE_PROPERTY_ALIGNMENT, Alignment.CENTER_TOP)
                    .buildOuterRule();
            // Panes tagged TAG_CUSTOM get the same light blue background as the outer rule.
            mainPanelRule.addRuleStatement(styleWorld
                    .newRuleBuilder(this, "$nonRootPanels")
                    .withParentRule(mainPanelRule)
                    .setInnerRuleSelector(InnerRuleSelector.createBuilder(styleWorld)
                            .tagsIdentifiers(TagIdentifiers.TAG_CUSTOM)
                            .build())
                    .withConstantPropertyAssignStatement(StyleIdentifiers.STYLE_PROPERTY_BACKGROUND, StyleUtil.createBackground(ColorStore.LIGHT_BLUE_5))
                    .buildInnerRule());
            // The TAG_INNER pane that holds the tree gets a white background and a light grey line
            // border.
            mainPanelRule.addRuleStatement(styleWorld
                    .newRuleBuilder(this, "$componentTreePanel")
                    .withParentRule(mainPanelRule)
                    .setInnerRuleSelector(InnerRuleSelector.createBuilder(styleWorld)
                            .tagsIdentifiers(TagIdentifiers.TAG_INNER)
                            .build())
                    .withConstantPropertyAssignStatement(StyleIdentifiers.STYLE_PROPERTY_BACKGROUND, StyleUtil.createBackground(ColorStore.WHITE))
                    .withConstantPropertyAssignStatement(StyleIdentifiers.STYLE_PROPERTY_BORDER, BorderStore.LIGHT_GREY_90_LINE_BORDER)
                    .buildInnerRule());
            // Panes tagged TAG_LEFT_ALIGN are aligned left-top.
            mainPanelRule.addRuleStatement(styleWorld
                    .newRuleBuilder(this, "$componentTreePanelBorder")
                    .withParentRule(mainPanelRule)
                    .setInnerRuleSelector(InnerRuleSelector.createBuilder(styleWorld)
                            .tagsIdentifiers(TagIdentifiers.TAG_LEFT_ALIGN)
                            .build())
                    .withConstantPropertyAssignStatement(StyleIdentifiers.STYLE_PROPERTY_ALIGNMENT, Alignment.LEFT_TOP)
                    .buildInnerRule());
            // The outer rule joins the sheet only after all three inner statements are attached to
            // it.
            addStyleSheetStatement(mainPanelRule);
        }


        /**
         * Sets a white background for the tree grid.
         */
        private void buildNoTreeBorderRule() {
            StyleWorld styleWorld = getStyleWorld();
            // Every tree grid that this sheet reaches gets a white background, matching its
            // TAG_INNER container.
            addStyleSheetStatement(styleWorld
                    .newRuleBuilder(this, "$noTreeBorder")
                    .addElementSelector(StyleUtil.createSimpleElementSelector(styleWorld,
                            StyleIdentifiers.ELEMENT_TYPE_TREE_GRID))
                    .withConstantPropertyAssignStatement(StyleIdentifiers.STYLE_PROPERTY_BACKGROUND, StyleUtil.createBackground(ColorStore.WHITE))
                    .buildOuterRule());
        }

        /**
         * Sets the border and a monospaced font for the {@link TextArea}.
         */
        private void buildStatusAreaRule() {
            StyleWorld styleWorld = getStyleWorld();
            // Text areas get the light grey border used for the tree pane and a monospaced 12
            // point font, so columns in the status text line up.
            addStyleSheetStatement(styleWorld
                    .newRuleBuilder(this, "$statusAreaBorder")
                    .addElementSelector(StyleUtil.createSimpleElementSelector(styleWorld,
                            StyleIdentifiers.ELEMENT_TYPE_TEXT_AREA))
                    .withConstantPropertyAssignStatement(StyleIdentifiers.STYLE_PROPERTY_BORDER, BorderStore.LIGHT_GREY_90_LINE_BORDER)
                    .withConstantPropertyAssignStatement(StyleIdentifiers.STYLE_PROPERTY_FONT_FAMILY, FontFamily.MONOSPACED)
                    .withConstantPropertyAssignStatement(StyleIdentifiers.STYLE_PROPERTY_FONT_SIZE, FontSize.FS_12)
                    .buildOuterRule());
        }
    }
}
