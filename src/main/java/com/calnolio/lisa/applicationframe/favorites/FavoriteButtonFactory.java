/*
 * Builds the toolbar button for one favorite. It is either a toggle button whose selection mirrors
 * whether the current section matches the favorite, or a plain button. Optional hot-key
 * accelerators, a tooltip, a context-menu listener and the navigate action are then added. Both
 * creation paths start with empty text and symbol; the label and icon travel in the navigate
 * action, which is set at the end.
 */
package com.calnolio.lisa.applicationframe.favorites;

import com.calnolio.lisa.applicationframe.UIComponent;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNKeyStrokeManager;
import com.calnolio.lisa.widgets.LNToggleButton;
import com.calnolio.lisa.widgets.util.LocalizedTextAndToolTipSwingAbstractButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;

import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;

/**
 * Creates a button for the Lisa toolbar representing a favorite
 */
public class FavoriteButtonFactory
{
	/**
	 * Private constructor; only the static factory method is offered.
	 */
	private FavoriteButtonFactory()
	{
	}

	public static LocalizedTextAndToolTipSwingAbstractButton createFavoriteButton(UIComponent component, Favorite favorite, Integer hotKey)
	{
		LocalizedTextAndToolTipSwingAbstractButton b;
		// The favorite's type, not the caller, decides between toggle and plain button.
		if(favorite.getType().requireToggleButton())
		{
			b = createToggleButton(component, favorite);
		}
		else
		{
			b = createEmptyButton();
		}

		// if the fav can be reached with a hotkey, add the hotkey as accelerator
		if(hotKey != null)
		{
			// Both accelerators go through one forwarder that clicks the button, so a key press
			// runs the same action as a mouse click.
			ClickForwarder cf = new ClickForwarder(b.asAbstractButton());
			// Digit key code: hotKey 3 gives VK_0 + 3, the code of key '3'.
			int keyNumberCode = KeyEvent.VK_0 + hotKey;

			LNKeyStrokeManager.addKeyAccelerator(b.asAbstractButton(), LNKeyStroke.createShortCut(keyNumberCode), cf);
			// Second binding with Ctrl and Shift held, the exact modifier pair that
			// NavigateUserAction treats as opening in a new window.
			LNKeyStrokeManager.addKeyAccelerator(b.asAbstractButton(), LNKeyStroke.create(keyNumberCode, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK), cf);
		}

		String favoriteName = favorite.getName(component);
		String buttonText;
		if (hotKey == null)
		{
			buttonText = favoriteName;
		}
		else
		{
			// With hot key 2 and a favorite named "Orders", the label reads "2: Orders".
			buttonText = hotKey + ": " + favoriteName;
		}

		UIText uiText;
		if(hotKey == null)
		{
			uiText = UIText.textDE("\u00d6ffnet den Arbeitsbereich '%1'")
																		   .param("%1", Text.safeValueOf(favoriteName))
																		   .build();
		}
		else
		{
			// The hot-key tooltip also shows the number through %2, for example "(Strg-2)".
			uiText = UIText.textDE("\u00d6ffnet den Arbeitsbereich '%1' (Strg-%2)")
																		   .param("%1", Text.safeValueOf(favoriteName))
																		   .param("%2", hotKey.intValue()).build();
		}

		Symbol symbol = favorite.getSymbol(component);
		// The mouse adapter only reacts to the popup trigger, so ordinary clicks still reach the
		// action set on the next line.
		b.asAbstractButton().addMouseListener(new FavoriteMouseAdapter(component, favorite));
		b.asAbstractButton().setAction(FavoriteMouseAdapter.NavigateUserAction.createOpenInCurrentWindowUserAction(component, favorite, buttonText, symbol));
		b.setToolTipText(uiText);
		return b;
	}

	private static LocalizedTextAndToolTipSwingAbstractButton createEmptyButton()
	{
		return LNButton.createToolbarButton(Text.NIL, Symbol.NIL, Text.NIL, false);
	}

	private static LocalizedTextAndToolTipSwingAbstractButton createToggleButton(UIComponent component, Favorite favorite)
	{
		LNToggleButton b = LNToggleButton.createToolbarToggleButton(Text.NIL, Symbol.NIL, Text.NIL, true);
		// Selection compares the current section's key with the favorite's persistent form rather
		// than getKey, which the Favorite contract allows to differ.
		String currentSectionKeyOrName = component.getSectionManager().getCurrentSection().getKey();
		String favoriteKey = favorite.toPersistent();
		b.setSelected(currentSectionKeyOrName.equals(favoriteKey));
		return b;
	}

	private static final class ClickForwarder implements ActionListener
	{
		private final AbstractButton button;

		public ClickForwarder(AbstractButton button)
		{
			this.button = button;
		}

		@Override
		public void actionPerformed(ActionEvent actionEvent)
		{
			// Programmatic click: fires the button's action as a user click would and, on a toggle
			// button, flips its selection.
			button.doClick();
		}
	}
}
