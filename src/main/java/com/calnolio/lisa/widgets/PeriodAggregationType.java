/*
 * Aggregation types, each pairing a stable persistent id with a localized display name.
 * fromPersistentIdString maps a stored id back with a linear search over values() and throws
 * IllegalArgumentException for any id it does not know, null included.
 */
package com.calnolio.lisa.widgets;

import ln.base_data.i18n.UIName;
import ln.base_data.locale.DisplayDataFormatContextManager;

public enum PeriodAggregationType {
	SUM("TYPE_SUM", UIName.DE("Aggregation")), //$NON-NLS-1$
	AVERAGE("TYPE_AVERAGE", UIName.DE("Mittelwert")), //$NON-NLS-1$ //$NON-NLS-2$
	LAST_VALUE("TYPE_LAST_VALUE", UIName.DE("Letzter Wert")); //$NON-NLS-1$ //$NON-NLS-1$
	
	private final String persistentId;
	private final UIName displayName;
	
	private PeriodAggregationType(String persistentId, UIName displayName) {
		this.persistentId = persistentId;
		this.displayName = displayName;
	}
	
	/**
	 * The result depends on the locale, so the persistent id, not this string, is what round-trips
	 * through fromPersistentIdString.
	 */
	@Override
	public String toString() {
		return  DisplayDataFormatContextManager.toDisplayString(displayName);
	}
	
	public String getPersistentID() {
		return persistentId;
	}

	public static PeriodAggregationType fromPersistentIdString(final String persistentIdString) {
		for (PeriodAggregationType t : values()) {
			if (t.persistentId.equals(persistentIdString)) {
				return t;
			}
		}
		throw new IllegalArgumentException(String.format("snh: given id '%s' is no enum constant", persistentIdString));
	}
}
