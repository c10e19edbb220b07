/*
 * Builds the main-menu panel: a logo header, an optional row with the context's workspace
 * navigator and a toolbar, and below it the menu tree or, when the root has no children, a panel
 * showing the context's no-sections text. The details and fix toggles only flip flags in the
 * container's current AppFrameViewConfig. Listeners on that config then run updateDetailVisibility
 * and updateFixedState, which sync the toggles and the detail callback. When the container swaps
 * its config, those listeners move to the new one. Expanded nodes are saved to and restored from
 * the config's section properties, and a menu-root change rebuilds the tree and prunes unavailable
 * favorites.
 */
package com.calnolio.lisa.widgets.mainmenu;

import com.calnolio.lisa.application.viewconfig.AppFrameViewConfig;
import com.calnolio.lisa.application.viewconfig.UserViewConfig;
import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.applicationframe.favorites.Favorite;
import com.calnolio.lisa.applicationframe.favorites.FavoriteConfig;
import com.calnolio.lisa.help.HelpID;
import com.calnolio.lisa.help.HelpManager;
import com.calnolio.lisa.help.ShowHelpTopicUserAction;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.ColorFadingPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNToggleButton;
import com.calnolio.lisa.widgets.MultiLineLabel;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.menutree.MenuNode;
import com.calnolio.lisa.widgets.menutree.MenuTree;
import com.calnolio.lisa.widgets.menutree.MenuTreeListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.swing.ImageIcon;
import javax.swing.tree.TreePath;

import jvm.ui_svg.resources.ImageX;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

class MainMenuTreePanel extends ColorFadingPanel implements MainMenuContext.Listener {

    /**
     * Key under which the list of expanded node key strings is kept inside this panel's section
     * properties map.
     */
    private static final String EXPANDED_NODES_KEY = "expandedNodes";

    private final MenuTree menuTree;
    /**
     * Shown in place of tree content when the menu root has no children; its visibility is set in
     * updateMenuRoot.
     */
    private final InnerFormPanel noSectionsPanel = new InnerFormPanel();
    private final LNToggleButton detailsToggle = LNToggleButton.createToolbarToggleButton((Data) Text.NIL, Symbol.DESCRIPTION_16, (Data) UIText.DE("Arbeitsbereichsbeschreibungen einblenden"));
    private final LNToggleButton fixToggle = LNToggleButton.createToolbarToggleButton((Data) Text.NIL, Symbol.DOCKINGSTATE_16, (Data) UIText.DE("Übersicht fixieren"));
    /**
     * Told the new detail visibility each time updateDetailVisibility runs, whether from a config
     * change or from loading properties.
     */
    private final MainMenu.DetailVisibilityChangeCallBack detailVisibilityCallBack;
    @NotNull
    private final UIContainer uiContainer;
    private final MainMenuContext mainMenuContext;
    /**
     * Held in fields so that addListeners and removeListeners pass the very same instances; a
     * fresh lambda per call could not be matched when detaching from an old config.
     */
    private final PropertyChangeListener fixedListener = event -> updateFixedState();
    private final PropertyChangeListener detailsListener = event -> updateDetailVisibility();

    MainMenuTreePanel(MainMenuContext mainMenuContext, MainMenu.DetailVisibilityChangeCallBack detailVisibilityChangeCallBack) {
        super(LookAndFeel.FADING_COLOR_MAIN_MENU);

        this.uiContainer = mainMenuContext.getUIContainer();
        this.mainMenuContext = mainMenuContext;
        this.detailVisibilityCallBack = detailVisibilityChangeCallBack;

        menuTree = new MenuTree(uiContainer);
        // The toggles only write the inverted flag to the config. Their selected state is set
        // afterwards by the property listeners, so each toggle shows the config value rather than
        // its own click state.
        detailsToggle.addActionListener(event -> {
            AppFrameViewConfig config = uiContainer.getAppFrameViewConfig();
            config.setNavigatorDetailsVisibility(!config.isNavigatorDetailVisible());
        });
        fixToggle.addActionListener(event -> {
            AppFrameViewConfig config = uiContainer.getAppFrameViewConfig();
            config.setNavigatorFixed(!config.isNavigatorFixed());
        });

        // Listeners go on the current config first. The BiConsumer then moves them whenever the
        // container reports a replaced config, so later flag changes are heard from the new
        // config.
        addListeners(uiContainer.getAppFrameViewConfig());
        BiConsumer<AppFrameViewConfig, AppFrameViewConfig> listener = (oldConfig, newConfig) -> {
            removeListeners(oldConfig);
            addListeners(newConfig);
        };
        uiContainer.addAppFrameViewConfigChangedListener(listener);

        InnerFormPanel toolbar = new InnerFormPanel();
        HorizontalFormFlowLayout toolbarLayout = HorizontalFormFlowLayout.createNoGap(toolbar);
        // The help button is added to the toolbar before buildLayout adds the details, fix and
        // close buttons.
        addHelpButton(mainMenuContext, toolbarLayout);
        buildLayout(mainMenuContext, toolbar, toolbarLayout);
        setOpaque(true);
        setPreferredSize(new Dimension(50, 50));
        // The panel registers for menu-root changes, and then the tree is filled once with the
        // current root so that it is not empty before the first event.
        this.mainMenuContext.addMainMenuContextListener(this);
        updateMenuRoot();
    }

