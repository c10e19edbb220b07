package com.calnolio.lisa.applicationframe;

import com.calnolio.lisa.application.viewconfig.AppFrameViewConfig;
import com.calnolio.lisa.applicationframe.navigation.NavigationManager;
import com.calnolio.lisa.applicationframe.section.Section;
import com.calnolio.lisa.applicationframe.section.SectionClass;
import com.calnolio.lisa.applicationframe.section.SectionGeneratorConfig;
import com.calnolio.lisa.applicationframe.statusbar.StatusBar;
import com.calnolio.lisa.panelwidgets.DefaultExplorerDetailSectionDialogCreator;
import com.calnolio.lisa.qftest.QFTestUtil;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.mainmenu.WorkspaceNavigationPanel;
import com.calnolio.lisa.widgets.menu.LNMenuBar;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.base_data.text.Name;
import ln.base_data.text.Text;
import ln.ui_x.dialog.XWindowAccess;
import ln.ui_x.frame.XFrame;

import org.jetbrains.annotations.NotNull;

/**
 * Wrapper UI for other UI elements. Used e.g. to define the properties for the window
 * that hosts the {@link ApplicationFrame}.
 */
public abstract class UIContainer extends LNPanel implements SectionChangeListener, XWindowAccess {

    /** The content that is contained in this wrapper.*/
    protected UIComponent content;

    /**
     * Optional dialog creator that is only stored here. It stays absent until it is set.
     */
    private DefaultExplorerDetailSectionDialogCreator financialConfigDialog;

    /**
     * Listeners run in the order they were added. The same listener added twice is called twice,
     * and one remove call drops only one entry.
     */
    private List<BiConsumer<AppFrameViewConfig, AppFrameViewConfig>> appFrameViewConfigListeners = new ArrayList<>();

    /**
     * Sets the test-automation name during construction, so every subclass carries it.
     */
    protected UIContainer() {
        QFTestUtil.setUIContainerName(this);
    }

    /**
     * Returns the property object with the properties for the {@link XFrame} that hosts this UI.
     * 
     * @return the properties
     */
    public abstract ApplicationFrameProperties getApplicationFrameProperties();

    /** Add listener to be notified upon activation. */
    public abstract void setActivatedListener(@NotNull Runnable activatedListener);

    /** Removes the activated listener */
    public abstract void removeActivatedListener();

    /** Add listener to be notified upon deactivation. */
    public abstract void setDeactivatedListener(@NotNull Runnable deactivatedListener);

    /** Removes the deactivated listener */
    public abstract void removeDeactivatedListener();

    /**
     * Add listener to be notified when the window is closing.
     */
    public abstract void setClosingListener(@NotNull Runnable closingListener);

    /** Removes the closing listener */
    public abstract void removeClosingListener();

    /** Returns whether the window is minimized. */
    public abstract boolean isMinimized();

    /** Returns whether the window is maximized. */
    public abstract boolean isMaximized();

    /**
     * Replaces the hosted content. Most delegating methods below need content set first, or they
     * throw a NullPointerException.
     */
    public abstract void setContent(UIComponent component, AppFrameViewConfig appFrameViewConfig);

    @Override
    public Dimension getPreferredSize() {
        // A fixed preferred size, whatever the children are. The size computed by the layout is
        // still available through getPreferredSizeOfComponent.
        return new Dimension(1024, 740);
    }

    @Override
    @NotNull
    public abstract XFrame getXWindow();

    public Dimension getPreferredSizeOfComponent() {
        return super.getPreferredSize();
    }

    @NotNull
    public Optional<DefaultExplorerDetailSectionDialogCreator> getFinancialConfigDialog() {
        return Optional.ofNullable(financialConfigDialog);
    }

    public void setFinancialConfigDialog(DefaultExplorerDetailSectionDialogCreator financialConfigDialog) {
        this.financialConfigDialog = financialConfigDialog;
    }

    /**
     * Returns whether this container has content
     *
     * @return <code>true</code> if the content object is not <code>null</code>,
     *          <code>false</code> otherwise
     */
    public boolean hasContent() {
        return content != null;
    }

    /**
     * Adds a new listener that will be notified when the {@link AppFrameViewConfig}
     * changes. The old and the new config will be passed to the listener.
     *
     * @param listener
     *          the listener to add
     */
    public final void addAppFrameViewConfigChangedListener(@NotNull BiConsumer<AppFrameViewConfig, AppFrameViewConfig> listener) {
        appFrameViewConfigListeners.add(listener);
    }

    /**
     * Removes a listener.
     *
     * @param listener
     *          the listener to remove
     */
    public final void removeAppFrameViewConfigChangedListener(@NotNull BiConsumer<AppFrameViewConfig, AppFrameViewConfig> listener) {
        appFrameViewConfigListeners.remove(listener);
    }

