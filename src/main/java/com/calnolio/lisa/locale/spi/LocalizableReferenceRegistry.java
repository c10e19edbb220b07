package com.calnolio.lisa.locale.spi;

import com.calnolio.lisa.locale.Localizable;

/**
 * Interface for managing the lifecycle of the weak references to {@link Localizable} objects.
 */
interface LocalizableReferenceRegistry {
	/**
	 * Notifies the locale change to all registered localizables and triggers a cleanup of invalid references.
	 */
	void notifyLocalizableWeakReferences();

	/**
	 * Removes weak references from the registry that are no longer strongly reachable.
	 */
	void cleanupReferences();

	/**
	 * Adds a weak reference to the given {@link Localizable} to the registry.
	 *
	 * @param localizable the Localizable object
	 */
	void addLocalizableWeakReference(Localizable localizable);
}
