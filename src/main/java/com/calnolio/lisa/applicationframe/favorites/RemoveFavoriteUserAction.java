package com.calnolio.lisa.applicationframe.favorites;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.useraction.AbstractUserAction;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

/**
 * User action that removes a {@link Favorite} from the current config. If there is no
 * favorite this action is disabled; if there is no favorite or favorite editing is disabled
 * by the views configuration this action is not permitted.
 */
public final class RemoveFavoriteUserAction extends AbstractUserAction {

    private final Favorite favorite;

    /**
     * Constructs a new {@code RemoveFavoriteUserAction} which will remove the given favorite.
     *
     * @param uiContext    the context in which this action is to act
     * @param favorite the favorite to remove, may be {@code null}
     */
    public RemoveFavoriteUserAction(UIContext uiContext, Favorite favorite) {
        // The action is built per favorite, so enablement and permission are fixed at construction
        // time.
        super(uiContext, (Data) UIText.DE("Schnellzugriff l\u00f6schen"), Symbol.DELETE_16);

        FavoriteConfig favoriteConfig = UIController.getInstance().getUserViewConfig().getFavoriteConfig();
        this.favorite = favorite;

        // A null favorite disables the action and also forbids access, whatever the editing
        // setting.
        setEnabled(favorite != null);
        setAccessPermitted(favorite != null && favoriteConfig.isFavoriteEditingEnabled());
    }

    /**
     * @see AbstractUserAction#execute(java.awt.event.ActionEvent)
     *
     * @param e the ActionEvent object
     */
    @Override
    protected void execute(ActionEvent e) {
        FavoriteConfig config = UIController.getInstance().getUserViewConfig().getFavoriteConfig();
        // A fresh config is fetched at execution time, not at construction, so edits made in
        // between are kept.
        config = config.removeFavorite(favorite, true);

        // Setting the config fires the change that makes FavoritePanel rebuild; storing afterwards
        // persists it.
        UIController.getInstance().getUserViewConfig().setFavoriteConfig(config);
        UIController.getInstance().storeUserViewConfig();
    }
}
