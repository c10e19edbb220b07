/*
 * Keeps one component width in the user view config under the key given at construction, takes the
 * config from the UIController singleton when created, and forwards changes of that single
 * property to its own listeners while it is active.
 */
package com.calnolio.lisa.application.viewconfig;

import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.widgets.util.ComponentWidthController;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class UserViewConfigComponentWidthController extends ComponentWidthController.AbstractComponentWidthController implements PropertyChangeListener {

    private static final int defaultWidth = 120;
    private static final int minWidth = 40;
    private static final int maxWidth = 300;

    private UserViewConfig userViewConfig = UIController.getInstance().getUserViewConfig();

    private String propertyName;

    public UserViewConfigComponentWidthController(String propertyName) {
        this.propertyName = propertyName;
    }

    @Override
    public int getWidth() {
        Integer width = (Integer) userViewConfig.getProperty(propertyName);
        // Unset widths read as 120.
        return width == null ? defaultWidth : width;
    }

    @Override
    public void setWidth(int width) {
        // Clamps to the range 40 to 300: setWidth(20) stores 40, setWidth(350) stores 300 and
        // setWidth(150) stores 150.
        if (width <= minWidth) {
            userViewConfig.setProperty(propertyName, minWidth);
        } else if (width >= maxWidth) {
            userViewConfig.setProperty(propertyName, maxWidth);
        } else {
            userViewConfig.setProperty(propertyName, width);
        }
    }

    @Override
    public void activate() {
        userViewConfig.getPropertyChangeFacade().addPropertyChangeListener(propertyName, this);
        // Fires once right after registering, so listeners pick up the current width without
        // waiting for a change.
        firePropertyChangeEvent();
    }

    @Override
    public void deactivate() {
        userViewConfig.getPropertyChangeFacade().removePropertyChangeListener(propertyName, this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        firePropertyChangeEvent();
    }
}