    /**
     * The delegating methods below forward to the current content and fail while it is null.
     */
    public NavigationManager getNavigationManager() {
        return content.getNavigationManager();
    }

    public void fireNavigationPerformed() {
        content.fireNavigationPerformed();
    }

    public SectionManager getSectionManager() {
        return content.getSectionManager();
    }

    /**
     * The old config is read before it is replaced, so listeners get the old and new pair. The
     * section manager is given a fresh generator config before listeners run, so they see sections
     * built with the new config.
     */
    public final void setAppFrameViewConfig(AppFrameViewConfig appFrameViewConfig) {
        final AppFrameViewConfig oldConfig = getAppFrameViewConfig();
        content.setAppFrameViewConfig(appFrameViewConfig);
        content.getSectionManager().setSectionGeneratorConfig(new SectionGeneratorConfig(getXWindow(),
                                                                                         this,
                                                                                         appFrameViewConfig));
        for (BiConsumer<AppFrameViewConfig, AppFrameViewConfig> listener: appFrameViewConfigListeners) {
            listener.accept(oldConfig, appFrameViewConfig);
        }
    }

    public void storePropertiesInViewConfiguration() {
        content.storePropertiesInViewConfiguration();
    }

    public void prepareClose() {
        content.prepareClose();
    }

    public StatusBar getStatusBar() {
        return content.getStatusBar();
    }

    public UIContext getUIContext() {
        return content.getUIContext();
    }

    /**
     * Returns the {@link AppFrameViewConfig} object.
     *
     * @return the view config
     */
    public AppFrameViewConfig getAppFrameViewConfig() {
        return content.getAppFrameViewConfig();
    }

    /**
     * Sets the login information necessary to display a home object on the application frame.
     *
     * @param sessionID
     *          the session id of the current user session
     *
     * @param databaseLink
     *          the database link used for the login
     *
     * @param startOffline
     *          <code>true</code> to start in offline mode, <code>false</code> otherwise.
     */
    public void setLoginInformation(@NotNull Name sessionID, @NotNull Text databaseLink, boolean startOffline) {
        content.setLoginInformation(sessionID, databaseLink, startOffline);
    }

    /**
     * Returns the database link that was provided for the login to the application frame.
     *
     * @return the database link
     */
    @NotNull
    public Text getDatabaseLink() {
        return content.getDatabaseLink();
    }

    /**
     * Returns the username that was provided for the login to the application frame.
     *
     * @return the username
     */
    public Name getUsername() {
        return content.getUsername();
    }

    /**
     * Switches the current workspace navigator
     *
     * @param navigationPanel
     *          navigation panel showing the new workspace
     */
    public void workspaceNavigatorLogIn(WorkspaceNavigationPanel navigationPanel) {
        content.workspaceNavigatorLogIn(navigationPanel);
    }

    /**
     * Removes the workspace navigation panel.
     */
    public void workspaceNavigatorLogOff() {
        content.workspaceNavigatorLogOff();
    }

    /**
     * Creates a section generator config based on the information known by the UIContainer.
     *
     * @return a up to date generator config
     */
    public SectionGeneratorConfig createSectionGeneratorConfig() {
        // Built on demand from the current window and view config, so it reflects later config
        // changes.
        return new SectionGeneratorConfig(getXWindow(), this, getAppFrameViewConfig());
    }

    /**
     * Subclasses decide where the title goes. Every section event except loading start triggers
     * it.
     */
    public abstract void refreshTitle();

    @Override
    public void sectionReloaded(String sectionKey) {
        refreshTitle();
    }

    @Override
    public void currentSectionChanged(Section currentSection, Section secondMostRecentSection) {
        refreshTitle();
    }

    @Override
    public void sectionLoadingFinished(SectionClass loadedSectionClass) {
        refreshTitle();
    }

    @Override
    public void sectionLoadingStarted(SectionClass sectionClass) {
        //do nothing
    }

    public abstract LNMenuBar getOrCreateLNMenuBar();

    public abstract void setTitle(@NotNull Data titleData);

    public abstract void setSymbol(@NotNull Symbol symbol);

    public abstract void setMaximized(boolean b);

    public abstract void setMinimized(boolean b);

    public final void enableDefaultNavigation() {
        content.enableDefaultNavigation();
    }

    public final void disableShowMainMenu() {
        content.disableShowMainMenu();
    }

    public void enableShowMainMenu() {
        content.enableShowMainMenu();
    }

    public void initializeNavigationPanel(UIContainer parentFrame, boolean addNavigatable) {
        content.initializeNavigationPanel(parentFrame, addNavigatable);
    }

    public void initializeLogoPanel(JComponent logoPanel) {
        content.initializeLogoPanel(logoPanel);
    }
}
