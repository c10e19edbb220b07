/*
 * Combo box model whose item list can be replaced, with optional activation hooks that do nothing
 * by default.
 */
package com.calnolio.lisa.widgets.combobox;

import java.util.List;

public interface MutableLNComboBoxModel extends LNComboBoxModel {
    void setItemList(List<?> list);


    default void activate() {
    }

    default void deactivate() {
    }
}
