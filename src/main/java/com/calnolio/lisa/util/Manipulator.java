package com.calnolio.lisa.util;

/**
 * A manipulator for an object of a particular type.
 */
public interface Manipulator<T> {
    /**
     * Changes the given object in place.
     */
    void manipulate(T data);
}
