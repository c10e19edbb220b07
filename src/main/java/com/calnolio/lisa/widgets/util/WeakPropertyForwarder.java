/*
 * Forwards property or vetoable change events for one property to a listener held only through a
 * weak reference, so registering on a source does not keep that listener reachable. The forwarder
 * registers itself on the source, and each incoming event resolves the reference first. Once the
 * listener has been collected, the next event unregisters the forwarder from its source and clears
 * its state, and all later events are dropped.
 */
package com.calnolio.lisa.widgets.util;

import com.calnolio.lisa.beans.PropertyChangeFacade;
import com.calnolio.lisa.beans.VetoableChangeFacade;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.lang.ref.WeakReference;

/**
 * Weak property forwarder.
 */
class WeakPropertyForwarder implements PropertyChangeListener, VetoableChangeListener {
    private PropertyChangeFacade propertySource;
    private VetoableChangeFacade vetoableSource;
    private String propertyName;
    /**
     * Raw reference shared by both registration kinds; each callback casts the referent to the
     * listener type it needs.
     */
    private WeakReference listenerRef;

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Resolving can unregister this forwarder as a side effect; a null result means the
        // listener is gone and the event is ignored.
        PropertyChangeListener listener = (PropertyChangeListener) resolveListener();
        if (listener != null) {
            listener.propertyChange(evt);
        }
    }

    @Override
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        VetoableChangeListener listener = (VetoableChangeListener) resolveListener();
        if (listener != null) {
            listener.vetoableChange(evt);
        }
    }

    /**
     * Register this forwarder for the given property on the given source; events are forwarded to the given listener as long as it is reachable.
     */
    void listen(PropertyChangeFacade source, String property, PropertyChangeListener listener) {
        this.propertySource = source;
        this.propertyName = property;
        this.listenerRef = new WeakReference(listener);
        source.addPropertyChangeListener(property, this);
    }

    void listenVetoable(VetoableChangeFacade source, String property, VetoableChangeListener listener) {
        this.vetoableSource = source;
        this.propertyName = property;
        this.listenerRef = new WeakReference(listener);
        source.addVetoableChangeListener(property, this);
    }

    /**
     * Returns the live listener or null; the first null after collection removes this forwarder
     * from both sources and clears the fields, so later calls return null at the early check.
     */
    private Object resolveListener() {
        if (listenerRef == null)
            return null;

        Object listener = listenerRef.get();
        if (listener == null) {
            // auto unregister when the listener has been discarded
            if (propertySource != null) {
                propertySource.removePropertyChangeListener(propertyName, this);
                propertySource = null;
            }

            if (vetoableSource != null) {
                vetoableSource.removeVetoableChangeListener(propertyName, this);
                vetoableSource = null;
            }

            propertyName = null;
            listenerRef = null;
        }

        return listener;
    }
}
