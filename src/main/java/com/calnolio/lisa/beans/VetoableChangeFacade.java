/*
 * Exposes only listener registration on a VetoableChangeSupport, so holders of the facade can add
 * or remove veto listeners but cannot fire changes. Each method forwards to the wrapped support
 * and does nothing if the facade was constructed with null.
 */
package com.calnolio.lisa.beans;

import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

/**
 * Ein Wrapper um {@link VetoableChangeSupport}, der nur das An- und Abmelden von Listenern anbietet.
 */
public class VetoableChangeFacade {
    private VetoableChangeSupport vetoableChangeSupport;

    public VetoableChangeFacade(VetoableChangeSupport vetoableChangeSupport) {
        this.vetoableChangeSupport = vetoableChangeSupport;
    }

    public void addVetoableChangeListener(VetoableChangeListener listener) {
        if (vetoableChangeSupport != null) {
            vetoableChangeSupport.addVetoableChangeListener(listener);
        }
    }

    public void removeVetoableChangeListener(VetoableChangeListener listener) {
        if (vetoableChangeSupport != null) {
            vetoableChangeSupport.removeVetoableChangeListener(listener);
        }
    }

    public void removeVetoableChangeListener(String propertyName, VetoableChangeListener listener) {
        if (vetoableChangeSupport != null) {
            vetoableChangeSupport.removeVetoableChangeListener(propertyName, listener);
        }
    }

    /**
     * A named listener is consulted only for changes to that property. Remove it with the named
     * overload using the same name.
     */
    public void addVetoableChangeListener(String propertyName, VetoableChangeListener listener) {
        if (vetoableChangeSupport != null) {
            vetoableChangeSupport.addVetoableChangeListener(propertyName, listener);
        }
    }
}
