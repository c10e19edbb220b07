package com.calnolio.lisa.applicationframe;

import com.calnolio.lisa.application.viewconfig.AppFrameViewConfig;
import com.calnolio.lisa.applicationframe.navigation.NavigationManager;
import com.calnolio.lisa.applicationframe.statusbar.StatusBar;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.mainmenu.WorkspaceNavigationPanel;
import com.calnolio.lisa.widgets.menu.LNMenuBar;
import com.calnolio.lisa.widgets.menutree.MenuNode;

import javax.swing.JComponent;

import ln.base_data.text.Name;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Used together with {@link UIContainer}. For containers that are used to show more than one
 * UIComponent at the same time (e.g. several dialogs in one container) there needs to
 * be an interface between the container and the UIComponents that should be the same for
 * all UIComponents (since the container will delegate the calls).
 */
public interface UIComponent {

    /**
     * Returns the {@link NavigationManager} for the component.
     * 
     * @return
     *          manages the navigation
     */
    NavigationManager getNavigationManager();

    /**
     * Returns the section manager for this component.
     *
     * @return the section manager specific for this component
     */
    SectionManager getSectionManager();

    /** Fires the navigation event. */
    void fireNavigationPerformed();

    /**
     * Sets a new {@link AppFrameViewConfig} object.
     *
     * @param appFrameViewConfig
     *          the new view config
     */
    void setAppFrameViewConfig(AppFrameViewConfig appFrameViewConfig);

    /**
     * Writes the component's current properties into its view configuration.
     */
    void storePropertiesInViewConfiguration();

    /**
     * Calls clean up methods that must be called before closing the container.
     */
    void prepareClose();

    /** Returns the status bar object. */
    StatusBar getStatusBar();

    /** Returns the UI context. */
    UIContext getUIContext();

    /**
     * Returns the {@link AppFrameViewConfig} object.
     * 
     * @return the view config
     */
    AppFrameViewConfig getAppFrameViewConfig();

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
    void setLoginInformation(@NotNull Name sessionID, @NotNull Text databaseLink, boolean startOffline);

    /**
     * Returns the database link that was provided for the login to the application frame.
     * 
     * @return the database link
     */
    @NotNull
    Text getDatabaseLink();

    /**
     * Returns the username that was provided for the login to the application frame.
     * 
     * @return the username
     */
    Name getUsername();

    /**
     * Switches the current workspace navigator
     * 
     * @param navigationPanel
     *          navigation panel showing the new workspace
     */
    void workspaceNavigatorLogIn(WorkspaceNavigationPanel navigationPanel);

    /**
     * Removes the workspace navigation panel.
     */
    void workspaceNavigatorLogOff();

    /**
     * Returns the top level menu registered with passed key.
     *
     * @param key
     *          the menu's key
     */
    MenuNode getMenuNodeForKey(String key);

    /** Repaints this component */
    void repaint();

    /**
     * Sets a menu bar for this component.
     *
     * @param menuBar
     *          the menu bar
     */
    void setMenuBar(LNMenuBar menuBar);

    /**
     * May return null when no menu bar has been set. FrameUIContainer.getOrCreateLNMenuBar relies
     * on that to create one.
     */
    LNMenuBar getMenuBar();

    /**
     * The remaining calls are forwarded one to one from UIContainer.
     */
    void enableDefaultNavigation();

    void enableShowMainMenu();

    void disableShowMainMenu();

    /**
     * The parent container is passed so the component can bind its navigation panel to the hosting
     * window.
     */
    void initializeNavigationPanel(UIContainer parentFrame, boolean addNavigatable);

    void initializeLogoPanel(JComponent logoPanel);
}
