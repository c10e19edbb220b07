package com.calnolio.lisa.widgets.processlogger;

/**
 * Defines operations which can be automatically logged by a {@link TrackableProcessLogElement}
 */
public interface TrackableLoggableElement {

    /**
     * ID of the currently logged element
     */
    long getID();

    /**
     * Reference on a {@link TrackableProcessLogElement}
     */
    ProcessLogElement getParent();

    /**
     * Used to recreate parents after deserialization
     */
    void updateParent(ProcessLogElement newParentInstance);

    boolean isRoot();

    /**
     * ID of the parent element
     */
    long getParentID();

    /**
     * Log this element. Only implemented by {@link TrackableProcessLogElement}, this is not needed in standard LogElements, since a primary function to serialize LogElements is already provided.
     */
    void log();

    /**
     * Attribute name marking a root entry.
     */
    static final String ROOT = "isRoot";
}
