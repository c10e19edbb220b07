package com.calnolio.lisa.widgets.util;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.EventObject;

import javax.swing.event.MouseInputListener;

import ln.ui_x.XComponent;
import ln.ui_x.XWindow;

/**
 * Mouse listener that forwards mouse events to overridable handler methods.
 * 
 */
public abstract class LNMouseAdapter implements MouseInputListener, MouseWheelListener {

	/** Whether the mouse press that just occurred was a popup trigger event. */
	private boolean pressedOnPopupTrigger;

	protected LNMouseAdapter() {
	}

	/**
	 * Remember whether the press was the popup trigger action in an active
	 * window.
	 */
	@Override
	public final void mousePressed(MouseEvent e) {
		// A press counts as a popup trigger only when the source is an XComponent in an active
		// window.
		pressedOnPopupTrigger = e.isPopupTrigger() && isSourceWindowActive(e);
		
		handleMousePressed(e);
	}

	/**
	 * If the press was a popup trigger but the release is not, the release is
	 * passed on as a popup trigger event instead.
	 */
	@Override
	public final void mouseReleased(MouseEvent e) {
		// On some platforms the trigger flag is set on press and on others on release; here a
		// trigger on press is replayed as a trigger on release, so handlers only need to check the
		// release.
		if (pressedOnPopupTrigger && !e.isPopupTrigger()) {
			// the press was a popup trigger, the release is not
			MouseEvent trigger = new MouseEvent((Component) e.getSource(), e.getID(), e.getWhen(),
					e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), true, e.getButton());
			handleMouseReleased(trigger);
			
			// consume original if the replacement was consumed
			if (trigger.isConsumed()) {
				e.consume();
			}
		} else {
			handleMouseReleased(e);
		}
	}

	/**
	 * Clicks are dropped on purpose; subclasses react to press and release instead.
	 */
	@Override
	public final void mouseClicked(MouseEvent e) {
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		handleMouseEntered(e);
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		handleMouseExited(e);
	}

	@Override
	public final void mouseDragged(MouseEvent e) {
		handleMouseDragged(e);
	}

	@Override
	public final void mouseMoved(MouseEvent e) {
		handleMouseMoved(e);
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		handleMouseWheelMoved(e);
	}

	protected void handleMousePressed(MouseEvent e) {
	}

	protected void handleMouseReleased(MouseEvent e) {
	}

	protected void handleMouseEntered(MouseEvent e) {
	}

	protected void handleMouseExited(MouseEvent e) {
	}

	protected void handleMouseDragged(MouseEvent e) {
	}

	protected void handleMouseMoved(MouseEvent e) {
	}

	protected void handleMouseWheelMoved(MouseWheelEvent e) {
	}
	
	/**
	 * Returns whether the window the source belongs to is active 
	 */
	private boolean isSourceWindowActive(EventObject event) {
		Object src = event.getSource();
		if (src instanceof XComponent) {
			XWindow window = ((XComponent)src).getXWindowOrNull();
			return window != null && window.isActive();
		}

		// Any source that is not an XComponent is treated as inactive, so it never sets a press
		// trigger.
		return false;
	}

}
