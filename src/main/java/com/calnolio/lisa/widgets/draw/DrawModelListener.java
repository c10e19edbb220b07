package com.calnolio.lisa.widgets.draw;

/**
 * Listener wird über Veränderungen am {@link DrawModel} informiert.
 */
public interface DrawModelListener {

	/**
	 * @param event Die {@link DrawModelEvent}.
	 */
	void drawModelChanged(DrawModelEvent event);
}
