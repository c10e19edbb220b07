package com.calnolio.lisa.widgets.menu;

import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.SwingXComponent;
import com.calnolio.lisa.widgets.util.LocalizedTextJMenuItem;
import com.calnolio.lisa.widgets.util.MnemonicalText;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.border.ScaleBorderTransformer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.border.Border;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import ln.base_data.Data;
import ln.base_data.text.TextBlock;
import ln.ui_x.XComponent;
import ln.ui_x.XWindow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Menu whose entries can be rebuilt from an {@link LNMenuController} each time the menu is selected.
 */
public class LNMenu extends JMenu implements LocalizedTextJMenuItem, SwingXComponent, UIScaleContextAware {

	/**
	 * Creates a new LNMenu object.
	 *
	 * @param text The text of the menu
	 */
	public LNMenu(@NotNull Data text) {
		// A null controller means the entries are fixed and are never rebuilt or cleared on
		// selection.
		this(text, null);
	}

	/**
	 * Constructor with LNMenuController - this is the canonical constructor
	 *
	 * @param menuText Menu text
	 * @param menuController Menu controller
	 */
	public LNMenu(@NotNull Data menuText, @Nullable LNMenuController menuController) {
		// Registered through a weak reference, so this registration alone does not keep the menu
		// alive.
		UILocaleManager.getInstance().addLocalizableWeakReference(this);
		font.installFont(this);
		// Sets the text after the font is installed, so translation happens with the final font in
		// place.
		setText(menuText);
		this.addMenuListener(new UserActionMenuListener(this));
		this.menuController = menuController;
		this.setOpaque(false);
		// Replaces the "doClick" action so that triggering it opens the menu path instead of
		// performing a click.
		getActionMap().put("doClick", new ClickAction());
	}

	/**
	 * Overridden so that an accelerator can be stored for the menu. You best do never use this!
	 *
	 * @param accelerator the <code>KeyStroke</code> which serves as an accelerator for the menu item
	 */
	@Override
	public void setAccelerator(final KeyStroke accelerator) {
		// The accelerator is only stored and announced as a property change; JMenu does not
		// otherwise support accelerators.
		final KeyStroke oldValue = this.accelerator;
		this.accelerator = accelerator;
		firePropertyChange("accelerator", oldValue, this.accelerator);
	}

	/**
	 * Overridden to return the accelerator stored by {@link #setAccelerator(KeyStroke)}.
	 *
	 * @return KeyStroke which is assigned to the LNMenu.
	 */
	@Override
	public KeyStroke getAccelerator() {
		return accelerator;
	}

	/**
	 * Instead of clicking, selects the "menu path" from the main menu down to this menu.
	 *
	 * @param pressTime ignored
	 */
	@Override
	public void doClick(final int pressTime) {
		// Selecting the whole path opens every parent popup down to this menu and highlights its
		// first entry.
		MenuSelectionManager.defaultManager().setSelectedPath(getMenuPath());
	}

	/**
	 * Generates the array of MenuElements which indicate the path to the menu item that's sending the event.
	 *
	 * @return Array of MenuElements from the menu bar to the event's sender
	 */
	private MenuElement[] getMenuPath() {
		// Builds the path from the leaf upward, inserting each element at index 0. Example: bar >
		// File > popup > item gives [bar, File, popup, first item].
		Vector v = new Vector();
		// Add the first item of the menu's popup menu first
		if (getPopupMenu().getComponentCount() > 0) {
			v.insertElementAt(getPopupMenu().getComponent(0), 0);
		}
		// Add new popup menus as necessary, then the popup menu's invoker
		Component selected = getPopupMenu();
		// Alternates popup to invoker and menu to parent until something other than a popup or
		// menu is reached.
		while (true) {
			if (selected instanceof JPopupMenu) {
				JPopupMenu popupMenu = (JPopupMenu) selected;
				v.insertElementAt(popupMenu, 0);
				selected = popupMenu.getInvoker();
			} else if (selected instanceof JMenu) {
				JMenu menu = (JMenu) selected;
				v.insertElementAt(menu, 0);
				selected = menu.getParent();
			} else {
				break;
			}
		}
		// Finally add the parent JMenuBar
		if (selected instanceof JMenuBar) {
			JMenuBar menuBar = (JMenuBar) selected;
			v.insertElementAt(menuBar, 0);
		}

		// Convert vector to an array
		MenuElement[] menuPath = new MenuElement[v.size()];
		v.copyInto(menuPath);
		return menuPath;
	}

	public void localeChanged() {
		updateFont();
		updateText();
	}

