package com.calnolio.lisa.applicationframe.favorites;

import com.calnolio.lisa.applicationframe.DefaultUIComponent;
import com.calnolio.lisa.applicationframe.UIComponent;
import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.resources.SymbolOwner;
import com.calnolio.lisa.ui.UIContext;

import ln.base_data.other.Symbol;

import org.jetbrains.annotations.Nullable;

/**
 * Navigation target that can be pinned as a toolbar favorite and persisted as a string.
 */
public interface Favorite extends SymbolOwner
{
	/**
	 * @return the type of this favorite
	 */
	FavoriteType getType();

	/**
	 * @return a persisten representation might be very view specific, so not displayable to
	 * customer.
	 */
	String toPersistent();

	/**
	 * @param component this can be null if the component is not available at this point
	 * @return this might be a human readable representation of the target, used as button label
	 */
	String getName(@Nullable UIComponent component);

	/**
	 * @return an identifiable key, usually the <code>toPersistent()</code> but not necessarily.
	 */
	String getKey();

	/**
	 * component may be null when no component is available.
	 */
	Symbol getSymbol(@Nullable UIComponent component);

	/**
	 * Tells whether the favorite's target node still exists in the component.
	 */
	boolean nodeIsStillAlive(DefaultUIComponent component);

	boolean isAvailable(UIContainer container);

	/**
	 * removeFavorite without force only drops favorites that return true here.
	 */
	boolean isAutoRemovable();

	void navigate(UIContext uiContext, boolean openInNewWindow);
}
