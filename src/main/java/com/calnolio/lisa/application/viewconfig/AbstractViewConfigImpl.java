package com.calnolio.lisa.application.viewconfig;

import com.calnolio.lisa.beans.ForcePropertyChangeEvent;
import com.calnolio.lisa.beans.LNVetoableChangeSupport;
import com.calnolio.lisa.beans.PropertyChangeFacade;
import com.calnolio.lisa.beans.VetoableChangeFacade;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ln.base_util.Util;

/**
 * View configuration holding persistent and transient properties, with per-property validators and
 * vetoable change events.
 */
public abstract class AbstractViewConfigImpl implements ViewConfig {

	private static final int ADD_OPERATION = 1;

	private static final int REMOVE_OPERATION = 2;

	/**
	 * Holds all of the persistent properties of the UserConfig.
	 */
	private Map<String, Object> persistentProperties = new HashMap<>();

	/**
	 * Holds all of the transient properties of the UserConfig as value objects.
	 */
	private Map<String, Object> transientProperties = new HashMap<>();

	/**
	 * The validators for the properties. A validator can change the value
	 * of the respective property.
	 *
	 * @associates <{com.calnolio.lisa.application.viewconfig.ViewConfigValidator}>
	 */
	private Map<String, ViewConfigValidator> validators = new HashMap<>();

	/**
	 * The default validator of this user config. Is used, if no specific validator
	 * for a property name was set.
	 */
	private ViewConfigValidator defaultValidator = null;

	/**
	 * Support for the property change listeners
	 */
	private PropertyChangeSupport propertyChangeSupport = null;

	private PropertyChangeFacade propertyChangeFacade = null;

	private LNVetoableChangeSupport vetoableChangeSupport = null;

	private VetoableChangeFacade vetoableChangeFacade = null;

	/**
	 * Default Constructor
	 */
	public AbstractViewConfigImpl() {}

	/**
	 * @see ViewConfig#storeToPersistent()
	 */
	@Override
	public Map<String, Object> storeToPersistent() {
		// Copies every persistent value through its validator's persistence transformation; the
		// stored map itself stays unchanged.
		Map<String, Object> newPersistentProperties = new HashMap<>(persistentProperties.size());

		for (Map.Entry<String, Object> entry : persistentProperties.entrySet()) {
		    final String key = entry.getKey();
			newPersistentProperties.put(key, transformForPersistence(key, entry.getValue()));
		}

		return newPersistentProperties;
	}

