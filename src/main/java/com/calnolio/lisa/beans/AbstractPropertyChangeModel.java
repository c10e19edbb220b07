/*
 * Gives subclasses bound and constrained property support that is created lazily. The first call
 * to a get...Facade method creates the support object and the facade that wraps it. The matching
 * fire method delivers events only after that has happened. Until a caller asks for a facade,
 * firing does nothing, so changes raised before anyone could have registered are dropped, not
 * queued.
 */
package com.calnolio.lisa.beans;

import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

public abstract class AbstractPropertyChangeModel {

    private PropertyChangeSupport propertyChangeSupport = null;
    private PropertyChangeFacade propertyChangeFacade = null;

    private LNVetoableChangeSupport vetoableChangeSupport = null;
    private VetoableChangeFacade vetoableChangeFacade = null;

    public VetoableChangeFacade getVetoableChangeFacade() {
        if (vetoableChangeSupport == null) {
            vetoableChangeSupport = new LNVetoableChangeSupport(this);
            vetoableChangeFacade = new VetoableChangeFacade(vetoableChangeSupport);
        }
        return vetoableChangeFacade;
    }

    public PropertyChangeFacade getPropertyChangeFacade() {
        if (propertyChangeSupport == null) {
            propertyChangeSupport = new PropertyChangeSupport(this);
            propertyChangeFacade = new PropertyChangeFacade(propertyChangeSupport);
        }
        return propertyChangeFacade;
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (propertyChangeSupport != null) {
            propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Any PropertyVetoException from the support object propagates to the caller. When no veto
     * support exists yet, the method returns normally.
     */
    protected void fireVetoableChange(String propertyName, final Object oldValue, final Object newValue)
        throws PropertyVetoException {
        if (vetoableChangeSupport != null) {
            vetoableChangeSupport.fireVetoableChange(propertyName, oldValue, newValue);
        }
    }
}
