/*
 * Fallback observer that ignores success and reports every failure in an error dialog on the
 * context's window.
 */
package com.calnolio.lisa.applicationframe.navigation;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNOptionPane;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

public class DefaultNavigationObserver implements NavigationObserver {

	private final UIContext context;

	public DefaultNavigationObserver(UIContext uiContext) {
		context = uiContext;
	}

	@Override
	public void navigationSucceeded() {
		// no op
	}

	@Override
	public void navigationExceptionOccurred(NavigationException navigationException) {
		// Denied and archived failures show their own message; all other kinds show a fixed text
		// asking for a valid URL.
		LNOptionPane.showErrorMessage(context.getXWindow(), UIText.DE("Gehe zu"), (navigationException.isDenied() ||
				navigationException.isArchived() ? navigationException.getMessageData() : (Data) UIText
				.DE("Bitte geben Sie eine g\u00fcltige URL an!")));
	}

}