	/**
	 * Loads the persistent properties of the UserConfig from the given map on top of the
	 * persistent defaults.
	 * Distributes the values on the UserConfig property fields via {@link #setProperty(String, Object)},
	 * which applies the validators.
	 *
	 * @param pPersistentValues the persistent values, may be {@code null}.
	 */
	@Override
	public final void loadFromPersistent(Map<String, Object> pPersistentValues) {

	    // Subclasses must return a new mutable map here, because the loaded values are put into
	    // it.
	    final Map<String, Object> defaultValues = getPersistentDefaults();

		if (pPersistentValues != null) {
			// Optionally alter persistent properties in legacy viewconfigs
			legacyUpdatePersistentProperties(pPersistentValues);

			// Loaded values override defaults; keys missing from the input keep their default.
			defaultValues.putAll(pPersistentValues);
		}

		// Each value passes through setProperty, so validators run and change events fire; vetoed
		// values are skipped silently.
		for (Map.Entry<String, Object> entry : defaultValues.entrySet()) {
			setProperty(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public final ViewConfig createCopy() {

		// The copy is filled from the persisted form, so transient properties and listeners are
		// not copied.
		ViewConfig newViewConfig = newInstanceForCreateCopy();

		Map<String, Object> persistentValues = storeToPersistent();

		newViewConfig.loadFromPersistent(persistentValues);

		newViewConfig.finalizeCreation();

		return newViewConfig;
	}

	@Override
	public void kill() {

	}

	/**
	 * Dumps all properties into a string.
	 *
	 * @return String
	 */
	@Override
	public String toString() {

		StringBuilder text = new StringBuilder();

		text.append("UserConfiguration\n");
		text.append("=================\n");
		text.append("\n");
		text.append("PersistentProperties\n");
		text.append("====================\n");
		text.append("\n");

		// Shows a placeholder line when a map is empty.
		if (persistentProperties.size() == 0) {
			text.append("No persistent properties.\n");
		} else {
			for (Map.Entry<String, Object> entry : persistentProperties.entrySet()) {
				text.append("[").append(entry.getKey()).append("]: ").append(entry.getValue()).append("\n");
			}
		}

		text.append("\n");
		text.append("TransientProperties\n");
		text.append("===================\n");
		text.append("\n");

		if (transientProperties.size() == 0) {
			text.append("No transient properties.\n");
		} else {
			for (Map.Entry<String, Object> entry : transientProperties.entrySet()) {
				text.append("[").append(entry.getKey()).append("]: ").append(entry.getValue()).append("\n");
			}
		}

		return text.toString();
	}

	// ================================================================================
	// Get and set
	// ================================================================================

	/**
	 * @see ViewConfig#getProperty(String)
	 */
	@Override
	public Object getProperty(String key) {
		// Reads persistent properties only; transient ones need getTransientProperty.
		return persistentProperties.get(key);
	}

	/**
	 * @see ViewConfig#setProperty(String, Object)
	 */
	@Override
	public boolean setProperty(String key, Object pNewValue) {
		return setPropertyInternal(key, pNewValue, true, false);
	}

	// ================================================================================
	// Template methods
	// ================================================================================

	/**
	 * Returns the persistent default values for the specific UserConfig implementation. These values are the base
	 * on which the values in {@link #loadFromPersistent(Map)} are loaded.
	 */
	protected abstract Map<String, Object> getPersistentDefaults();

	/**
	 * Alters persistent properties, optionally for contained legacy UserConfig
	 * containers. The respective persistent user config implementation may override this method and
	 * update or otherwise alter deprecated persistent config values to conform to the current implementation of the persistent user config container.
	 * Will be executed in {@link #loadFromPersistent(Map)} before the values are loaded.
	 *
	 * @param pPersistentValues
	 *            the persistent values to be loaded.
	 */
	protected abstract void legacyUpdatePersistentProperties(Map<String, Object> pPersistentValues);

	/**
	 * Returns a new instance of the special UserConfig. This is used by the createCopy method
	 * implementation of the abstract UserConfig class.
	 */
	protected abstract ViewConfig newInstanceForCreateCopy();

	// ================================================================================
	// help methods for set and get property
	// ================================================================================

	/**
	 * Gets a boolean property from the UserConfig by its property name. Throws an
	 * exception if the name does not match a property or is of a different
	 * type.<br>
	 * The prefered way to get a boolean property.
	 *
	 * @param pPropertyName
	 *            The name of the boolean property. (Always use the property name constants in the property class to choose the name.)
	 * @return the boolean value of the parameterized property.
	 */
	protected boolean getBoolanProperty(String pPropertyName) {

		// Throws ClassCastException when the stored value is not a Boolean.
		final Boolean isSet = (Boolean)getProperty(pPropertyName);

		// A missing key and a stored null value are treated alike.
		if (isSet == null) {
			throw new IllegalArgumentException(pPropertyName + " not found!");
		}

		return isSet;
	}

	/**
	 * Returns the transient property with the given property name.
	 *
	 * @param pPropertyName
	 *            The property name of the property to get its property object
	 *            for.
	 * @return a property object with the given property name or null.
	 */
	protected Object getTransientProperty(String pPropertyName) {
		return transientProperties.get(pPropertyName);
	}

	/**
	 * Sets the given persistent property, ignoring any veto.
	 */
	protected void forceProperty(String pPropertyName, Object pNewValue) {
		// Vetoes are ignored, but the value is still validated, and nothing changes when the
		// validated value equals the current one.
		setPropertyInternal(pPropertyName, pNewValue, true, true);
	}

	/**
	 * Sets a transient property.
	 *
	 * @param pPropertyName
	 *            The property name of the property to set its property object
	 *            for.
	 * @param pNewValue
	 *            the new property value.
	 */
	protected boolean setTransientProperty(String pPropertyName, Object pNewValue) {
		return setPropertyInternal(pPropertyName, pNewValue, false, false);
	}

	/**
	 * Fires a vetoable change event without old and new value for the given property name.
	 *
	 * @throws PropertyVetoException if a listener vetoes the change.
	 */
	protected void fireVetoableChange(String pPropertyName) throws PropertyVetoException {
		// Listeners receive null as both old and new value.
		fireVetoableChange(new PropertyChangeEvent(this, pPropertyName, null, null));
	}

	/**
	 * Fires a property change event without old and new value for the given property name.
	 */
	protected void firePropertyChangeEvent(String pPropertyName) {
		firePropertyChange(new PropertyChangeEvent(this, pPropertyName, null, null));
	}

	/**
	 * Fires a vetoable {@link ForcePropertyChangeEvent} without old and new value for the given property name.
	 */
	protected void fireForcePropertyChangeEvent(String pPropertyName) throws PropertyVetoException {
		fireVetoableChange(new ForcePropertyChangeEvent(this, pPropertyName, null, null));
	}

	/**
	 * Can be used to directly add property validators.<br>
	 * Validators can be used to ensure that only appropriate values are set.
	 *
	 * @see ViewConfigValidator
	 */
	protected void setValidator(String pPropertyName, ViewConfigValidator pValidator) {
		validators.put(pPropertyName, pValidator);
	}

	/**
	 * Can be used to get the property validators.
	 *
	 * @see ViewConfigValidator
	 */
	protected ViewConfigValidator getValidator(String pPropertyName) {
		return validators.get(pPropertyName);
	}

	/**
	 * Can be used to directly add a default validator. This will be used, if no specific validator for a property name exists.
	 *
	 * @see ViewConfigValidator
	 */
	protected void setDefaultValidator(ViewConfigValidator pValidator) {
		defaultValidator = pValidator;
	}

	/**
	 * Can be used to get the default validator. This will be used, if no specific validator for a property name exists.
	 *
	 * @see ViewConfigValidator
	 */
	protected ViewConfigValidator getDefaultValidator() {
		return defaultValidator;
	}

	/**
	 * Helper method to add an value to a collection property. Will fire add or remove property change events for the value.
	 *
	 * @param pPropertyName
	 *            the property name, e.g. a collection property.
	 * @param pValue
	 *            the value to add.
	 * @param pIsPersistent
	 *            whether a persistent or transient property is used.
	 * @param pForce
	 *            whether the addition of the property value is to be forced.
	 * @return true if the value was added without any event veto.
	 */
	protected boolean addProperty(String pPropertyName, Object pValue, boolean pIsPersistent, boolean pForce) {

		return addOrRemoveProperty(pPropertyName, pValue, pIsPersistent, pForce, ADD_OPERATION);
	}

	/**
	 * Helper method to remove an value from a collection property. Will fire add or remove property change events for the value.
	 *
	 * @see #addProperty(String, Object, boolean, boolean)
	 * @param pValue
	 *            the value to remove.
	 * @param pForce
	 *            whether the removal of the property value is to be forced.
	 * @return true if the operation occurred without any event veto.
	 */
	protected boolean removeProperty(String pPropertyName, Object pValue, boolean pIsPersistent, boolean pForce) {

		return addOrRemoveProperty(pPropertyName, pValue, pIsPersistent, pForce, REMOVE_OPERATION);
	}

	/**
	 * Helper method to handle add or remove of values from a collection property. Will fire add or remove property change events for the value.
	 *
	 * @param pPropertyName
	 *            the property name, e.g. a collection property.
	 * @param pValue
	 *            the value to add or remove.
	 * @param pIsPersistent
	 *            whether a persistent or transient property handling is used.
	 * @param pForce
	 *            whether the addition of the property value is to be forced.
	 * @param pOperation
	 *            the operation to perform on the property value.
	 * @return true if the operation occurred without any event veto.
	 */
	@SuppressWarnings("unchecked")
	protected boolean addOrRemoveProperty(String pPropertyName, Object pValue, boolean pIsPersistent, boolean pForce, int pOperation) {

		// The stored value must be a List, otherwise the cast throws ClassCastException.
		List<Object> lst = null;

		if (pIsPersistent) {
			lst = (List<Object>)persistentProperties.get(pPropertyName);
		} else {
			lst = (List<Object>)transientProperties.get(pPropertyName);
		}

		// A missing property starts as an empty list, which is stored only if something is added.
		if (lst == null) {
			lst = new ArrayList<>();
		}

		Object oldValue;
		Object newValue;

		// Add fires with old value null and the element as new value; remove fires with the
		// element as old value and null as new value.
		if (pOperation == ADD_OPERATION) {
			oldValue = null;
			newValue = pValue;
		} else {
			oldValue = pValue;
			newValue = null;
		}

		// #1 fire vetoable change events.
		try {

			if (pForce) {
				try {
					// In a forced change a veto is swallowed and the operation goes on.
					fireVetoableChange(new ForcePropertyChangeEvent(this, pPropertyName, oldValue, newValue));
				} catch (PropertyVetoException e) {
				}
			} else {
				fireVetoableChange(new PropertyChangeEvent(this, pPropertyName, oldValue, newValue));
			}

			// Vetoes are checked before validation, so listeners see the unvalidated value.
			if (pOperation == ADD_OPERATION) {
				// #2 validate
				newValue = validateValue(pPropertyName, newValue);

				// #3 handle add
				if (lst.contains(newValue)) {
					// Duplicates are rejected without a change event, and this returns false just
					// as a veto does.
					return false;
				}

				lst.add(newValue);
			} else {
				// #4 handle remove
				lst.remove(oldValue);
			}

			// #5 treat an empty list as no value
			if (lst.size() == 0) {
				// An empty list after removal deletes the property entirely, so getProperty
				// returns null, not an empty list.
				lst = null;
			}
			// #6 update values or remove property value when list of values is empty.
			if (pIsPersistent) {
				if (lst == null) {
					persistentProperties.remove(pPropertyName);
				} else {
					persistentProperties.put(pPropertyName, lst);
				}
			} else {
				if (lst == null) {
					transientProperties.remove(pPropertyName);
				} else {
					transientProperties.put(pPropertyName, lst);
				}
			}

			// #7 fire add/remove change event.
			firePropertyChange(new PropertyChangeEvent(this, pPropertyName, oldValue, newValue));

			// Also true when a removed value was not in the list.
			return true;

		} catch (PropertyVetoException e) {
			return false;
		}
	}

	/**
	 * Sets an property value in the user config. The value is validated first. A vetoed change is not applied,
	 * unless it is forced.
	 *
	 * @param pPropertyName
	 *            the name of the property in the UserConfig. Use the constants defined in the classes below the property package of the permission component.
	 * @param pNewValue
	 *            the new value of the property.
	 * @param pIsPersistent
	 *            true, if this property is persistent, false if it is transient.
	 * @param pForce
	 *            whether vetoes are ignored.
	 * @return true if the value was changed.
	 */
	private boolean setPropertyInternal(String pPropertyName, Object pNewValue, boolean pIsPersistent, boolean pForce) {

		// Fetches the old value for both the equality check and the events.
		Object oldValue;
		if (pIsPersistent) {
			oldValue = persistentProperties.get(pPropertyName);
		} else {
			oldValue = transientProperties.get(pPropertyName);
		}

		// Validate and possibly alter new value
		Object newValue = validateValue(pPropertyName, pNewValue);

		// Comparison uses the validated value, so a value that the validator maps to the current
		// one causes no event.
		if (Util.equals(oldValue, newValue)) {
			// nothing to do.
			return false;
		}

		// Fire vetoable change events; a forced change ignores vetoes.
		try {
			if (pForce) {
				try {
					// A forced change ignores a veto, but listeners still see it marked as forced.
					fireVetoableChange(new ForcePropertyChangeEvent(this, pPropertyName, oldValue, newValue));
				} catch (PropertyVetoException e) {
				}
			} else {
				fireVetoableChange(new PropertyChangeEvent(this, pPropertyName, oldValue, newValue));
			}

			// Store the new value
			if (pIsPersistent) {
				// The value is stored before the listeners are notified, so they read the new
				// state.
				persistentProperties.put(pPropertyName, newValue);
			} else {
				transientProperties.put(pPropertyName, newValue);
			}

			firePropertyChange(new PropertyChangeEvent(this, pPropertyName, oldValue, newValue));

			return true;

		} catch (PropertyVetoException e) {
			return false;
		}
	}

	/**
	 * Validate and alter a property value. This method will use the responsible validator, if one exists, and otherwise the default validator, if
	 * it exists. If neither is available the given value is used with no further processing.
	 *
	 * @param pPropertyName
	 *            the property name.
	 * @param pNewValue
	 *            the new property value.
	 * @return the potentially rectified property value.
	 */
	private Object validateValue(String pPropertyName, Object pNewValue) {

		// Validate and possibly alter new value
		ViewConfigValidator validator = validators.get(pPropertyName);
		// A validator for the specific property takes precedence over the default validator.
		if (validator == null) {
			validator = this.defaultValidator;
		}

		if (validator == null) {
			return pNewValue;
		} else {
			return validator.validate(pPropertyName, pNewValue);
		}
	}

	/**
	 * Transforms a property value for persistence using the responsible validator or the default validator.
	 * If neither is available the given value is returned unchanged.
	 */
	@SuppressWarnings("ConstantConditions")
    private Object transformForPersistence(final String propertyName, final Object newValue) {

		// Uses the same validator choice as validateValue: the validator for the property first,
		// then the default.
		ViewConfigValidator validator = validators.get(propertyName);
		if (validator == null) {
			validator = this.defaultValidator;
		}

		if (validator == null) {
			return newValue;
		} else {
			return validator.transformToPersistent(propertyName, newValue);
		}
	}

	// ================================================================================
	// PropertyChange Support
	// ================================================================================

	/**
	 * Returns a user config facade for a PropertyChangeSupport.
	 */
	@Override
	public PropertyChangeFacade getPropertyChangeFacade() {

		// Support and facade are created together on first access, so events fired before that
		// reach no listeners.
		if (propertyChangeSupport == null) {
			propertyChangeSupport = new PropertyChangeSupport(this);
			propertyChangeFacade = new PropertyChangeFacade(propertyChangeSupport);
		}
		return propertyChangeFacade;
	}

	/**
	 * Returns a user config facade for an Vetoable PropertyChangeSupport.
	 */
	@Override
	public VetoableChangeFacade getVetoableChangeFacade() {

		// Vetoable support is created lazily; without it no veto can occur and every change
		// passes.
		if (vetoableChangeSupport == null) {
			vetoableChangeSupport = new LNVetoableChangeSupport(this);
			vetoableChangeFacade = new VetoableChangeFacade(vetoableChangeSupport);
		}
		return vetoableChangeFacade;
	}

	protected void firePropertyChange(PropertyChangeEvent event) {
		if (propertyChangeSupport != null) {
			propertyChangeSupport.firePropertyChange(event);
		}
	}

	protected void fireVetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
		if (vetoableChangeSupport != null) {
			vetoableChangeSupport.fireVetoableChange(event);
		}
	}
}
