/*
 * Nests a sublist that has its own shortcut inside a root list and sends that shortcut to the root
 * list twice. The callback builds each popup into a new panel and records how many components it
 * got. Equal counts of 3 show that a repeated press adds no second header.
 */
package com.calnolio.lisa.useraction;

import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import ln.base_data.i18n.UIText;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class UserActionListTest {

    /**
     * Runs once before all tests so that the UI texts are in German.
     */
    @BeforeAll
    static void startInGerman() {
        Shown.startInGerman();
    }

    /** Each press of a sublist's shortcut shows its popup with one header above the same entries. */
    @Test
    void theSublistShortcutShowsOneHeaderOnEveryPress() {
        LNKeyStroke stroke = LNKeyStroke.createShortCut(KeyEvent.VK_E);
        UserActionList extras = new UserActionList(UIText.DE("Extras"), stroke);
        extras.add(new AbstractUserAction(null, UIText.DE("Drucken")) {
            @Override
            protected void execute(ActionEvent e) {
            }
        });
        UserActionList list = new UserActionList();
        list.addChildren(extras);
        List<Integer> shownSizes = new ArrayList<>();
        // Only showPopup does anything in this callback: executeUserAction is empty and
        // hasExecuted always returns false.
        UserActionList.ExecutionCallback callback = new UserActionList.ExecutionCallback() {
            @Override
            public void showPopup(UserActionList actionList) {
                // A new panel on each press makes the count reflect this build alone, not
                // leftovers from the previous one.
                LNPanel menu = new LNPanel();
                actionList.buildMenu(menu, UIScalingManagerService.getDefaultUIScaleContext());
                shownSizes.add(menu.getComponentCount());
            }

            @Override
            public void executeUserAction(UserAction action) {
            }

            @Override
            public boolean hasExecuted() {
                return false;
            }
        };
        // The stroke goes to the root list, and the sublist with that shortcut comes back through
        // showPopup.
        list.executeUserAction(stroke, callback);
        list.executeUserAction(stroke, callback);
        assertEquals(List.of(3, 3), shownSizes); // the header, its separator and the action
    }
}
