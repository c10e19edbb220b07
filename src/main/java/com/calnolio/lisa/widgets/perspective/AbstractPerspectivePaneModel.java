package com.calnolio.lisa.widgets.perspective;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Base model that keeps the listener set and sends change events; subclasses call fireModelChanged
 * after each change to their own state.
 */
public abstract class AbstractPerspectivePaneModel implements PerspectivePaneModel {

	/**
	 * Ereignistypen für Änderungsereignisse der PerspectivePaneModel
	 */
	public enum OperationType {
		ADDED,
		REMOVED,
		LOCATION_CHANGED
	}
	
	/**
	 * A HashSet holds each listener once, so adding the same listener twice still gives one
	 * callback per event, and the order of callbacks is not defined.
	 */
	private final Set<PerspectivePaneModelListener> listeners =
			new HashSet<PerspectivePaneModelListener>();
	
	@Override
	public void addPerspectivePaneModelListener(final PerspectivePaneModelListener listener) {
		this.listeners.add(listener);
	}

	@Override
	public void removePerspectivePaneModelListener(final PerspectivePaneModelListener listener) {
		this.listeners.remove(listener);
	}
	
	/**
	 * Informiert alle registrierten <code>PerspectivePaneModelListener</code> über eine
	 * Änderung am <code>PerspectivePaneModel</code>.
	 * 
	 * @param perspective die betroffene <code>Perspective</code>
	 * @param oldLocation der bisherige <code>Location</code>
	 * @param newLocation der neue <code>Location</code>
	 * @param type der <code>OperationType</code>
	 */
	protected final void fireModelChanged(
			final Perspective perspective,
			@Nullable final Location oldLocation,
			@Nullable final Location newLocation,
			final OperationType type) {
		// Listeners are called synchronously on the calling thread; a listener that adds or
		// removes listeners during this loop would change the set while it is being iterated.
		for (final PerspectivePaneModelListener listener : this.listeners) {
			listener.modelChanged(perspective, oldLocation, newLocation, type);
		}
	}
}
