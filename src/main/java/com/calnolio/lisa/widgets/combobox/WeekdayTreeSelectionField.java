/*
 * A SimpleTreeSelectionField filled from the given node list, with an empty validator, a fixed
 * title, and a fixed popup size set through a default size controller.
 */
package com.calnolio.lisa.widgets.combobox;

import java.util.List;

import ln.base_data.i18n.UIName;

public class WeekdayTreeSelectionField extends SimpleTreeSelectionField {


    /**
     *
     * @param nodeList the list to be shown
     */
    public WeekdayTreeSelectionField(List nodeList) {
        super(new SelectionFieldValidator.EmptyValidator(), UIName.DE("Wochentage"), false);
        initSelectionField(nodeList);

        SelectionField.PopupSizeController popupSizeController = new DefaultPopupSizeController();
        SelectionField.PopupSize popupSize = new SelectionField.PopupSize(200, 200, 0, 100);
        popupSizeController.setPopupSize(popupSize);
        setPopupSizeController(popupSizeController);

    }
}
