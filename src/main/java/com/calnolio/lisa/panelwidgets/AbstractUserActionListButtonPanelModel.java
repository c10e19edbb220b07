package com.calnolio.lisa.panelwidgets;

import ln.base_util.Util;

/**
 * Für alle DetailPanel-Sections, die eine USA-Anzeige und/oder
 * Benutzeraktionslistenanzeige benötigen.
 */
public abstract class AbstractUserActionListButtonPanelModel extends AbstractPanelModel {

	/**
	 * Symbol
	 */
	public static final String SYMBOL = "symbol";
	/**
	 * Liste der Benutzeraktionen
	 */
	public static final String USER_ACTION_LIST = "userActionList";

	private PanelModelSupport support = new PanelModelSupport(this);

	@Override
	public void set(String propertyName, Object value) {
		// check, if value has really changed
		if (Util.equals(get(propertyName), value)) {
			return;
		}
		// set value
		support.set(propertyName, value);

		firePropertyChange(propertyName);
	}

	/**
	 * Setzt einen Wert, ohne ein PropertyChange-Ereignis auszulösen.
	 * 
	 * @param propertyName
	 *            Key des Wertes.
	 * @param value
	 *            Neuer Wert für den Key.
	 */
	public void setWithoutFire(String propertyName, Object value) {
		// Listeners are not told of this change, so bound widgets keep showing the old value until
		// some later event.
		support.set(propertyName, value);
	}

	@Override
	public Object get(String propertyName) {
		return support.get(propertyName);
	}

}
