package com.calnolio.lisa.application.viewconfig;

/**
 * Registered for one key of a ViewConfig; checks values for that key and turns them into a form
 * that can be saved.
 */
public interface ViewConfigValidator {

    /**
     * Validates the given key and value.
     * This <code>ViewConfigValidator</code> is registered at the <code>ViewConfig</code> for the given key.
     * @param key   the key
     * @param value the value
     * @return the validated value
     */
    Object validate(String key, Object value);

    /**
     * Transforms the given key and value to an object which will be serialized.
     * This <code>ViewConfigValidator</code> is registered at the <code>ViewConfig</code> for the given key.
     * @param key   the key
     * @param value the value
     * @return the transformed object which can be serialized when saving this <code>ViewConfig</code>
     */
    Object transformToPersistent(String key, Object value);

    /**
     * Base class that saves values unchanged; subclasses only have to implement validate.
     */
    abstract class AbstractImplementation implements ViewConfigValidator {

        /**
         * @inheritDoc
         * <p>By default the given object is returned without any changes.</p>
         */
        @Override
        public Object transformToPersistent(String key, Object value) {
            return value;
        }
    }
}