    private void addListeners(AppFrameViewConfig config) {
        config.getPropertyChangeFacade().addPropertyChangeListener("navigatorFixed", fixedListener);
        config.getPropertyChangeFacade().addPropertyChangeListener("navigatorDetails", detailsListener);
    }

    private void removeListeners(AppFrameViewConfig config) {
        config.getPropertyChangeFacade().removePropertyChangeListener("navigatorFixed", fixedListener);
        config.getPropertyChangeFacade().removePropertyChangeListener("navigatorDetails", detailsListener);
    }
    /**
     * Restores expansion only when UIController asks for section properties on startup; otherwise
     * every node is expanded. The root path is always expanded, then each stored key that still
     * resolves to a node. Example: stored keys [a, b] with only a still in the tree expands the
     * root and a, and b is skipped.
     */
    public void loadPropertiesFromViewConfiguration() {
        boolean isLoadOrStoreMainMenuSectionProperties = UIController.getInstance().loadOrStoreMainMenuSectionPropertiesOnStartup();
        if(isLoadOrStoreMainMenuSectionProperties) {
            Map sectionProperties = uiContainer.getAppFrameViewConfig().getSectionProperties(WorkspaceNavigationPanel.SECTION_KEY);

            List<TreePath> toExpand = new ArrayList<>();
            toExpand.add(menuTree.getTreePath(menuTree.getModel().getRoot()));
            if (sectionProperties != null) {
                // A stored value that is not a List throws ClassCastException here; a missing
                // value or missing map just leaves the root as the only expanded path.
                List<String> expandedNodeStrings = (List<String>) sectionProperties.get(EXPANDED_NODES_KEY);
                if (expandedNodeStrings != null) {
                    for (String treeElementId : expandedNodeStrings) {
                        MenuNode treeNode = menuTree.getMenuNodeForKey(new MenuNode.Key(treeElementId));
                        if (treeNode != null) {
                            toExpand.add(menuTree.getTreePath(treeNode));
                        }
                    }
                }
            }
            menuTree.setExpandedNodes(toExpand.toArray(new TreePath[0]));

            // The toggles are synced here because the property listeners react only to later
            // changes, and the constructor does not set their state.
            updateFixedState();
            updateDetailVisibility();
        } else {
            menuTree.expandAll();
        }
    }

    /**
     * Writes the keys of the expanded nodes into the section map, creating the map if none exists,
     * and stores it back under the section key. The same startup flag as in loading gates it, so
     * nothing is written when the flag is off.
     */
    public void storePropertiesToViewConfiguration() {
        boolean isLoadOrStoreMainMenuSectionProperties = UIController.getInstance().loadOrStoreMainMenuSectionPropertiesOnStartup();
        if(isLoadOrStoreMainMenuSectionProperties) {
            AppFrameViewConfig config = uiContainer.getAppFrameViewConfig();
            Map sectionProperties = config.getSectionProperties(WorkspaceNavigationPanel.SECTION_KEY);
            if (sectionProperties == null) {
                sectionProperties = new HashMap<>();
            }
            sectionProperties.put(EXPANDED_NODES_KEY, menuTree.getKeysFromExpandedNodes());
            config.setSectionProperties(WorkspaceNavigationPanel.SECTION_KEY, sectionProperties);
        }
    }

