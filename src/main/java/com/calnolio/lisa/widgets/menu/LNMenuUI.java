/*
 * Swing look-and-feel delegate for menus that paints submenus through a MenuItemRenderer and
 * leaves top-level menus to BasicMenuUI. installDefaults sets the arrow icon and the selection
 * colors, then builds the renderer from them. Painting and preferred-size requests both check
 * isSubMenu to choose between that renderer and the superclass. A hover listener sets the shared
 * hovered flag, which paintBackground reads to decide whether to fill the item.
 */
package com.calnolio.lisa.widgets.menu;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.UIManager;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicMenuUI;

import jvm.ui_svg.resources.SwingIcon;

/**
 * UI class for menus.
 * 
 * @see BasicMenuUI
 *
 */
public class LNMenuUI extends BasicMenuUI {

	public static ComponentUI createUI(JComponent c) {
		return new LNMenuUI();
	}

	private MenuItemRenderer painter;

	@Override
	public void paint(Graphics g, JComponent c) {
		LNSwingUtilities.enableAntiAliasing(g);
		super.paint(g, c);
	}

	@Override
	protected void installDefaults() {
		super.installDefaults();
		// The arrow icon is replaced only when none is set or it is a UIResource default, so an
		// icon the application set itself is kept.
		if (arrowIcon == null || arrowIcon instanceof UIResource) {
			arrowIcon = SwingIcon.TRIANGLE_COLLAPSE;
		}
		selectionBackground = LookAndFeel.COLOR_BACKGROUND_GREY_SELECTION_HOVER;
		selectionForeground = LookAndFeel.COLOR_FOREGROUND_DARK_GREY;
		// This must come after the two assignments above, because the renderer receives
		// selectionForeground at construction.
		painter = new MenuItemRenderer(true, menuItem, selectionForeground, disabledForeground, acceleratorForeground,
				acceleratorSelectionForeground);
		Integer i = (Integer) UIManager.get(getPropertyPrefix() + ".textIconGap");
		// When the look-and-feel defines no gap under this prefix, a gap of 2 is used.
		defaultTextIconGap = i != null ? i : 2;
	}

	@Override
	protected void uninstallDefaults() {
		super.uninstallDefaults();
		// The renderer is usable only between installDefaults and uninstallDefaults; painting a
		// submenu outside that window would dereference null.
		painter = null;
	}

	private boolean hovered;

	@Override
	protected void paintBackground(Graphics g, JMenuItem menuItem, Color bgColor) {
		ButtonModel model = menuItem.getModel();
		Color oldColor = g.getColor();
		int menuWidth = menuItem.getWidth();
		int menuHeight = menuItem.getHeight();
		// A hovered item that is not selected is filled with bgColor and skips the superclass
		// background; otherwise a selected item is filled first and the superclass still paints.
		if (hovered && !model.isSelected()) {
			g.setColor(bgColor);
			g.fillRect(0, 0, menuWidth, menuHeight);
			g.setColor(oldColor);
		} else {
			if (model.isSelected()) {
				g.setColor(bgColor);
				g.fillRect(0, 0, menuWidth, menuHeight);
				g.setColor(oldColor);
			}

			super.paintBackground(g, menuItem, bgColor);
		}
	}

	@Override
	protected MouseInputListener createMouseInputListener(JComponent c) {
		// The listener subclasses BasicMenuUI's handler and calls super in each override, so the
		// standard menu behaviour stays and hover tracking is added.
		return new HoverMouseListener();
	}

	private boolean isSubMenu(JMenuItem menuItem) {
		// It reads the installed menuItem field rather than a parameter and assumes it is a JMenu.
		return !((JMenu) menuItem).isTopLevelMenu();
	}

	@Override
	protected void paintMenuItem(Graphics g, JComponent c, Icon checkIcon, Icon arrowIcon, Color background,
			Color foreground, int defaultTextIconGap) {

		if (isSubMenu(menuItem)) {
			// Submenus paint their background here, before the rest of the drawing is passed to
			// the renderer.
			paintBackground(g, (JMenuItem) c, background);
			painter.paintMenuItem(g, c, checkIcon, arrowIcon, background, foreground, defaultTextIconGap);
		} else {
			super.paintMenuItem(g, c, checkIcon, arrowIcon, background, foreground, defaultTextIconGap);
		}
	}

	@Override
	protected Dimension getPreferredMenuItemSize(JComponent c, Icon checkIcon, Icon arrowIcon, int defaultTextIconGap) {
		if (isSubMenu(menuItem)) {
			return painter.computePreferredSize(c, checkIcon, arrowIcon, defaultTextIconGap);
		}
		return super.getPreferredMenuItemSize(c, checkIcon, arrowIcon, defaultTextIconGap);
	}

	private class HoverMouseListener extends MouseInputHandler {

		@Override
		public void mouseEntered(MouseEvent event) {
			super.mouseEntered(event);
			hovered = true;
			menuItem.repaint();
		}

		@Override
		public void mouseExited(MouseEvent event) {
			super.mouseExited(event);
			hovered = false;
			menuItem.repaint();
		}
	}

}
