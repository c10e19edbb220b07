/*
 * Look-and-feel delegate for radio button menu items. Installing it writes an empty border and a
 * custom check icon into the global UIManager table under the RadioButtonMenuItem keys. Mouse
 * events over the item click it on release or keep the menu path selected, and leaving an armed
 * item deselects only that item. The nested icon switches between the selected and unselected
 * radio images on each paint, centres them in a box at least 20 by 20, and scales them for
 * components that know their scale context.
 */
package com.calnolio.lisa.widgets.menu;

import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.ui_scaling.api.UIScaleContextAware;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

import jvm.ui_svg.resources.ContentDependentPaintable;
import jvm.ui_svg.resources.ResourceSwingIcon;
import jvm.ui_svg.resources.SwingIcon;

public class LNRadioButtonMenuItemUI extends LNMenuItemUI {

	public static ComponentUI createUI(JComponent c) {
		return new LNRadioButtonMenuItemUI();
	}

	@Override
	protected void installDefaults() {
		super.installDefaults();
		// These are global UIManager puts, so every component reading these keys afterwards sees
		// them.
		UIManager.put("RadioButtonMenuItem.border", BorderFactory.getDefaultBorderFactory().createEmptyBorder());
		UIManager.put("RadioButtonMenuItem.checkIcon", new RadioButtonMenuItemIcon());
	}

	public void processMouseEvent(JMenuItem item, MouseEvent e, MenuElement path[], MenuSelectionManager manager) {
		Point p = e.getPoint();
		if ((p.x >= 0) && (p.x < item.getWidth()) && (p.y >= 0) && (p.y < item.getHeight())) {
			// A release inside the bounds clears the whole menu path, clicks at once with no
			// pressed delay, and disarms the item. Any other event inside the bounds keeps this
			// item's path selected.
			if (e.getID() == MouseEvent.MOUSE_RELEASED) {
				manager.clearSelectedPath();
				item.doClick(0);
				item.setArmed(false);
			} else
				manager.setSelectedPath(path);
		} else if (item.getModel().isArmed()) {
			// The last path element is dropped, which deselects this item but keeps its parents
			// open; for example, a path of menu bar, menu, popup and item becomes the first three.
			MenuElement[] newPath = new MenuElement[path.length - 1];
			int i, c;
			for (i = 0, c = path.length - 1; i < c; i++)
				newPath[i] = path[i];
			manager.setSelectedPath(newPath);
		}
	}

	@Override
	protected String getPropertyPrefix() {
		return "RadioButtonMenuItem";
	}

	protected class RadioButtonMenuItemIcon implements Icon {

		/**
		 * The icon is reassigned on every paint to match the button's current selection state.
		 */
		protected Icon icon;
		private final int baseWidth;
		private final int baseHeight;
		protected final int xOffset;
		protected final int yOffset;

		protected RadioButtonMenuItemIcon() {
			Dimension userDimension = new Dimension(16, 16);
			icon = SwingIcon.RADIOBUTTON_UNSELECTED;
			int iconWidth = icon == null ? 0 : icon.getIconWidth();
			int iconHeight = icon == null ? 0 : icon.getIconHeight();
			// The 16 by 16 user dimension never exceeds 20, so the box is the icon size or 20,
			// whichever is larger. For example, a 16-wide icon gives baseWidth 20 and xOffset 2.
			baseWidth = Math.max(iconWidth, Math.max(20, userDimension.width));
			baseHeight = Math.max(iconHeight, Math.max(20, userDimension.height));
			xOffset = Math.max(0, (baseWidth - iconWidth) / 2);
			yOffset = Math.max(0, (baseHeight - iconHeight) / 2);
		}

		@Override
		public int getIconHeight() {
			return baseHeight;
		}

		@Override
		public int getIconWidth() {
			return baseWidth;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {

			// The component is assumed to be an AbstractButton.
			if (((AbstractButton) c).getModel().isSelected()) {
				icon = SwingIcon.RADIOBUTTON_SELECTED;
			} else {
				icon = SwingIcon.RADIOBUTTON_UNSELECTED;
			}
			// Scale-aware components get the icon drawn at their scaled size, for example size 16
			// at a scale of 2 becomes 32. Other components get a plain paint. Both use the offsets
			// computed in the constructor.
			if (icon instanceof ContentDependentPaintable && c instanceof UIScaleContextAware
					&& icon instanceof ResourceSwingIcon) {
				int scaledWidth = ((UIScaleContextAware) c).getUIScaleContext()
						.scaleValue(((ResourceSwingIcon) icon).getIconWidth());
				int scaledHeight = ((UIScaleContextAware) c).getUIScaleContext()
						.scaleValue(((ResourceSwingIcon) icon).getIconHeight());
				((ContentDependentPaintable) icon).paintContendDependedIcon(c, g, x + xOffset, y + yOffset,
						new Dimension(scaledWidth, scaledHeight));
			} else {
				icon.paintIcon(c, g, x + xOffset, y + yOffset);
			}
		}
	}

}