    @Override
    public void requestFocus() {
        // Focus goes to the workspace navigator when the context has one, else to the tree.
        if (mainMenuContext.getWorkspaceNavigator() != null) {
            mainMenuContext.getWorkspaceNavigator().requestFocus();
        } else {
            menuTree.requestFocus();
        }
    }

    void addMenuTreeListener(MenuTreeListener listener) { menuTree.addMenuTreeListener(listener); }

    @Override
    public void menuRootChanged() {
        updateMenuRoot();
        UserViewConfig userViewConfig = UIController.getInstance().getUserViewConfig();
        // drop favorites that are no longer available
        FavoriteConfig favoriteConfig = userViewConfig.getFavoriteConfig();
        // With a fixed favorite config nothing is pruned. Otherwise the favorites list taken once
        // from the starting config is walked, and each removeFavorite result is reassigned so that
        // removals accumulate. The result is always written back wrapped in a new FavoriteConfig,
        // even when nothing was removed.
        if (!userViewConfig.hasFixedFavoriteConfig()) {
            Iterator<Favorite> iter = favoriteConfig.getAllFavorites().iterator();
            while (iter.hasNext()) {
                Favorite favorite = iter.next();
                if (!favorite.isAvailable(uiContainer)) {
                    favoriteConfig = favoriteConfig.removeFavorite(favorite);
                }
            }
        }
        userViewConfig.setFavoriteConfig(new FavoriteConfig(favoriteConfig));
       }

    @Override
    public void paint(Graphics graphics) {
        super.paint(graphics);
        // Swing paints the border before the children, so painting it again here keeps it on top
        // of any child that overlaps it.
        paintBorder(graphics);
    }

    private void updateMenuRoot() {
        MenuNode menuRoot = mainMenuContext.getMenuRoot();
        menuTree.setRoot(menuRoot, mainMenuContext.getAdditionalUserActionBuilder());
        // An empty root shows the no-sections panel; the tree stays in the layout in the row above
        // it.
        boolean showNoSectionsPanel = menuRoot.getChildCount() == 0;
        noSectionsPanel.setVisible(showNoSectionsPanel);
    }

    void updateFixedState() {
        fixToggle.setSelected(uiContainer.getAppFrameViewConfig().isNavigatorFixed());
    }

    void updateDetailVisibility() {
        AppFrameViewConfig viewConfig = uiContainer.getAppFrameViewConfig();
        detailsToggle.setSelected(viewConfig.isNavigatorDetailVisible());
        // The flag is read again from the container's current config, so the toggle and the
        // callback get the same value.
        detailVisibilityCallBack.visibilityChanged(viewConfig.isNavigatorDetailVisible());
    }

    private void addHelpButton(MainMenuContext mainMenuContext, HorizontalFormFlowLayout toolbarLayout) {
        HelpID helpID = mainMenuContext.getHelpID();
        // The help button is added only when HelpManager reports the context's topic as available,
        // so the toolbar holds three or four buttons.
        if (HelpManager.getInstance().isHelpTopicAvailable(helpID)) {
            ShowHelpTopicUserAction showWorkspaceNavigatorHelp =
                    new ShowHelpTopicUserAction(uiContainer.getUIContext(), helpID, false);
            showWorkspaceNavigatorHelp.setTooltip((Data) UIText.DE("Hilfe für die Übersicht"));
            toolbarLayout.addColumn(showWorkspaceNavigatorHelp.createToolbarButton(), FormLayout.EAST);
        }

    }

