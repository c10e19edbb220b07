/*
 * A check-box menu item UI delegate that reuses the radio-button menu item delegate and swaps its
 * indicator for check-box icons. installDefaults writes look-and-feel keys under the
 * "CheckBoxMenuItem" prefix into the global UIManager table. The inner icon picks the selected or
 * unselected check-box image from the button model on each paint and scales it with the
 * component's UIScaleContext.
 */
package com.calnolio.lisa.widgets.menu;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

import jvm.ui_svg.resources.ContentDependentPaintable;
import jvm.ui_svg.resources.ResourceSwingIcon;
import jvm.ui_svg.resources.SwingIcon;

public class LNCheckBoxMenuItemUI extends LNRadioButtonMenuItemUI {

	public static ComponentUI createUI(JComponent c) {
		return new LNCheckBoxMenuItemUI();
	}

	protected String getPropertyPrefix() {
		// Prefix under which the inherited delegate code looks up its UIManager keys.
		return "CheckBoxMenuItem";
	}

	protected void installDefaults() {
		super.installDefaults();
		// These puts come after super.installDefaults has read the keys, so they act on items
		// installed later, in every window.
		UIManager.put("CheckBoxMenuItem.border", BorderFactory.getDefaultBorderFactory().createEmptyBorder());
		UIManager.put("CheckBoxMenuItem.checkIcon", new CheckBoxMenuItemIcon());
		UIManager.put("CheckBoxMenuItem.selectedBackground", LookAndFeel.COLOR_BACKGROUND_GREY_SELECTION_HOVER);
		UIManager.put("CheckBoxMenuItem.selectedForeground", LookAndFeel.COLOR_FOREGROUND_DARK_GREY);
	}

	protected void uninstallDefaults() {
		super.uninstallDefaults();
	}
	
	private class CheckBoxMenuItemIcon extends RadioButtonMenuItemIcon {
		//Grundklasse ist definiert in LNRadiobuttonMenuItemUI
		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			// Falls back to the default context when the component does not carry its own.
			UIScaleContext usc = UIScalingManagerService.getDefaultUIScaleContext();
			if (c instanceof UIScaleContextAware) {
				usc = ((UIScaleContextAware) c).getUIScaleContext();
			}
			// The component is cast to AbstractButton without a check, so this icon is only for
			// buttons.
			if (((AbstractButton) c).getModel().isSelected()) {
				icon = SwingIcon.CHECKBOX_SELECTED;
			} else {
				icon = SwingIcon.CHECKBOX_UNSELECTED;
			}
	
			if (icon instanceof ContentDependentPaintable) {
				// The icon's own width and height go through the context's scaleValue, so the
				// painted size follows the item's scale, not the resource size.
				int scaledWidth = usc.scaleValue(((ResourceSwingIcon) icon).getIconWidth());
				int scaledHeight = usc.scaleValue(((ResourceSwingIcon) icon).getIconHeight());
				((ResourceSwingIcon) icon).paintContendDependedIcon(c, g, x + xOffset, y + yOffset, new Dimension(scaledWidth, scaledHeight));
			} else {
				// Icons without content-dependent painting are drawn at their own size.
				icon.paintIcon(c, g, x + xOffset, y + yOffset);
			}
	
		}
	}
}
