package com.calnolio.lisa.widgets;

import com.calnolio.lisa.panelwidgets.PanelModel;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.menu.LNMenuController;
import com.calnolio.lisa.widgets.tabbedpane.PopupManager;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JToolTip;
import javax.swing.UIManager;

import ln.base_data.Data;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Simple hyperlink component similar to {@link LNLabel}.
 */
public class LNHyperlink extends LNLabel implements Usable {

	/**
	 * Used only to style tooltips in createToolTip; the label itself is set to the bold standard
	 * font.
	 */
	private LNFont font2 = LookAndFeel.FONT_STANDARD;

	private PanelModel model;
	private String modelKey;
	private LNMenuController popupController;
	private boolean usable = true;
	/**
	 * True while the pointer is over the link or pressed on it. Release fires only while armed, so
	 * pressing, dragging out and releasing does nothing.
	 */
	private boolean armed = false;
	private boolean showPopUpRelativeToHyperlink = false;
	private boolean multipleFastClicksAllowed = false;
	private Color unarmedForeground;
	private Color armedForeground;
	private Color disabledForeground;
	private String actionCommand = null;

	/**
	 * Create a new hyperlink instance.
	 */
	public LNHyperlink() {
		this(Text.NIL);
	}

	/**
	 * Create a new hyperlink instance.
	 */
	public LNHyperlink(@NotNull Data intl) {
		this(intl, Text.NIL);
	}

	/**
	 * Create a new hyperlink instance.
	 */
	public LNHyperlink(@NotNull Data intl, @NotNull Data toolTip) {
		super(intl, true);
		initialize(toolTip);
	}

	private void initialize(@NotNull Data toolTip) {
		setToolTipText(toolTip);
		addMouseListener(new LNMouseAdapter() {

			@Override
			protected void handleMouseReleased(MouseEvent e) {
				if (!isUsable() || !armed) {
					return;
				}
				int mouseClickCount = LNSwingUtilities.getLeftMouseClickCount(e);

				// By default only a single-click release fires, so the second release of a double
				// click does not fire again. With fast clicks allowed, any positive count fires. A
				// count of 0 falls through to the popup check.
				if (mouseClickCount == 1 || (multipleFastClicksAllowed && mouseClickCount >= 1)) {
					fireActionPerformed();
				} else if (e.isPopupTrigger() && popupController != null) {
					if (showPopUpRelativeToHyperlink) {
						// Fixed offset of x 0, y 15 inside the link, instead of the mouse
						// location.
						PopupManager.showPopup(popupController.getUserActionList(), LNHyperlink.this, 0, 15, false);
					} else {
						PopupManager.showPopup(popupController.getUserActionList(), LNHyperlink.this, e.getX(), e.getY(),
								false);
					}
				}
			}

			@Override
			protected void handleMousePressed(MouseEvent e) {
				setArmed(true);
			}

			@Override
			protected void handleMouseMoved(MouseEvent e) {
				// Moving also arms, so the link re-arms after a press/release sequence without
				// leaving and re-entering.
				setArmed(true);
			}

			@Override
			protected void handleMouseEntered(MouseEvent e) {
				setArmed(true);
			}

			@Override
			protected void handleMouseExited(MouseEvent e) {
				setArmed(false);
			}
		});
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		setFont(LookAndFeel.FONT_STANDARD_BOLD);
		// Colors come from the look and feel at construction time; a key it does not define yields
		// null.
		unarmedForeground = UIManager.getColor("Hyperlink.foreground");
		armedForeground = UIManager.getColor("Hyperlink.rolloverForeground");
		disabledForeground = UIManager.getColor("Hyperlink.disabledForeground");
		setForeground(unarmedForeground);
	}

	/**
	 * This method registers a model and key. The model value
	 * represents the text in the hyperlink. The key is used as PropertyChangeListener.
	 * @param model text represents the text in the hyperlink
	 * @param modelKey property key that is used as PropertyChangeListener
	 */
	public void setModelAndKey(PanelModel model, String modelKey) {
		// The listener is detached from the old model before the fields change, because removal
		// needs the old model and key. model must be non-null here: it is dereferenced below.
		removeModelListener();
		this.model = model;
		this.modelKey = modelKey;
		addModelListener();
		// String concatenation turns a null model value into the text "null".
		setText(Text.safeValueOf("" + this.model.get(modelKey)));
	}

	/**
	 * Set the context menu controller.
	 */
	public void setPopupController(LNMenuController popupController) {
		this.popupController = popupController;
	}

	/**
	 * Add action listener.
	 * @see AbstractButton#addActionListener(ActionListener)
	 */
	public void addActionListener(ActionListener l) {
		listenerList.add(ActionListener.class, l);
	}

