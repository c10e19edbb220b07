package com.calnolio.lisa.widgets.perspective;

/**
 * Listener für Änderungen an einem <code>PerspectivePaneModel</code>.
 */
public interface PerspectivePaneModelListener {
	/**
	 * Wird aufgerufen, wenn ein <code>Perspective</code> im Model hinzugefügt, entfernt oder
	 * in seiner <code>Location</code> verändert wurde.
	 * 
	 * @param perspective das betroffene Perspective
	 * @param oldLocation der bisherige Ort des Perspective
	 * @param newLocation der neue Ort des Perspective
	 * @param type der Typ des Ereignisses
	 */
	void modelChanged(
			Perspective perspective,
			PerspectivePaneModel.Location oldLocation,
			PerspectivePaneModel.Location newLocation,
			AbstractPerspectivePaneModel.OperationType type);
}
