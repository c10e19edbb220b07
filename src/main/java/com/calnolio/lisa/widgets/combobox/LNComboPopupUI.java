/*
 * Popup-menu delegate that keeps BasicPopupMenuUI behaviour; createUI returns a new instance per
 * component.
 */
package com.calnolio.lisa.widgets.combobox;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPopupMenuUI;

public class LNComboPopupUI extends BasicPopupMenuUI {

    public static ComponentUI createUI(JComponent c) {
        return new LNComboPopupUI();
    }

}
