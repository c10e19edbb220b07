package com.calnolio.lisa.widgets.combobox;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * UI delegate of {@link ListSelectionField}
 */
public class ListSelectionFieldUI extends SelectionFieldUI {

    /**
     * Returns a new instance of ListSelectionFieldUI.
     *
     * @param c a component
     * @return an instance of ListSelectionFieldUI
     */
    public static ComponentUI createUI(JComponent c) {
        return new ListSelectionFieldUI();
    }

    @Override
    protected SelectionFieldPopup createSelectionFieldPopup() {
        // The cast relies on this delegate being installed only on a ListSelectionField.
        return new ListSelectionFieldPopup((ListSelectionField) comboBox);
    }

}
