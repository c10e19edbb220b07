package com.calnolio.lisa.report;

import com.calnolio.lisa.useraction.UserActionList;

/**
 * Controller for populating the user action list of a hyperlink popup.
 *
 */
public interface SimpleTableHyperlinkPopupController {

    /**
     * Fill the user action list
     *
     * @param userActionList user action list to be filled
     * @param references     hyperlink references
     */
    void fillUserActionList(UserActionList userActionList, String[] references);
}
