/*
 * Gives each favorite button a context menu and defines the action that navigates to a favorite.
 * The popup check runs on both press and release because platforms differ in which event is the
 * popup trigger. The menu offers opening in a new window, removing and sorting. The navigate
 * action opens the current or a new window according to its own flag, unless exactly Ctrl and
 * Shift are held, which forces a new window.
 */
package com.calnolio.lisa.applicationframe.favorites;

import com.calnolio.lisa.applicationframe.UIComponent;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.LNToggleButton;
import com.calnolio.lisa.widgets.tabbedpane.PopupManager;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;

public class FavoriteMouseAdapter extends MouseAdapter
{
	private final Favorite favorite;
	private final UIComponent component;

	public FavoriteMouseAdapter(UIComponent component, Favorite favorite)
	{
		this.favorite = favorite;
		this.component = component;
	}

	@Override
	public void mousePressed(MouseEvent event)
	{
		showPopupMenu(event);
	}

	@Override
	public void mouseReleased(MouseEvent event)
	{
		showPopupMenu(event);
	}

	private void showPopupMenu(MouseEvent event)
	{
		if(event.isPopupTrigger())
		{
			// Asks the controller for a new-window action only to learn whether this favorite's
			// key supports one; a null result means it does not.
			boolean newWindowSupported = UIController.getInstance().createOpenInNewWindowUserAction(component.getUIContext(), favorite.getKey(), false) != null;
			// If the favorite is unavailable or cannot open in a new window, the trigger is
			// consumed and no menu appears, so removing and sorting are unreachable from the menu
			// as well.
			if(!favorite.isAvailable(component.getUIContext().getUiContainer()) || !newWindowSupported)
			{
				event.consume();
				return;
			}

			UserActionList userActionList = new UserActionList();
			userActionList.add(NavigateUserAction.createOpenInNewWindowUserAction(component, favorite));
			userActionList.addSeparator();
			userActionList.add(new RemoveFavoriteUserAction(component.getUIContext(), favorite));
			userActionList.add(new SortFavoritesUserAction(component.getUIContext()));

			// The cast relies on the listener being installed on an AbstractButton, as
			// FavoriteButtonFactory does.
			PopupManager.showPopup(userActionList, (AbstractButton)event.getSource(), 0, 0, false);
			event.consume();
		}
	}

	public static class NavigateUserAction extends AbstractUserAction
	{
		// open favorite in new window with <strg> + <shift> modifier.
		private static final int NEW_WINDOW_MODIFIERS = ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK;
		private final Favorite favorite;
		private final boolean inNewWindow;
		private final UIComponent component;

		/**
		 * Private constructor: instances come from the two factories, which fix whether navigation
		 * defaults to a new window.
		 */
		private NavigateUserAction(UIComponent component, Favorite favorite, final boolean inNewWindow, Data text, @NotNull Symbol symbol)
		{
			super(component.getUIContext(), text, symbol);
			this.favorite = favorite;
			this.inNewWindow = inNewWindow;
			this.component = component;
		}

		public static NavigateUserAction createOpenInCurrentWindowUserAction(UIComponent component, Favorite favorite, String buttonText,
				@NotNull Symbol symbol)
		{
			return new NavigateUserAction(component, favorite, false, Text.safeValueOf(buttonText), symbol);
		}

		private static NavigateUserAction createOpenInNewWindowUserAction(UIComponent component, Favorite favorite)
		{
			return new NavigateUserAction(component, favorite, true, UIText.DE("In neuem Fenster \u00f6ffnen"), Symbol.NIL);
		}

		@Override
		protected void execute(ActionEvent actionEvent)
		{
			// Only the Shift, Ctrl, Meta and Alt bits are kept and then compared with exactly Ctrl
			// plus Shift. Ctrl, Shift and Alt together give a different value and fall through to
			// the default window choice.
			if((actionEvent.getModifiers() & (ActionEvent.SHIFT_MASK | ActionEvent.CTRL_MASK | ActionEvent.META_MASK | ActionEvent.ALT_MASK)) == NEW_WINDOW_MODIFIERS)
			{
				favorite.navigate(getUIContext(), true);
			}
			else
			{
				// A toggle button has already flipped its selection by the time the action runs.
				// Resetting the selection from the currently open section keeps it consistent
				// before navigating.
				if(favorite instanceof SectionKeyFavorite && (actionEvent.getSource() instanceof LNToggleButton))
				{
					String currentSectionKeyOrName = component.getSectionManager().getCurrentSection().getKey();
					String favoriteKey = favorite.getKey();
					((LNToggleButton)actionEvent.getSource()).setSelected(Util.equals(currentSectionKeyOrName, favoriteKey));
				}

				// Uses this action's own flag: false for the toolbar button action, true for the
				// popup menu entry.
				favorite.navigate(getUIContext(), inNewWindow);
			}

		}
	}
}
