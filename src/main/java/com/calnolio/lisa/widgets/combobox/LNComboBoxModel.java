/*
 * Combo box model contract that adds property and vetoable change facades and a read-only flag to
 * the Swing ComboBoxModel.
 */
package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.beans.PropertyChangeFacade;
import com.calnolio.lisa.beans.VetoableChangeFacade;

import javax.swing.ComboBoxModel;

public interface LNComboBoxModel extends ComboBoxModel {

    public static final String PROP_SELECTION_CHANGED = "selectionChanged";

    public PropertyChangeFacade getPropertyChangeFacade();

    public VetoableChangeFacade getVetoableChangeFacade();

    /**
     * LNComboBox.setLNComboBoxModel sets this to true while it installs the model, then sets it
     * back to false.
     */
    public void setReadOnly(boolean readOnly);

    public boolean isReadOnly();

    @Override
    public void setSelectedItem(Object item);
}
