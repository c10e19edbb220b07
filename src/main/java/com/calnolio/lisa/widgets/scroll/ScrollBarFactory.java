/*
 * Hands out OverlyingScrollBar instances, typed as plain JScrollBar, for use as scroll pane bars.
 */
package com.calnolio.lisa.widgets.scroll;

import javax.swing.JScrollBar;

public class ScrollBarFactory {
	
	public static JScrollBar createVerticalScrollPaneBar() {
		return OverlyingScrollBar.createVertical();
	}
	
	public static JScrollBar createHorizontalScrollPaneBar() {
		return OverlyingScrollBar.createHorizontal();
	}
}
