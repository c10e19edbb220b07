package com.calnolio.lisa.widgets.menu;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.tabbedpane.PopupManager;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.MenuSelectionManager;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuItemUI;

import jvm.ui_svg.resources.ResourceSwingIcon;
import jvm.ui_svg.resources.ResourceXFactory;

/** lisa menu item look and feel. you best do not use this class. */
public class LNMenuItemUI extends BasicMenuItemUI {
	private ImageIcon emptyIcon = null;
	private MenuItemRenderer renderer;

	public static ComponentUI createUI(JComponent c) {
		return new LNMenuItemUI();
	}

	/*
	 * Puts anti aliasing to the menu.
	 *
	 * @see javax.swing.plaf.basic.BasicMenuItemUI#paint(java.awt.Graphics, javax.swing.JComponent)
	 */
	public void paint(Graphics gflt, JComponent jc) {
		LNSwingUtilities.enableAntiAliasing(gflt);
		super.paint(gflt, jc);
	}

	protected void installDefaults() {
		super.installDefaults();

		selectionForeground = LookAndFeel.COLOR_FOREGROUND_DARK_GREY;
		selectionBackground = LookAndFeel.COLOR_BACKGROUND_GREY_SELECTION_HOVER;

		// Built after the selection colours are overridden, so the renderer uses them.
		renderer = createRenderer(menuItem, selectionForeground, disabledForeground, acceleratorForeground, acceleratorSelectionForeground);

		// calculate text icon gap
		Integer valueObj = (Integer) UIManager.get(getPropertyPrefix() + ".textIconGap");
		// Falls back to a gap of 2 when the look and feel defines none.
		defaultTextIconGap = valueObj != null ? valueObj.intValue() : 2;

		// register an empty icon as the default check icon of menu items
		if (emptyIcon == null) {
			emptyIcon = ResourceXFactory.getInstance().getIcon(ResourceSwingIcon.Empty_16);
			UIManager.put("MenuItem.checkIcon", emptyIcon);
		}
	}

	protected void uninstallDefaults() {
		super.uninstallDefaults();
		// After uninstall, painting or sizing a component that is not an LNMenuItem would see a
		// null renderer until defaults are installed again.
		renderer = null;
	}

	/**
	 * Forwards the size computation to {@link MenuItemRenderer#computePreferredSize MenuItemRenderer.computePreferredSize()},
	 * using the item's own renderer for {@link LNMenuItem}s.
	 * 
	 * @return the preferred size of the menu item
	 */
	protected Dimension getPreferredMenuItemSize(JComponent c, Icon checkIcon, Icon arrowIcon, int defaultTextIconGap) {
		// LNMenuItems are sized by their own scale-aware renderer instead of the shared one.
		if (c instanceof LNMenuItem) {
			final LNMenuItem item = (LNMenuItem) c;
			return item.getRenderer().computePreferredSize(c, checkIcon, arrowIcon, defaultTextIconGap);
		}
		Dimension prefDim = renderer.computePreferredSize(c, checkIcon, arrowIcon, defaultTextIconGap);
		return new Dimension(prefDim.width, prefDim.height);
	}

	/**
	 * Like {@link #getPreferredMenuItemSize} this method simply forwards the call to the renderer.
	 * 
	 * @see MenuItemRenderer#paintMenuItem
	 */
	protected void paintMenuItem(Graphics g, JComponent menuItem, Icon checkIcon, Icon arrowIcon, Color background, Color foreground, int defaultTextIconGap) {
		// LNMenuItems are painted by their own scale-aware renderer, matching their sizing.
		if (menuItem instanceof LNMenuItem) {
			((LNMenuItem) menuItem).getRenderer().paintMenuItem(g, menuItem, checkIcon, arrowIcon, background, foreground, defaultTextIconGap);
			return;
		}
		renderer.paintMenuItem(g, menuItem, checkIcon, arrowIcon, background, foreground, defaultTextIconGap);
	}

	protected MenuItemRenderer createRenderer(JMenuItem itm, Color selFg, Color disFg, Color accFg, Color accSelFg) {
		return new MenuItemRenderer(true, itm, selFg, disFg, accFg, accSelFg);
	}

	/**
	 * Overridden to use the menu item selection manager created by {@link PopupManager}.
	 * 
	 * @see BasicMenuItemUI#doClick(MenuSelectionManager)
	 */
	@Override
	protected void doClick(MenuSelectionManager msm) {
		// Clicking goes through the selection manager from PopupManager rather than the one passed
		// in.
		super.doClick(PopupManager.createMenuItemSelectionManager(menuItem));
	}

}
