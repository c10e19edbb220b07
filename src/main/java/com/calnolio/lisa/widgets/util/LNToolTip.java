package com.calnolio.lisa.widgets.util;

import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.field.LNPasswordField;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;

import org.jetbrains.annotations.NotNull;

/**
 * A tooltip shown above a password field while it is switched on.
 *
 */
public class LNToolTip implements ComponentListener, WindowListener, UIScaleContextAware {

	/** The distance the tooltip keeps from the text field */
	private static final int GAP = 2;

	/** The tooltip text and layout */
	private JToolTip toolTip = new JToolTip();
	/** The field that owns the tooltip */
	private LNPasswordField ownerField;
	/** The font to use for the tooltip text */
	private LNFont font = LookAndFeel.FONT_STANDARD;

	private UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();
	/** The window holding the field */
	private Window window;
	/** The popup holding the tooltip */
	private Popup popup;
	/** Whether the tooltip is currently switched on */
	private boolean shown = false;

	/**
	 * Constructs a new LNToolTip with the given owner field and text.
	 *
	 * @param ownerField the field holding this tooltip
	 * @param txt the tooltip text
	 */
	public LNToolTip(LNPasswordField ownerField, @NotNull UIText txt) {
		this.ownerField = ownerField;
		setText(txt);
		font.installFont(toolTip);
	}

	public void show() {
		if (this.shown) {
			return;
		}
		this.shown = true;

		// The window is captured here and reused by hide, so listeners are removed from the same
		// window they were added to.
		window = (Window)this.ownerField.getXWindow().getDelegate();
		// observe the tooltip parent window
		window.addWindowListener(this);
		window.addComponentListener(this);
		// observe the owner field
		this.ownerField.addComponentListener(this);

		showPopup();
	}

	/**
	 * Removes and hides the tooltip.
	 */
	public void hide() {
		if (!this.shown) {
			return;
		}

		// stop observing the tooltip parent window
		window.removeWindowListener(this);
		window.removeComponentListener(this);

		// stop observing the owner field
		this.ownerField.removeComponentListener(this);

		// Cleared before hidePopup; shown also gates showPopup, so stray events after this do
		// nothing.
		this.shown = false;
		hidePopup();
	}

	/**
	 * Replaces the tooltip text with the given one.
	 *
	 * @param txt the new tooltip text
	 */
	public void setText(@NotNull UIText txt) {
		// A NIL text clears the tip, and showPopup then shows nothing.
		if (txt.isNIL()) {
			toolTip.setTipText(null);
		} else {
			toolTip.setTipText(DisplayDataFormatContextManager.toDisplayString((Data) txt));
		}

		// Recreated rather than updated so the size fits the new text; before show this only
		// hides.
		hidePopup();
		showPopup();
	}

	public void componentHidden(ComponentEvent e) {
		hidePopup();
	}

	public void componentMoved(ComponentEvent e) {
		// A popup cannot be moved, so it is hidden and recreated at the new location.
		hidePopup();
		showPopup();
	}

	public void componentResized(ComponentEvent e) {
		hidePopup();
		showPopup();
	}

	public void componentShown(ComponentEvent e) {
		showPopup();
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
		hidePopup();
	}

	public void windowClosing(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
		showPopup();
	}

	public void windowIconified(WindowEvent e) {
		hidePopup();
	}

	public void windowOpened(WindowEvent e) {
		showPopup();
	}

	@Override
	public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
		this.uiScaleContext = uiScaleContext;

		font.installScaledFont(toolTip, uiScaleContext);
	}

	public UIScaleContext getUIScaleContext() {
		return uiScaleContext;
	}

	private void showPopup() {
    	 // Needs the tooltip turned on and a non-empty text.
    	 if(!this.shown || toolTip.getTipText() == null || toolTip.getTipText().length() == 0) {
			return;
		}

		// Only show tooltip when it is visible - we don't need it otherwise.
		if (!window.isVisible() || !this.ownerField.isVisible()) {
			return;
		}

		Point location = getPopupLocation();
		// Each call creates a new popup; callers hide the old one first, or it stays on screen.
		this.popup = PopupFactory.getSharedInstance().getPopup(window, toolTip, location.x, location.y);
		this.popup.show();
	}

	private void hidePopup() {
		if (this.popup != null) {
			this.popup.hide();
			this.popup = null;
		}
	}

	/**
	 * Determines the location of the tooltip.
	 */
	private Point getPopupLocation() {
		Point loc = this.ownerField.getLocationOnScreen();
		// Placed above the field: its top left, raised by the tooltip height plus GAP.
		loc.y -= toolTip.getPreferredSize().height;
		loc.y -= GAP;
		return loc;
	}
}