	/**
	 * Remove all action listeners.
	 */
	public void clearActionListeners() {
		// getListeners returns an array copy, so removing entries during the loop does not disturb
		// the iteration.
		for (ActionListener listener : listenerList.getListeners(ActionListener.class)) {
			listenerList.remove(ActionListener.class, listener);
		}
	}

	/**
	 * Removes an <code>ActionListener</code>.
	 * @param l  the listener  to be removed
	 */
	public void removeActionListener(ActionListener l) {
		listenerList.remove(ActionListener.class, l);
	}

	/**
	 * Enable or disable the label.
	 * @param usable whether the hyperlink should be enabled
	 */
	@Override
	public void setUsable(boolean usable) {
		this.usable = usable;
		// Cursor and enabled state follow usable; the paint color is picked in paintComponent.
		setEnabled(usable);
		if (this.usable) {
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		repaint();
	}

	/**
	 * Returns whether the label is enabled.
	 */
	@Override
	public boolean isUsable() {
		return usable;
	}

	/**
	 * If set to <code>true</code> the label can fire the action also with more than one click.
	 * @param multipleFastClicksAllowed whether fast clicks should be allowed
	 */
	public void setMultipleFastClicksAllowed(boolean multipleFastClicksAllowed) {
		this.multipleFastClicksAllowed = multipleFastClicksAllowed;
	}

	/**
	 * Sets the unarmed foreground color.
	 */
	public void setUnarmedForeground(Color unarmedForeground) {
		this.unarmedForeground = unarmedForeground;
		repaint();
	}

	/**
	 * Sets the armed foreground color.
	 */
	public void setArmedForeground(Color armedForeground) {
		this.armedForeground = armedForeground;
		repaint();
	}

	/**
	 * Reset armed state.
	 */
	@Override
	public void removeNotify() {
		// Disarm before removal so the link is not shown highlighted when it is added to a
		// hierarchy again.
		setArmed(false);
		super.removeNotify();
	}

	/**
	 * Notify component that locale has changed.
	 */
	@Override
	public void localeChanged() {
		// A non-null model value takes precedence over the label's own localized text.
		if (model != null && modelKey != null && model.get(modelKey) != null) {
			setText(Text.safeValueOf(model.get(modelKey).toString()));
			getLNFont().installFont(this);
		} else {
			super.localeChanged();
		}
	}

	/**
	 * Paint the component according to the current state.
	 * @param g Graphics to paint on
	 */
	@Override
	protected void paintComponent(Graphics g) {
		// The foreground is chosen at paint time from usable and armed. Disabled wins over armed,
		// so colors set directly with setForeground are overwritten.
		if (!usable) {
			setForeground(disabledForeground);
		} else {
			if (armed) {
				setForeground(armedForeground);
			} else {
				setForeground(unarmedForeground);
			}
		}

		super.paintComponent(g);
	}

	/**
	 * If set to <code>true</code> the label shows the popup relative to the hyperlink's position,
	 * otherwise relative to the mouse position.
	 * @param showPopUpRelativeToHyperlink whether to show the popup relative to the hyperlink
	 */
	public void setShowPopUpRelativeToHyperlink(boolean showPopUpRelativeToHyperlink) {
		this.showPopUpRelativeToHyperlink = showPopUpRelativeToHyperlink;
	}

	public void setActionCommand(String actionCommand) {
		this.actionCommand = actionCommand;
	}

	/**
	 * Returns a new tooltip. Installs the font of this label.
	 */
	@Override
	public JToolTip createToolTip() {
		JToolTip toolTip = super.createToolTip();

		// populate the font to the tooltip
		font2.installScaledFont(toolTip, uiScaleContext);

		return toolTip;
	}

	private void fireActionPerformed() {
		ActionListener[] listeners = listenerList.getListeners(ActionListener.class);
		for (ActionListener listener : listeners) {
			// A new event is created for each listener. actionCommand is null unless
			// setActionCommand was called.
			listener.actionPerformed(new ActionEvent(LNHyperlink.this, ActionEvent.ACTION_PERFORMED, actionCommand));
		}
	}

	private void setArmed(boolean value) {
		// Skips the repaint when nothing changed, since mouse-move events arrive continuously.
		if (armed == value) {
			return;
		}
		armed = value;
		repaint();
	}

	private PropertyChangeListener modelListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent event) {
			// The listener is registered for modelKey already; the name is checked again here.
			if (event.getPropertyName().equals(modelKey)) {
				setText(Text.valueOf("" + event.getNewValue()));
			}
		}
	};

	private void addModelListener() {
		model.getPropertyChangeFacade().addPropertyChangeListener(modelKey, modelListener);
	}

	private void removeModelListener() {
		// Nothing to remove on the first call, before any model is set.
		if (model == null) {
			return;
		}
		model.getPropertyChangeFacade().removePropertyChangeListener(modelKey, modelListener);
	}

}
