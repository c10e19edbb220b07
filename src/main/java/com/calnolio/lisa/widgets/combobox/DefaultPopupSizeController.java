/*
 * Keeps the popup size of a selection field and converts it through a UI scale context.
 * setPopupSize stores a new size built from the given one at the current context and then fires a
 * property change, while getPopupSize builds a fresh size from the stored one at the context
 * passed in.
 */
package com.calnolio.lisa.widgets.combobox;

import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

public class DefaultPopupSizeController extends SelectionField.AbstractPopupSizeController {

    protected UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();

    //default size
    private SelectionField.PopupSize popupSize = new SelectionField.PopupSize(300, 300, 0, 100);

    public DefaultPopupSizeController(int width, int height) {
        // Field initializers run before this body, so the default scale context is already set
        // when this call converts the size and fires its change event.
        setPopupSize(new SelectionField.PopupSize(width, height, 0, 100));
    }

    public DefaultPopupSizeController() {
    }

    @Override
    public SelectionField.PopupSize getPopupSize(UIScaleContext uiScaleContext) {
        // The int cast truncates the scale factor, so 1.5 becomes 1.
        SelectionField.PopupSize retSize = new SelectionField.PopupSize(popupSize.getSize(uiScaleContext).width,
                popupSize.getSize(uiScaleContext).height, popupSize.getXOffset(), (int) uiScaleContext.getScaleFactor());

        return retSize;
    }

    @Override
    public void setPopupSize(SelectionField.PopupSize popupSize) {
        this.popupSize = new SelectionField.PopupSize(popupSize.getSize(uiScaleContext).width,
                popupSize.getSize(uiScaleContext).height, popupSize.getXOffset(), (int) uiScaleContext.getScaleFactor());
        firePropertyChangeEvent();
    }

    @Override
    public void activate() {
    }

    @Override
    public void deactivate() {
    }

    @Override
    public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
        // The stored size is not rescaled here; only later setPopupSize calls use the new context.
        this.uiScaleContext = uiScaleContext;
    }

    @Override
    public UIScaleContext getUIScaleContext() {
        return uiScaleContext;
    }

}
