package com.calnolio.lisa.applicationframe.favorites;

import com.calnolio.lisa.application.viewconfig.UserViewConfig;
import com.calnolio.lisa.applicationframe.DefaultUIComponent;
import com.calnolio.lisa.applicationframe.section.Section;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.layout.ToolBarLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;

/**
 * Panel displaying buttons to access a set of favorites in an user view configuration.
 * The buttons are arranged by a {@link ToolBarLayout}. The panel listens to property change
 * events on user's view configuration to update favorites when changed.
 */
public class FavoritePanel extends InnerFormPanel {

    /**
     * One listener instance is used for both registrations so shutDown can remove exactly what
     * init added.
     */
    private final FavoritePropertyListener propertyListener = new FavoritePropertyListener();
    /**
     * Holds only favorites whose node was alive at the last rebuild; updateSelection walks only
     * these buttons.
     */
    private final Map<Favorite, AbstractButton> buttonsByFavorite = new HashMap<>();
    private DefaultUIComponent uiComponent;

    /**
     * Rebuilds the button list and registers the property listeners.
     *
     * @param uiComponent the component of the application frame containing this panel
     * @param userViewConfig the current user's view config
     */
    public void init(DefaultUIComponent uiComponent, UserViewConfig userViewConfig) {
        this.uiComponent = uiComponent;
        // Registration needs the uiComponent field set first, because a rebuild triggered by an
        // event reads it.
        this.uiComponent.getSectionManager().getPropertyChangeFacade()
                .addPropertyChangeListener("currentSection", propertyListener);
        userViewConfig.getPropertyChangeFacade().addPropertyChangeListener(propertyListener);
        // The rebuilt config drops favorites whose node is gone, so writing it back prunes them
        // from the user's view config.
        userViewConfig.setFavoriteConfig(rebuildFavoriteButtons(userViewConfig.getFavoriteConfig()));
        setVisible(true);
    }

    /**
     * Removes the property change listeners and hides this panel.
     *
     * @param uiComponent the component of the application frame containing this panel
     * @param userViewConfig the current user's view config
     */
    public void shutDown(DefaultUIComponent uiComponent, UserViewConfig userViewConfig) {
        // The parameter, not the cleared field, is used for removal below, so the field can be
        // cleared first.
        this.uiComponent = null;
        uiComponent.getSectionManager().getPropertyChangeFacade()
                .removePropertyChangeListener("currentSection", propertyListener);
        userViewConfig.getPropertyChangeFacade().removePropertyChangeListener(propertyListener);
        setVisible(false);
    }

    /**
     * Changes the selection state of favorite buttons that having the given section key.
     *
     * @param sectionKey the section key to determine the buttons to update
     */
    private void updateSelection(String sectionKey) {
        for (Map.Entry<Favorite, AbstractButton> entry : buttonsByFavorite.entrySet()) {
            Favorite favorite = entry.getKey();
            // Selection compares the persistent form, so only section key favorites whose key
            // equals the section key end up selected; URL favorites persist as a longer string.
            entry.getValue().setSelected(favorite.toPersistent().equals(sectionKey));
        }
    }

    /**
     * Removes all favorite buttons and creates new ones based on the given {@code favoriteConfig}.
     * Unless the favorite config is fixed, favorites whose node is no longer alive are removed
     * from the new config. Otherwise all favorites are kept.
     *
     * @param favoriteConfig the new favorite config for the favorites panel
     * @return the used favorite config instance
     */
    private FavoriteConfig rebuildFavoriteButtons(FavoriteConfig favoriteConfig) {
        removeAll();
        buttonsByFavorite.clear();

        ToolBarLayout toolBarLayout = new ToolBarLayout(this);
        // Pruning works on a copy, so the config passed in stays unchanged while it is iterated.
        FavoriteConfig usedConfig = new FavoriteConfig(favoriteConfig);

        for (Favorite favorite : favoriteConfig.getAllFavorites()) {
            // Dead favorites get no button; they are dropped from the returned config only when
            // the user view config is not fixed.
            if (favorite.nodeIsStillAlive(uiComponent)) {
                AbstractButton button = FavoriteButtonFactory.createFavoriteButton(uiComponent, favorite,
                        favoriteConfig.getHotKeyNumberForFavorite(favorite)).asAbstractButton();
                toolBarLayout.addToolBarComponent(button);
                buttonsByFavorite.put(favorite, button);
            } else if (!UIController.getInstance().getUserViewConfig().hasFixedFavoriteConfig()) {
                // removeFavorite returns a new config, so the result must be reassigned.
                usedConfig = usedConfig.removeFavorite(favorite);
            }
        }
        // Needed after removeAll and re-adding, otherwise Swing may show stale buttons.
        LNSwingUtilities.validateAndRepaint(this);
        return usedConfig;
    }

    /**
     * A property change listener, used to observe the state of the current section and user favorites.
     */
    private final class FavoritePropertyListener implements PropertyChangeListener {

        /**
         * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
         *
         * @param evt the PropertyChangeEvent object
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("userFavorites")) {
                // The pruned config returned here is discarded, so dead favorites are hidden but
                // stay in the stored config until the next init.
                rebuildFavoriteButtons((FavoriteConfig)evt.getNewValue());
            } else if (evt.getPropertyName().equals("currentSection")) {
                Section section = (Section)evt.getNewValue();
                // The new value is dereferenced without a null check, so a currentSection event
                // must carry a section.
                updateSelection(section.getKey());
            }
        }
    }
}
