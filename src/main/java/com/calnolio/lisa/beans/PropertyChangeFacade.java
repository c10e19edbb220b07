/*
 * Exposes only listener registration on a PropertyChangeSupport, so holders of the facade can
 * subscribe and unsubscribe but cannot fire events. Each method forwards to the wrapped support
 * and does nothing if the facade was constructed with null.
 */
package com.calnolio.lisa.beans;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Ein Wrapper um {@link PropertyChangeSupport}, der nur das An- und Abmelden von Listenern anbietet.
 */
public class PropertyChangeFacade {
    private PropertyChangeSupport propertyChangeSupport;

    public PropertyChangeFacade(PropertyChangeSupport propertyChangeSupport) {
        this.propertyChangeSupport = propertyChangeSupport;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (propertyChangeSupport != null) {
            propertyChangeSupport.addPropertyChangeListener(listener);
        }
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        if (propertyChangeSupport != null) {
            propertyChangeSupport.removePropertyChangeListener(listener);
        }
    }

    /**
     * Named registration limits the listener to events for that one property name. To remove it,
     * use the named remove call with the same name.
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        if (propertyChangeSupport != null) {
            propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
        }
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        if (propertyChangeSupport != null) {
            propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
        }
    }
}