    private void buildLayout(MainMenuContext mainMenuContext, InnerFormPanel toolbar, HorizontalFormFlowLayout toolbarLayout) {
        MultiLineLabel noSectionsLabel = new MultiLineLabel(mainMenuContext.getNoSectionsText());
        noSectionsLabel.setFont(LookAndFeel.FONT_STANDARD_BOLD);
        noSectionsPanel.setBackground(Color.white);
        // The label fills the no-sections panel in both directions with weight 1.0.
        VerticalFormFlowLayout.createEmbeddedDefault(noSectionsPanel).addFillableRow(noSectionsLabel, 1.0D, VerticalFormFlowLayout.BOTH_FILL);

        LNButton toolbarButton = LNButton.createToolbarButton((Data) Text.NIL, Symbol.CLOSE_BUTTON_BLUE_16, (Data) UIText.DE("Übersicht schließen"));
        // Closing only clears the navigator-visible flag on the config; this panel does not hide
        // itself.
        toolbarButton.addActionListener(event -> uiContainer.getAppFrameViewConfig().setNavigatorVisible(false));
        toolbarLayout.addColumn(detailsToggle, FormLayout.EAST);
        toolbarLayout.addColumn(fixToggle, FormLayout.EAST);
        toolbarLayout.addColumn(toolbarButton, FormLayout.EAST);
        InnerFormPanel header = new InnerFormPanel();
        VerticalFormFlowLayout headerLayout = VerticalFormFlowLayout.createNoGap(header);
        headerLayout.addRow(createHeader());
        // Without a workspace navigator neither the navigator nor the toolbar is placed, so the
        // help, details, fix and close buttons are not shown at all.
        if (mainMenuContext.getWorkspaceNavigator() != null) {
            mainMenuContext.getWorkspaceNavigator().activate();
            InnerFormPanel toolbarPanel = new InnerFormPanel();
            toolbarPanel.setBorder(FormGap.DEFAULT_GAP.createEmptyBorder(true, false, false, false));
            toolbarPanel.setOpaque(true);
            toolbarPanel.setBackground(LookAndFeel.COLOR_BACKGROUND_MENU_PANEL);
            HorizontalFormFlowLayout toolbarPanelLayout = HorizontalFormFlowLayout.createEmbeddedDefault(toolbarPanel);
            toolbarPanelLayout.addFillableColumn(mainMenuContext.getWorkspaceNavigator(), FormAlignment.INDENT_HORIZONTAL_FILL);
            toolbarPanelLayout.addColumn(toolbar);
            headerLayout.addRow(toolbarPanel);
        }
        // Grid layout: the header is in row 0 and the tree area in row 2. Column 0 and row 2 take
        // any spare space, so extra height goes to the tree area.
        FormLayout navigationPanelLayout = FormLayout.createNoGap(this);
        navigationPanelLayout.add(0,0, header, FormLayout.BOTH_FILL);

        InnerFormPanel layoutPanel = new InnerFormPanel();
        layoutPanel.setBackground(LookAndFeel.COLOR_BACKGROUND_MENU_PANEL);
        layoutPanel.setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder(0, 1, 1, 1));
        layoutPanel.setOpaque(true);
        VerticalFormFlowLayout menuTreeLayout = VerticalFormFlowLayout.create(layoutPanel, true, false, false, false);
        // The tree and the no-sections panel share one column, and both may shrink and fill.
        menuTreeLayout.addCrunchableAndFillableRow(menuTree, 0);
        menuTreeLayout.addCrunchableAndFillableRow(noSectionsPanel, 0);
        navigationPanelLayout.add(0, 2, layoutPanel, FormLayout.BOTH_FILL);
        navigationPanelLayout.addColumnToFillIfSpaceAvailable(0);
        navigationPanelLayout.addRowToFillIfSpaceAvailable(2);
    }

    @NotNull
    private InnerFormPanel createHeader() {
        InnerFormPanel headerPanel = new InnerFormPanel();
        HorizontalFormFlowLayout layout = HorizontalFormFlowLayout.createEmbeddedDefault(headerPanel);
        ImageIcon lnLogoIcon = ImageX.LNLogo.getIcon();
        layout.addColumn(new LNLabel(lnLogoIcon), FormAlignment.WEST);
        headerPanel.setOpaque(true);
        // A 5 px bottom line in the tabbed-pane border colour sits outside 5 px of padding on
        // every side of the logo.
        headerPanel.setBorder(
                BorderFactory
                        .getDefaultBorderFactory()
                        .createCompoundBorder(
                                BorderFactory.getDefaultBorderFactory().createMatteBorder(0, 0, 5, 0, LookAndFeel.COLOR_TABBED_PANE_BORDER),
                                BorderFactory.getDefaultBorderFactory().createEmptyBorder(5, 5, 5, 5)
                        )
        );
        headerPanel.setBackground(LookAndFeel.COLOR_BACKGROUND_WHITE);
        return headerPanel;
    }
}