	@Override
	public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
		this.uiScaleContext = uiScaleContext;
		// The border is told about the new context before the font is refreshed.
		if(this.getBorder() instanceof UIScaleContextAware) {
			((UIScaleContextAware)this.getBorder()).uiScaleContextChanged(uiScaleContext);
		}
		updateFont();
	}

	@Override
	public void setBorder(Border border) {
		super.setBorder(ScaleBorderTransformer.transform(border, uiScaleContext));
	}

	private void updateFont() {
		font.installScaledFont(this, uiScaleContext);
	}

	@Override
	public JToolTip createToolTip() {
		JToolTip tip = super.createToolTip();
		font.installScaledFont(tip, uiScaleContext);
		return tip;
	}

	public void setFont(LNFont font) {
		if (this.font.equals(font)) {
			return;
		}
		this.font = font;
		updateFont();
	}

	/**
	 * Sets the menu's text. Don't override this method!
	 *
	 * @deprecated do never call this method! see {@link JMenuItem#setText(String)}
	 */
	@Deprecated
	public final void setText(final String text) {
		setText((Data) TextBlock.safeValueOf(text));
	}

	/** Sets the menu's text. */
	public final void setText(@NotNull Data text) {
		this.textData = text;
		updateText();
	}

	/**
	 * Returns the menu's text. Don't override this method!
	 *
	 * @deprecated do never call this method! see {@link JMenuItem#getText()}
	 */
	@Deprecated
	public String getText() {
		return super.getText();
	}

	/** @return the text of this menu. */
	@NotNull
	public Data getTextAsData() {
		return textData;
	}

	/**
	 * sets or gets a specific key for that menu
	 * @return the key of this menu
	 */
	public String getKey() {
		return key;
	}


	public void setKey(String key) {
		this.key = key;
	}

	// PRIVATE STUFF

	private void updateText() {
		// get the key and mnemonic from the message text
		MnemonicalText tspecial = UILocaleManager.translateMnemonicalText(textData);
		// set the corresponding items
		super.setMnemonic(tspecial.getMnemonic());
		super.setText(tspecial.getText());
	}

	/**
	 * Starts with the default context until uiScaleContextChanged provides another one.
	 */
	protected UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();

	@Override
	public UIScaleContext getUIScaleContext() {
		return this.uiScaleContext;
	}


	private LNMenuController menuController;
	private String key;
	private Data textData;
	private KeyStroke accelerator;
	private LNFont font = LookAndFeel.FONT_STANDARD;

	// ACTIONS

	/**
	 * This class is used to override the JMenu's click action. Event has to be sent by an LNMenu.
	 */
	private static class ClickAction extends AbstractAction {

		/**
		 * Invoked when an action occurs.
		 *
		 * @param e the event (must be sent by an LNMenu!)
		 */
		public void actionPerformed(ActionEvent e) {
			((LNMenu) e.getSource()).doClick();
		}
	}


	// INNER CLASSES

	private class UserActionMenuListener implements MenuListener {

		private final UIScaleContextAware owner;

		private UserActionMenuListener(UIScaleContextAware owner) {
			this.owner = owner;
		}

		public void menuSelected(MenuEvent evt) {
			// Entries are rebuilt only when the source belongs to an active XWindow; other sources
			// leave the menu unchanged.
			if (menuController != null && isSourceWindowActive(evt)) {
				UserActionList userActionList = menuController.getUserActionList();

				LNMenu mnuMenu = LNMenu.this;
				// Old entries are removed even when the controller returns no list, leaving the
				// menu empty.
				mnuMenu.removeAll();
				if (userActionList != null) {//the controller may return no list
					// Border painting is switched off only when a list is actually built.
					mnuMenu.setBorderPainted(false);
					userActionList.buildMenu(mnuMenu, owner.getUIScaleContext());
				}
			}
		}
		private boolean isSourceWindowActive(EventObject evt) {
			Object source = evt.getSource();

			if (source instanceof XComponent) {
				XWindow xWindow = ((XComponent) source).getXWindow();
				return xWindow.isActive();
			}

			// A source that is not an XComponent counts as inactive.
			return false;
		}

		public void menuDeselected(MenuEvent evt) {
			if(menuController != null) {
				LNMenu mnuMenu = LNMenu.this;
				// Clearing on deselect keeps stale entries from staying until the next rebuild; a
				// null controller keeps menus with fixed entries intact.
				mnuMenu.removeAll();
			}
		}

		public void menuCanceled(MenuEvent evt) {
		}
	}
}
