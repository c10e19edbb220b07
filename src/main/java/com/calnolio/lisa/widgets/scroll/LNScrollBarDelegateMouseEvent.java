/*
 * A MouseEvent that carries a list of classes whose delegation of the event is to be ignored, used
 * to pass a mouse press from one component on to another. createWithSource converts the original
 * event's point from the origin component's coordinates into the target's. It then builds a
 * MOUSE_PRESSED event on the target with the original time, modifiers, click count, popup flag and
 * button, and records the origin component's class as ignored. create does the same, taking the
 * event's own source as the origin.
 */
package com.calnolio.lisa.widgets.scroll;

import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class LNScrollBarDelegateMouseEvent extends MouseEvent implements IgnoreClassDelegations {

	/**
	 * Classes whose delegation of this event is ignored
	 */
	private List<Class> ignoredDelegations = new ArrayList<>();

	public LNScrollBarDelegateMouseEvent(Component source, int id, long when, int modifiers, int x, int y, int clickCount, boolean popupTrigger, int button) {
		super(source, id, when, modifiers, x, y, clickCount, popupTrigger, button);
	}

	public LNScrollBarDelegateMouseEvent(Component source, int id, long when, int modifiers, int x, int y, int clickCount, boolean popupTrigger) {
		super(source, id, when, modifiers, x, y, clickCount, popupTrigger);
	}

	public LNScrollBarDelegateMouseEvent(Component source, int id, long when, int modifiers, int x, int y, int xAbs, int yAbs, int clickCount, boolean popupTrigger, int button) {
		super(source, id, when, modifiers, x, y, xAbs, yAbs, clickCount, popupTrigger, button);
	}

	/**
	 * creates a LNScrollBarDelegateMouseEvent of the event and registers it to the source component
	 * @param event the mouseEvent that is delegate
	 * @param source register the new {@link LNScrollBarDelegateMouseEvent} to this component
	 * @return the created and registered {@link LNScrollBarDelegateMouseEvent}
	 */
	public static LNScrollBarDelegateMouseEvent create(MouseEvent event, Component source) {
		// The source must be a Component because it serves as the origin for the coordinate
		// conversion.
		if(!(event.getSource() instanceof Component)) throw new IllegalArgumentException("the source of the MouseEvent must be a component event.getSource()");
		return createWithSource(event, source, (Component) event.getSource());
	}

	public static LNScrollBarDelegateMouseEvent createWithSource(MouseEvent event, Component source, Component originSource) {
		Point convert = LNSwingUtilities.convertPoint(originSource , event.getPoint(), source);
		// The id is MOUSE_PRESSED whatever the incoming event's id was, so a forwarded release or
		// click also arrives as a press at the converted point.
		LNScrollBarDelegateMouseEvent d = new LNScrollBarDelegateMouseEvent(source, MouseEvent.MOUSE_PRESSED, event.getWhen(), event.getModifiers(), convert.x, convert.y, event.getClickCount(), event.isPopupTrigger(), event.getButton());
		// List.of gives an immutable list, so adding to it later fails; setIgnoredDelegations
		// replaces it instead.
		d.setIgnoredDelegations(List.of(originSource.getClass()));
		return d;
	}

	@Override
	public List<Class> getIgnoredDelegations() {
		return ignoredDelegations;
	}

	/**
	 * Stores the given list itself rather than a copy and returns this for chaining.
	 */
	public LNScrollBarDelegateMouseEvent setIgnoredDelegations(List<Class> ignored) {
		this.ignoredDelegations = ignored;
		return this;
	}
}
