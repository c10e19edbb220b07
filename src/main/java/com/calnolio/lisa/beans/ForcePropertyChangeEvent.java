package com.calnolio.lisa.beans;

import java.beans.PropertyChangeEvent;

/**
 * The ForcePropertyChangeEvent indicates, that a PropertyChangeEvent should be propagated
 * even if the old and new Values are the same. This can not be done with 
 * {@link java.beans.PropertyChangeSupport#firePropertyChange(String, Object, Object)}, because
 * this method compares the old and new values before firing the event.
 */
public class ForcePropertyChangeEvent extends PropertyChangeEvent {

    /**
     * Carries no extra state; only its type tells listeners to propagate the event even when old
     * and new values are equal.
     */
    public ForcePropertyChangeEvent(Object source, String propertyName, Object oldValue,
            Object newValue) {
        super(source, propertyName, oldValue, newValue);
    }

}
