/*
 * Reads and writes one selection field popup size in the user view config under a fixed key, and
 * relays changes of that key to its own listeners while it is active. Reads scale the stored size
 * with the context passed in, while writes use the context last given through the constructor or
 * uiScaleContextChanged.
 */
package com.calnolio.lisa.application.viewconfig;

import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.widgets.combobox.SelectionField;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class UserViewConfigSelectionFieldPopupSizeController extends SelectionField.AbstractPopupSizeController implements PropertyChangeListener {

    private static final int minSize = 50;

    private final UserViewConfig userViewConfig;

    private final String propertyName;

    private UIScaleContext uiScaleContext;

    public UserViewConfigSelectionFieldPopupSizeController(String propertyName, UIScaleContext uiScaleContext) {
        this.userViewConfig = UIController.getInstance().getUserViewConfig();
        this.propertyName = propertyName;
        this.uiScaleContext = uiScaleContext;
    }

    @Override
    public SelectionField.PopupSize getPopupSize(UIScaleContext scaleContext) {
        // Each dimension is raised to at least 50, so a stored width of 30 is returned as 50,
        // while a stored 200 stays 200.
        int width = Math.max(minSize, userViewConfig.getSelectionFieldPopupSize(propertyName).getSize(scaleContext).width);
        int height = Math.max(minSize, userViewConfig.getSelectionFieldPopupSize(propertyName).getSize(scaleContext).height);
        // The x offset is taken as stored and is not subject to the minimum.
        int xOffset = userViewConfig.getSelectionFieldPopupSize(propertyName).getXOffset();

        // The scale factor comes from the given context, narrowed to int by the cast.
        return new SelectionField.PopupSize(width, height, xOffset, (int) scaleContext.getScaleFactor());
    }

    @Override
    public void setPopupSize(SelectionField.PopupSize size) {
        // Uses the context held in the field, so uiScaleContextChanged must have been called after
        // a scale change for the stored width and height to match it.
        userViewConfig.setSelectionFieldPopupSize(propertyName, size, uiScaleContext);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        firePropertyChangeEvent();
    }

    @Override
    public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
        this.uiScaleContext = uiScaleContext;
    }

    @Override
    public UIScaleContext getUIScaleContext() {
        return uiScaleContext;
    }

    @Override
    public void activate() {
        userViewConfig.getPropertyChangeFacade().addPropertyChangeListener(propertyName, this);
        // Fires once after registering so listeners read the current size immediately.
        firePropertyChangeEvent();
    }

    @Override
    public void deactivate() {
        userViewConfig.getPropertyChangeFacade().removePropertyChangeListener(propertyName, this);
    }
}
