/*
 * Swing UI delegate for a TreeSelectionField, built on SelectionFieldUI. It adds tree-specific
 * reserved keys, creates a tree popup configured from the field's settings, and pushes popup
 * changes once the UI is installed. Each method casts the component to TreeSelectionField.
 */
package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.widgets.LNKeyStroke;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * <p>
 * The UI for a {@link TreeSelectionField}.
 * <p>
 */
public class TreeSelectionFieldUI extends SelectionFieldUI {
    public static ComponentUI createUI(JComponent c) {
        return new TreeSelectionFieldUI();
    }

    @Override
    protected void fillReservedKeys(List<LNKeyStroke> keyStrokes) {
        super.fillReservedKeys(keyStrokes);
        TreeSelectionField treeSelectionComboBox = (TreeSelectionField) comboBox;
        // SELECT_UP and SELECT_DOWN are reserved only while the popup is shown and the field has
        // an additional selection handler; otherwise only the parent's reserved keys apply.
        if (treeSelectionComboBox.getAdditionalSelectionHandler() != null
                && isPopupVisible(comboBox)) {
            keyStrokes.add(LNKeyStroke.SELECT_UP);
            keyStrokes.add(LNKeyStroke.SELECT_DOWN);
        }
    }

    @Override
    protected SelectionFieldPopup createSelectionFieldPopup() {
        TreeSelectionField treeSelectionField = (TreeSelectionField) comboBox;
        TreeSelectionPopup treeSelectionPopup = new TreeSelectionPopup(treeSelectionField);
        // Multiple selection and the expansion-menu permission are copied from the field at the
        // moment the popup is created.
        treeSelectionPopup.setMultipleSelectionAllowed(treeSelectionField
                .isMultipleSelectionAllowed());
        if (!treeSelectionField.isShowExpansionMenuActionAllowed()) {
            treeSelectionPopup.disableShowExpansionMenuUserAction();
        }
        return treeSelectionPopup;
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        TreeSelectionField treeSelectionField = (TreeSelectionField) c;
        // Runs after super.installUI so the parent setup is already in place; it is skipped while
        // the field has no model holder.
        if (treeSelectionField.getModelHolder() != null) {
            treeSelectionField.firePopupChanges();
        }
    }

}
