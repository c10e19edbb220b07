package com.calnolio.lisa.widgets.util;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Holds the width a user gave a resizable component, and tells listeners when it changes.
 */
public interface ComponentWidthController {
    /**
     * The name of the property whose change tells that the width changed.
     */
    String PROPERTY_WIDTH = "width";

    int getWidth();

    void setWidth(int width);

    /**
     * Starts following where the width is kept.
     */
    void activate();

    void deactivate();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    /**
     * Keeps the listeners; subclasses tell them of a change of the width by {@link #firePropertyChangeEvent()}.
     */
    abstract class AbstractComponentWidthController implements ComponentWidthController {
        /**
         * Built with this controller as the source, so events report the controller.
         */
        private final PropertyChangeSupport support = new PropertyChangeSupport(this);

        @Override
        public void addPropertyChangeListener(PropertyChangeListener listener) {
            // Listeners join for the width property only, and removal must name the same property,
            // as the next method does.
            support.addPropertyChangeListener(PROPERTY_WIDTH, listener);
        }

        @Override
        public void removePropertyChangeListener(PropertyChangeListener listener) {
            support.removePropertyChangeListener(PROPERTY_WIDTH, listener);
        }

        /**
         * Tells the listeners the current width.
         */
        protected void firePropertyChangeEvent() {
            // With null as the old value, PropertyChangeSupport fires every time, even when the
            // width is unchanged, so listeners may get repeats.
            support.firePropertyChange(PROPERTY_WIDTH, null, getWidth());
        }
    }
}
