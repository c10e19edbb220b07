/*
 * A menu bar delegate that sets the bar's background color and an empty border.
 */
package com.calnolio.lisa.widgets.menu;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.borders.BorderFactory;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuBarUI;

public class LNMenuBarUI extends BasicMenuBarUI {

	public static ComponentUI createUI(JComponent c) {
		return new LNMenuBarUI();
	}

	protected void installDefaults() {
		super.installDefaults();
		// Written after super.installDefaults has read these keys, so they apply to bars installed
		// afterwards.
		UIManager.put("MenuBar.background", LookAndFeel.MENU_BAR_BACKGROUND_COLOR);
		UIManager.put("MenuBar.border", BorderFactory.getDefaultBorderFactory().createEmptyBorder());
	}
}
