package com.calnolio.lisa.beans;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeListenerProxy;
import java.beans.VetoableChangeSupport;

/**
 * A {@link VetoableChangeSupport} that also propagates a {@link ForcePropertyChangeEvent} whose old and new values are
 * equal; any other event behaves as in {@link VetoableChangeSupport}.
 */
public class LNVetoableChangeSupport extends VetoableChangeSupport {

    public LNVetoableChangeSupport(Object sourceBean) {
        super(sourceBean);
    }

    /**
     * A veto of a forced event is thrown at once, no revert event is sent to the listeners already asked.
     */
    @Override
    public void fireVetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
        // The base class drops an event whose old and new values are equal, so it handles only
        // events that are not forced.
        if (!(event instanceof ForcePropertyChangeEvent)) {
            super.fireVetoableChange(event);
            return;
        }
        // A forced event reaches listeners for all properties and proxies registered for the
        // event's property name. A veto propagates from the listener that threw it.
        for (VetoableChangeListener listener : getVetoableChangeListeners()) {
            if (listener instanceof VetoableChangeListenerProxy proxy) {
                if (proxy.getPropertyName().equals(event.getPropertyName())) {
                    proxy.vetoableChange(event);
                }
            } else {
                listener.vetoableChange(event);
            }
        }
    }
}
