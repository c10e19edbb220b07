/*
 * Builds the main window content: a logo row, a split pane with the navigation menu on the left
 * and a one-tab section pane on the right, a favorites row and a status bar. It listens to the
 * section manager. On each section switch it saves keyboard focus for the old section, deselects
 * it, restores focus for the new one and selects it. It then hides a navigator that is not fixed
 * and queues one coalesced navigation update. Login wires the workspace navigation panel,
 * favorites and view-config listeners, and logoff undoes most of that. Changes to the view
 * config's "navigatorVisible" and the split pane's "dividerLocation" both flow through one shared
 * listener.
 */
package com.calnolio.lisa.applicationframe;

import com.calnolio.lisa.application.viewconfig.AppFrameViewConfig;
import com.calnolio.lisa.application.viewconfig.DefaultAppFrameViewConfig;
import com.calnolio.lisa.application.viewconfig.UserViewConfig;
import com.calnolio.lisa.applicationframe.favorites.FavoritePanel;
import com.calnolio.lisa.applicationframe.navigation.NavigationManager;
import com.calnolio.lisa.applicationframe.section.NameSupportSection;
import com.calnolio.lisa.applicationframe.section.Section;
import com.calnolio.lisa.applicationframe.section.SectionClass;
import com.calnolio.lisa.applicationframe.statusbar.StatusBar;
import com.calnolio.lisa.locale.AbstractNameSupport;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.util.status.Status;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.mainmenu.WorkspaceNavigationPanel;
import com.calnolio.lisa.widgets.menu.LNMenuBar;
import com.calnolio.lisa.widgets.menutree.MenuNode;
import com.calnolio.lisa.widgets.splitpane.LeftRightSplitPane;
import com.calnolio.lisa.widgets.tabbedpane.LNTabbedPane;
import com.calnolio.lisa.widgets.tabbedpane.LNTabbedPaneModel;
import com.calnolio.lisa.widgets.tabbedpane.LNTabbedPaneModelEvent;
import com.calnolio.lisa.widgets.tabbedpane.LNTabbedPaneModelListener;
import com.calnolio.lisa.widgets.tabbedpane.LNTabbedSectionPane;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Name;
import ln.base_data.text.Text;
import ln.base_log.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultUIComponent extends Container implements UIComponent, SectionChangeListener {
    
    /**
     * Remembers which component had focus inside each section's panel. Values are weak references,
     * so a component that has since been dropped yields null, and restoreFocus then falls back to
     * the section's panel.
     */
    private final Map<Section, WeakReference> sectionFocusOwners = new HashMap<Section, WeakReference>();

    private final FavoritePanel favoritePanel = new FavoritePanel();
    private final LNPanel logoPanel = new LNPanel();
    private StatusBar statusBar;

    private Text databaseLink;
    private Name username;

    private AppFrameViewConfig appFrameViewConfig;
    private NavigationMenu navigationMenu;
    private final LeftRightSplitPane splitPane = new LeftRightSplitPane();
    private WorkspaceNavigationPanel navigationPanel;
    /**
     * Non-null while a NavigationUpdate is queued. The NavigationUpdate constructor sets it and
     * its run method clears it, so repeated fireNavigationPerformed calls before the queued run
     * collapse into one update.
     */
    private NavigationUpdate pendingNavigationUpdate;

    private final NavigationManager navigationManager;
    private final SectionManager sectionManager;
    private final UIContext uiContext;

    private final LNTabbedPane tabbedPane;
    private LNMenuBar menuBar;

    private final NavigationToolbar mainToolbar = new NavigationToolbar();

    /**
     * The section listener is registered and tabbedPane is built before layoutComponents runs,
     * because the layout places tabbedPane into the split pane and would otherwise get null.
     */
    public DefaultUIComponent(Container rootContainer, UIContext context, NavigationManager navManager, SectionManager sectnManager) {
        uiContext = context;
        appFrameViewConfig = new DefaultAppFrameViewConfig();
        navigationManager = navManager;
        sectionManager = sectnManager;
        sectionManager.addSectionChangeListener(this);
        // The tab model registers itself as a second section change listener on the same manager,
        // so the visible tab follows section switches without this class pushing panels into it.
        tabbedPane =  LNTabbedSectionPane.createForSection(new SectionTabModel(sectnManager), JTabbedPane.TOP);
        tabbedPane.setAdditionalFirstComponent(mainToolbar);
        // The toolbar stays hidden until init or one of the visibility setters shows it; before
        // init its buttons are null.
        mainToolbar.setVisible(false);
        layoutComponents(rootContainer);
    }

    @Override
    public NavigationManager getNavigationManager() {
        return navigationManager;
    }

    @Override
    public SectionManager getSectionManager() {
        return sectionManager;
    }

    /**
     * Informs the controller that a navigation operation (back, next) has been performed. Schedules a delayed
     * update unless one is already pending.
     */
    @Override
    public void fireNavigationPerformed() {
        if (pendingNavigationUpdate == null) {
            // The NavigationUpdate constructor sets pendingNavigationUpdate right here on the
            // calling thread, so a second call made before the queued run finds it non-null and
            // schedules nothing.
            LNSwingUtilities.invokeLater(new NavigationUpdate());
        }
    }

    /**
     * Sets the view configuration of the application frame.
     * @param viewConfig view configuration to set as configuration
     */
    @Override
    public void setAppFrameViewConfig(AppFrameViewConfig viewConfig) {
        appFrameViewConfig = viewConfig;
    }

    @Override
    public void storePropertiesInViewConfiguration() {
        // Only sections that are currently loaded save their properties. The navigation panel is
        // null before the first login and is skipped then.
        for (Section section : sectionManager.getLoadedSections()) {
            section.storePropertiesInViewConfiguration();
        }
        if (navigationPanel != null) {
            navigationPanel.storePropertiesInViewConfiguration();
        }
    }

    @Override
    public void prepareClose() {
        sectionManager.shutdown();
    }

    @Override
    public StatusBar getStatusBar() {
        return statusBar;
    }

    /**
     * The split pane is the only row added as crunchable and fillable, so it takes the extra
     * height while the logo, favorites and status rows keep their own size. The logo panel stays
     * hidden until initializeLogoPanel fills it.
     */
    private void layoutComponents(final Container rootContainer) {
        statusBar = new StatusBar(uiContext);
        navigationMenu = new NavigationMenu();

        splitPane.setLeftComponent(navigationMenu);
        // The navigator starts hidden; setNavigatorShown applies the configured visibility after
        // login.
        splitPane.setLeftComponentVisible(false);
        tabbedPane.setMinimumSize(new Dimension(0, 0));
        tabbedPane.setIsLoggedIn(false);
        splitPane.setRightComponent(tabbedPane);

        VerticalFormFlowLayout dspLayout = VerticalFormFlowLayout.createForUIContainer(rootContainer);
        dspLayout.addRow(logoPanel);
        dspLayout.addCrunchableAndFillableRow(splitPane, 20);
        dspLayout.addRow(favoritePanel);
        dspLayout.addRow(statusBar);
        dspLayout.setVerticalGapBefore(statusBar, FormGap.MINOR_GAP);
        dspLayout.setVerticalGapBefore(favoritePanel, FormGap.MINOR_GAP);
        favoritePanel.setVisible(false);
        logoPanel.setVisible(false);
    }

    /**
     * Focus is saved before the old section is deselected, and focus restore is queued before the
     * new section is selected. If the same section is reported again, focus and selection are left
     * alone, but the navigator check and the navigation update still run.
     */
    private void onSectionChanged(Section oldSection, Section newSection) {
        if (oldSection != newSection) {
            saveFocusOwner(oldSection);
            deselectSection(oldSection);

            restoreFocus(newSection);
            selectSection(newSection);
        }

        // A visible, non-fixed navigator collapses on every section change. After login, the
        // resulting "navigatorVisible" change reaches viewConfigListener, which fades the left
        // component out.
        if (appFrameViewConfig.isNavigatorVisible() && !appFrameViewConfig.isNavigatorFixed()) {
            appFrameViewConfig.setNavigatorVisible(false);
        }

        fireNavigationPerformed();
    }

    @Override
    public void setMenuBar(LNMenuBar menuBar) {
        this.menuBar = menuBar;
        // The menu bar is placed at the trailing end of the tab strip, and the navigation toolbar
        // is placed at the leading end.
        tabbedPane.setAdditionalLastComponent(this.menuBar);
    }

    @Override
    public LNMenuBar getMenuBar() {
        return menuBar;
    }

    @Override
    public UIContext getUIContext() {
        return uiContext;
    }

    @Override
    public AppFrameViewConfig getAppFrameViewConfig() {
        return appFrameViewConfig;
    }

    @Override
    public void setLoginInformation(@NotNull Name username, @NotNull Text dbLink, boolean showMemoryMonitor) {
        this.username = username;
        this.databaseLink = dbLink;
        statusBar.setMemoryMonitorVisible(showMemoryMonitor);
    }

    @Override
    @NotNull
    public Text getDatabaseLink() {
        return databaseLink;
    }

    @Override
    public Name getUsername() {
        return username;
    }

    @Override
    public MenuNode getMenuNodeForKey(String key) {
        if (navigationPanel == null) {
            return null;
        }
        return navigationPanel.getMenuNodeForSectionKey(key);
    }

    /**
     * A focus owner is stored only if it lies inside the old section's panel; otherwise the
     * earlier entry for that section is kept. The global focus owner is cleared whenever one
     * exists, even if it lies outside the section.
     */
    private void saveFocusOwner(Section oldSection) {
        if (oldSection != null) {
            Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            if (focusOwner != null) { // Will be null if focus is still waiting or was temporarily lost.
                if (LNSwingUtilities.isDescendingFrom(focusOwner, oldSection.getPanel())) {
                    sectionFocusOwners.put(oldSection, new WeakReference(focusOwner));
                }
                FocusManager.getCurrentManager().clearGlobalFocusOwner();
            }
        }
    }

    private void restoreFocus(final Section newSection) {
        // The focus request runs only after the current event handling finishes, so it happens
        // after the selection calls that follow in onSectionChanged.
        LNSwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                WeakReference ref = sectionFocusOwners.get(newSection);
                if (ref != null) {
                    Component focusOwner = (Component) ref.get();
                    if (focusOwner != null) {
                        focusOwner.requestFocus();
                        return;
                    }
                }
                // Used when nothing was saved for the section or the saved component has been
                // collected. newSection must be non-null here, as it must in selectSection.
                newSection.getPanel().requestFocus();
            }
        });
    }

    private void deselectSection(Section oldSection) {
        if (oldSection != null) {
            oldSection.deselected();
        }
    }

    private void selectSection(Section newSection) {
        newSection.selected();
    }

    /**
     * animated is true when a config change triggers the call and false at login. When the
     * navigator becomes visible, focus moves into the left component.
     */
    private void setNavigatorShown(boolean animated) {
        boolean navigatorVisible = appFrameViewConfig.isNavigatorVisible();
        if (animated) {
            splitPane.fadeFirstComponent(navigatorVisible);
        } else {
            splitPane.setLeftComponentVisible(navigatorVisible);
        }
        if (navigatorVisible) {
            splitPane.getLeftComponent().requestFocus();
        }
    }

    /**
     * Login sequence: store the panel, set up favorites and the panel's saved properties, restore
     * the divider, start garbage collection, apply navigator visibility, then mark the tab pane
     * logged in and log in the navigation menu.
     */
    @Override
    public void workspaceNavigatorLogIn(WorkspaceNavigationPanel wsPanel) {
        /* log in */
        navigationPanel = wsPanel;
        // The focus request is deferred, so it runs after the rest of this login sequence has
        // finished.
        LNSwingUtilities.invokeLater((Runnable) navigationPanel::requestFocus);

        // The same user view config from the UIController instance goes to the favorites panel at
        // login and at logoff.
        final UserViewConfig userViewConfig = UIController.getInstance().getUserViewConfig();

        favoritePanel.init(this, userViewConfig);
        navigationPanel.loadPropertiesFromViewConfiguration();

        appFrameViewConfig.getPropertyChangeFacade().addPropertyChangeListener("navigatorVisible", viewConfigListener);

        // The saved divider position is applied before the "dividerLocation" listener is added, so
        // restoring it does not write the same value back into the view config.
        splitPane.setHorizontalDividerLocation(appFrameViewConfig.getNavigatorDividerLocation());
        splitPane.getPropertyChangeFacade().addPropertyChangeListener("dividerLocation", viewConfigListener);

        // Started at login and cancelled again in workspaceNavigatorLogOff.
        sectionManager.startTimedGarbageCollector();

        // Applies the saved navigator visibility at once, without the fade.
        setNavigatorShown(false);

        tabbedPane.setIsLoggedIn(true);

        navigationMenu.setVisible(true);
        navigationMenu.performLogin(wsPanel);
    }

    @Override
    public void workspaceNavigatorLogOff() {
        /* log off */
        final UserViewConfig userViewConfig = UIController.getInstance().getUserViewConfig();

        // With this listener removed, later "navigatorVisible" changes no longer move the split
        // pane, so the left component is hidden directly below.
        appFrameViewConfig.getPropertyChangeFacade().removePropertyChangeListener("navigatorVisible", viewConfigListener);
        sectionManager.cancelTimedGarbageCollector();
        favoritePanel.shutDown(this, userViewConfig);

        splitPane.setLeftComponentVisible(false);

        tabbedPane.setIsLoggedIn(false);

        navigationMenu.performLogOff();
    }

    @Override
    public void currentSectionChanged(Section oldSection, Section newSection) {
        onSectionChanged(oldSection, newSection);
    }

    @Override
    public void sectionLoadingFinished(SectionClass sectionClass) {
        statusBar.statusChanged(Status.DONE_NO_ERROR_STATUS);
    }

    @Override
    public void sectionLoadingStarted(SectionClass sectionClass) {
        // The status text's "%1" placeholder is replaced with the name of the section class being
        // loaded; sectionLoadingFinished replaces this status with the done status.
        Status status = new Status(UIText.textDE("Der Arbeitsbereich '%1' wird geladen...")
                .param("%1", sectionClass.getName()).build(), 0, 0, Text.NIL);
        statusBar.statusChanged(status);
    }

    @Override
    public void sectionReloaded(String name) {
        // The section is looked up by name, and restoreFocus later dereferences the result inside
        // the queued runnable.
        final Section reloadedSection = sectionManager.getLoadedSection(name);
        restoreFocus(reloadedSection);
    }
   
    @Override
    public void enableShowMainMenu() {
        mainToolbar.setMainMenuButtonVisibility(true);
    }
    
    @Override
    public void disableShowMainMenu() {
        mainToolbar.setMainMenuButtonVisibility(false);
    }
    
    @Override
    public void enableDefaultNavigation() {
        mainToolbar.setNavigationVisibility(true);
    }

    @Override
    public void initializeNavigationPanel(UIContainer rootXFrame, boolean hasNavigation) {
        mainToolbar.init(rootXFrame.getUIContext(), rootXFrame.getNavigationManager(), hasNavigation);
    }

    @Override
    public void initializeLogoPanel(JComponent logoWidget) {
        // The logo widget fills the width of the logo row, and only this call makes that row
        // visible.
        HorizontalFormFlowLayout logoLayout = HorizontalFormFlowLayout.createEmbeddedDefault(logoPanel);
        logoLayout.addFillableColumn(logoWidget, FormLayout.HORIZONTAL_FILL);
        logoPanel.setVisible(true);
    }

    /**
     * Shared listener for the view config and the split pane. For "dividerLocation" the new value
     * is cast to Integer, so the split pane must report the position as a boxed integer.
     */
    private final PropertyChangeListener viewConfigListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            if (event.getPropertyName().equals("navigatorVisible")) {
                setNavigatorShown(true);
            } else if (event.getPropertyName().equals("dividerLocation") && appFrameViewConfig != null) {
                appFrameViewConfig.setNavigatorDividerLocation((Integer) event.getNewValue());
            }
        }
    };

    /**
     * Toggle action for the navigator. Its selected state follows the config's "navigatorVisible"
     * through its own listener and the initial updateSelectedState call, and its shortcut is built
     * from the 0 key.
     */
    public static class ShowOverViewMenuAction extends AbstractUserAction {
        private final AppFrameViewConfig viewConfig;

        public ShowOverViewMenuAction(AppFrameViewConfig viewConfig, UIContext uiContext) {
            super(uiContext, Text.NIL, Symbol.MAINMENU_24);
            this.viewConfig = viewConfig;
            setToggleButton(true);
            setAccelerator(LNKeyStroke.createShortCut(KeyEvent.VK_0));
            setDisplayTextOnButton(true);
            setTooltip(UIText.DE("Übersicht ein- und ausblenden."));
            
            final PropertyChangeListener propertyChangeListener= new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                   updateSelectedState();
                }
            };
            viewConfig.getPropertyChangeFacade().addPropertyChangeListener("navigatorVisible", propertyChangeListener);
            updateSelectedState();
        }

        private void updateSelectedState() {
            setSelected(viewConfig.isNavigatorVisible());
        }

        @Override
        protected void execute(ActionEvent e) {
            // Sets the navigator to the opposite of isSelected(). The config's change event then
            // calls updateSelectedState, which brings the button back in line with the config.
            viewConfig.setNavigatorVisible(!isSelected());
        }
    }

    /**
     * A queued, one-off refresh of navigation state taken from the current section's navigation
     * controller.
     */
    private class NavigationUpdate implements Runnable {

        private NavigationUpdate() {
            // Registering in the constructor rather than in run is what lets
            // fireNavigationPerformed see the pending update immediately.
            pendingNavigationUpdate = this;
        }

        @Override
        public void run() {
            // Skipped when there is no current section or that section has no navigation
            // controller; the pending flag is still cleared below.
            if (sectionManager.getCurrentSection() != null && sectionManager.getCurrentSection().getNavigationController() != null) {
                try {
                    navigationManager.navigationPerformed(sectionManager.getCurrentSection().getNavigationController().getCurrentNavigationPoint());
                 } catch (RuntimeException e) {
                    Logger.fatal(e); // Catching exceptions so that invoking 'pendingNavigationUpdate = null' is promised later on!
                }
            }
            pendingNavigationUpdate = null;
        }
    }

    /**
     * Toolbar at the front of the tab strip with a main-menu toggle and back and next buttons. The
     * panel is shown whenever either button group becomes visible and is hidden only when the
     * other group is hidden or not yet created.
     */
    private static final class NavigationToolbar extends InnerFormPanel {

        private AbstractButton mainMenuButton;
        private AbstractButton backButton;
        private AbstractButton nextButton;

        public void init(final UIContext uiContext, NavigationManager navigationManager, boolean navigationVisible) {
            HorizontalFormFlowLayout layout = HorizontalFormFlowLayout.createForToolBarButtons(this);

            mainMenuButton = new ShowOverViewMenuAction(uiContext.getAppFrameViewConfig(), uiContext).createToolbarButton(false);

            backButton = navigationManager.createBackNavigateUserAction(uiContext, "DEFAULT_HISTORY", false).createToolbarButton(false);
            nextButton = navigationManager.createNextNavigateUserAction(uiContext, "DEFAULT_HISTORY", false).createToolbarButton(false);

            layout.addColumn(mainMenuButton);
            layout.addColumn(backButton);
            layout.addColumn(nextButton);
            
            setMainMenuButtonVisibility(true);
            // With navigationVisible false, the panel stays shown, because the main-menu button
            // has just been made visible.
            setNavigationVisibility(navigationVisible);

        }

        /**
         * Example: called with false while the main-menu button is visible, this hides back and
         * next but keeps the panel shown. Called before init, all buttons are null, so false hides
         * the panel and true shows it empty.
         */
        public void setNavigationVisibility(boolean visible) {
            if (backButton != null) {
                backButton.setVisible(visible);
            }
            if (nextButton != null) {
                nextButton.setVisible(visible);
            }

            if (visible) {
                setVisible(true);
            } else {
                if (mainMenuButton == null || !mainMenuButton.isVisible()) {
                    setVisible(false);
                }
            }
        }

        public void setMainMenuButtonVisibility(boolean visible) {
            if (mainMenuButton != null) {
                mainMenuButton.setVisible(visible);
            }

            if (visible) {
                setVisible(true);
            } else {
                // Only backButton is checked here because the back and next buttons are always
                // switched together in setNavigationVisibility.
                if (backButton == null || !backButton.isVisible()) {
                    setVisible(false);
                }
            }
        }
    }

    /**
     * Tab model that holds either no tab or one tab for the current section. Index arguments are
     * ignored by each accessor that takes one.
     */
    private static final class SectionTabModel implements LNTabbedPaneModel, SectionChangeListener, AbstractNameSupport.NameChangeListener {

        private final List<LNTabbedPaneModelListener> tabListeners = new ArrayList<LNTabbedPaneModelListener>();

        private Section currentSection;

        public SectionTabModel(SectionManager sectnManager) {
            sectnManager.addSectionChangeListener(this);
        }

        @Override
        public void addLNTabbedPaneModelListener(LNTabbedPaneModelListener mdlListener) {
            tabListeners.add(mdlListener);
        }

        @Override
        public void removeLNTabbedPaneModelListener(LNTabbedPaneModelListener mdlListener) {
            tabListeners.remove(mdlListener);
        }

        @Override
        public int getTabCount() {
            return currentSection != null ? 1 : 0;
        }

        @Override
        public Container getTabAt(int i) {
            return currentSection != null ? currentSection.getPanel() : null;
        }

        @Override
        @NotNull
        public Data getTitleAt(int i) {
            return currentSection != null ? currentSection.getSectionName() : Text.NIL;
        }

        @Override
        public Symbol getSymbolAt(int i) {
            return Symbol.NIL;
        }

        @Override
        @Nullable
        public Color getForegroundColorAt(int i) {
            return null;
        }

        @Override
        @NotNull
        public Data getToolTipAt(int i) {
            return currentSection != null ? currentSection.getSectionName() : Text.NIL;
        }

        /**
         * Always 0, whatever container is passed, because at most one tab exists.
         */
        @Override
        public int indexOf(Container container) {
            return 0;
        }

        /**
         * Left empty: the tab shown follows the section manager only, not the tab pane.
         */
        @Override
        public void setCurrentTab(Container container) {
        }

        @Override
        public Container getCurrentTab() {
            return currentSection != null ? currentSection.getPanel() : null;
        }

        @Override
        public void currentSectionChanged(Section oldSection, Section newSection) {
            // A null new section is ignored, so the previous section's tab stays in the model.
            if (newSection != null) {
                // The name listener moves from the old section to the new one, so only renames of
                // the current section refresh the tab title.
                if (currentSection instanceof  NameSupportSection) {
                    ((NameSupportSection) currentSection).getNameSupport().removeListener(this);
                }
                currentSection = newSection;
                if (currentSection instanceof  NameSupportSection) {
                    ((NameSupportSection) currentSection).getNameSupport().addListener(this);
                }
                for (LNTabbedPaneModelListener current : tabListeners) {
                    // Each registered tab listener gets a new event built with code 1 on a section
                    // switch; nameChanged uses code 2 for renames.
                    current.modelChanged(new LNTabbedPaneModelEvent(1, null, null));
                }
            }
        }

        @Override
        public void sectionLoadingFinished(SectionClass sectionClass) {}

        @Override
        public void sectionLoadingStarted(SectionClass sectionClass) {}

        @Override
        public void sectionReloaded(String name) {}

        @Override
        public void nameChanged() {
            for (LNTabbedPaneModelListener current : tabListeners) {
                current.modelChanged(new LNTabbedPaneModelEvent(2, null, null));
            }
        }
    }

}
