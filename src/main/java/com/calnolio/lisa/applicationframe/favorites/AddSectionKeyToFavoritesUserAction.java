package com.calnolio.lisa.applicationframe.favorites;

import com.calnolio.lisa.application.viewconfig.UserViewConfig;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.useraction.AbstractUserAction;

import java.awt.event.ActionEvent;

import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

/**
 * User action for adding an UI section's key to the list of favorites.
 */
public class AddSectionKeyToFavoritesUserAction extends AbstractUserAction
{
	private final String sectionKey;

	/**
	 * Creates a new user action for adding an UI section's key to the list of favorites.
	 * @param context the UI context
	 * @param sectionKey the key of the current UI section
	 */
	public AddSectionKeyToFavoritesUserAction(UIContext context, String sectionKey)
	{
		// Sets the label and icon; the German label is stored as UI text.
		super(context, UIText.DE("Als Schnellzugriff hinzuf\u00fcgen"), Symbol.ADD_16);
		this.sectionKey = sectionKey;

		// Access is decided once, here in the constructor, from the current user view config.
		UserViewConfig userViewConfig = UIController.getInstance().getUserViewConfig();
		FavoriteConfig favoriteConfig = userViewConfig.getFavoriteConfig();
		// A null key or a key that is already a favorite disables the action, which prevents
		// duplicate entries.
		boolean notYetFavorite = sectionKey != null && favoriteConfig.getFavoriteByKey(sectionKey) == null;
		setAccessPermitted(notYetFavorite && favoriteConfig.isFavoriteEditingEnabled());
	}

	@Override
	protected void execute(ActionEvent actionEvent)
	{
		// get the view config
		UserViewConfig userViewConfig = UIController.getInstance().getUserViewConfig();

		// add favorite to view config
		FavoriteConfig favoriteConfig = userViewConfig.getFavoriteConfig();
		// addFavorite returns a new copy, so the result must be assigned and stored back.
		favoriteConfig = favoriteConfig.addFavorite(new SectionKeyFavorite(sectionKey));
		userViewConfig.setFavoriteConfig(favoriteConfig);

		// store the view config
		UIController.getInstance().storeUserViewConfig();
	}
}
