package com.calnolio.lisa.applicationframe.favorites;

import com.calnolio.lisa.application.viewconfig.UserViewConfig;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.widgets.dialogs.SortingDialogCreator;
import com.calnolio.lisa.widgets.table.DefaultLNCellContentFormatter;

import java.awt.event.ActionEvent;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.ui_x.dialog.result.ResultMap;

/**
 * User actions to sort the currently available favorites.
 */
public class SortFavoritesUserAction extends AbstractUserAction {

    /**
     * Constructs a new {@code SortFavoritesUserAction} and sets some state for the action.
     *
     * @param uiContext the context in which this action is to act
     */
    public SortFavoritesUserAction(UIContext uiContext) {
        super(uiContext, (Data) UIText.DE("Reihenfolge der Schnellzugriffe festlegen"), Symbol.SORT_16);

        FavoriteConfig favoriteConfig = UIController.getInstance().getUserViewConfig().getFavoriteConfig();

        // Enablement and permission are taken once from the config present at construction.
        setEnabled(favoriteConfig.hasFavorites());
        setAccessPermitted(favoriteConfig.isFavoriteEditingEnabled());
    }

    /**
     * @see AbstractUserAction#execute(java.awt.event.ActionEvent)
     *
     * @param e the ActionEvent object
     */
    @Override
    protected void execute(ActionEvent e) {
        UserViewConfig userViewConfig = UIController.getInstance().getUserViewConfig();
        FavoriteConfig favoriteConfig = userViewConfig.getFavoriteConfig();
        // Alphabetical sorting is turned off, so the user sets the order by hand.
        ResultMap result = new SortingDialogCreator.Builder<Favorite>()
                .setUiContext(getUIContext())
                .setAlwaysAlphabeticallySortingAvailable(false)
                .setFormatter(DefaultLNCellContentFormatter.INSTANCE)
                .setElements(favoriteConfig.getAllFavorites())
                .show();

        if (!result.wasDialogCanceled()) {
            // The dialog returns the reordered list under this key; the cast is unchecked.
            List<Favorite> children = (List<Favorite>)result.get("sortedChildren");
            Favorite[] sorted = children.toArray(new Favorite[children.size()]);

            // The new config keeps the editing flag of the old one; the hot keys follow the new order.
            userViewConfig.setFavoriteConfig(new FavoriteConfig(favoriteConfig.isFavoriteEditingEnabled(), sorted));
            UIController.getInstance().storeUserViewConfig();
        }
    }
}
