package com.calnolio.lisa.panelwidgets;

import java.util.HashMap;
import java.util.Map;

import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Default-Implementierung für ein PanelModel, das ein simples set/get
 * <Property-Name, Property-Wert>
 * bereitstellt.
 */
public class DefaultPanelModel extends AbstractPanelModel {

    private Map<String, Object> properties = new HashMap<>();

    /**
     * Sets all properties as given from the parameter map.
     * 
     * @param properties The {@link Map} of values to define the properties of this
     *        model.
     */
    public void setAll(@NotNull Map<String, Object> properties) {
        // Each entry goes through set, so a change event fires for every key whose value changed;
        // the order follows the map's iteration order.
        for (var entry : properties.entrySet()) {
            set(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void set(String propertyName, @Nullable Object value) {
        // check, if value has really changed
        if (!Util.equals(properties.put(propertyName, value), value)) {
            firePropertyChange(propertyName);
        }
    }

    @Override
    public Object get(String propertyName) {
        return properties.get(propertyName);
    }

    @Override
    public <T> T getValue(String propertyName) {
        // Unchecked cast; a wrong type parameter fails only later, where the caller uses the
        // value.
        return (T) get(propertyName);
    }

    /**
     * Erstellt ein Duplikat der Properties.
     *
     * @return Kopie der Map mit den Properties
     */
    public Map<String, Object> copyPropertiesMap() {
        // The copy is shallow: the values are shared, and changing the returned map does not
        // change the model.
        return new HashMap<>(properties);
    }
}
