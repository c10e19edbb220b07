/*
 * A form panel for editing an AnyName: the user picks one of the AnyName.InternalType values from
 * a list and edits the inner value in a DataField. The current AnyName is cached in a field and
 * rebuilt from the selected type and the field's value whenever either one changes. Each rebuild
 * fires PROPERTY_LOCALIZABLE_DATA_CHANGED with the old and new name. setData detaches the
 * selection listener while it sets the list, so that the listener's conversion and rebuild do not
 * run, and then stores the given name directly.
 */
package com.calnolio.lisa.widgets.field.datafield.any;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.combobox.DefaultLNComboBoxModel;
import com.calnolio.lisa.widgets.combobox.LNComboBoxModel;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;
import com.calnolio.lisa.widgets.field.datafield.DataField;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import java.awt.Component;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import ln.base_data.IconService;
import ln.base_data.i18n.AnyName;
import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;
import ln.base_data.other.UserDefinedDataType;

/**
 * A panel that allows selecting the type and value of an AnyName object.
 */
public class AnyNameSelectionPanel extends InnerFormPanel {

    /**
     * PropertyChangeEvent that gets fired when the data of the AnyName object changes
     */
    public static final String PROPERTY_LOCALIZABLE_DATA_CHANGED = "localizableDataChanged";

    /**
     * The list offers every InternalType value.
     */
    private final LNComboBoxModel comboModel = new DefaultLNComboBoxModel(AnyName.InternalType.values());
    private final ListSelectionField typeList = new ListSelectionField(comboModel);
    private final DataField dataField;
    /**
     * Kept in a field so that the same listener instance can be removed and added again around
     * setData.
     */
    private final PropertyChangeListener selectionListener;

    /**
     * Cached result that getData returns; it starts as NIL and changes only in updateName and
     * setData.
     */
    private transient AnyName name = AnyName.NIL;

    /**
     * Creates a new AnyNameSelectionPanel
     *
     * @param uiContext Context in which the panel should be created
     */
    public AnyNameSelectionPanel(final UIContext uiContext) {
        super();

        dataField = new DataField(uiContext, UserDefinedDataType.NIL);
        // A value edit rebuilds the name with the type currently selected in the list.
        dataField.addPropertyChangeListener("dataChanged", evt -> {
                updateName((AnyName.InternalType) comboModel.getSelectedItem());
        });
        selectionListener = evt -> {
            AnyName.InternalType internalType = (AnyName.InternalType) evt.getNewValue();
            // A null selection is ignored, so the value and the name stay as they were.
            if (internalType != null) {
                // Converts the existing value into the new type's data type before the name is
                // rebuilt from it.
                dataField.setData(internalType.getType().convert(dataField.getData()));
                updateName(internalType);
            }
        };

        typeList.setRenderer(new InternalTypeCellRenderer());
        typeList.activate();

        addModelListener();

        buildLayout();
    }

    /**
     * Returns the data displayed by this panel, intended to be used to get the selected data entered by the user.
     *
     * @return The AnyName
     */
    public AnyName getData() {
        return name;
    }

    /**
     * Sets the AnyName for this panel that the user can read / select.
     *
     * @param newName The new AnyName that this panel shall display
     */
    public void setData(AnyName newName) {
        // An equal name leaves everything untouched and fires no event.
        if (!name.equals(newName)) {
            AnyName.InternalType type = newName.getInternalType();
            // Without detaching, selecting the type would convert the old value and build a name
            // from it before the real value is set.
            removeModelListener();
            comboModel.setSelectedItem(type);
            addModelListener();
            dataField.setData(newName.getInternalValue());
            // Assigned last, so getData returns newName itself even if setting the field value
            // rebuilt the name in between; this assignment fires no event.
            name = newName;
        }
    }

    private void updateName(AnyName.InternalType type) {
        AnyName oldName = name;
        // The name is always rebuilt from the given type and the field's current value, for
        // example after a type switch and conversion.
        name = type.build(dataField.getData());

        firePropertyChange(PROPERTY_LOCALIZABLE_DATA_CHANGED, oldName, name);
    }

    private void buildLayout() {
        FormLayout layout = FormLayout.createEmbeddedDefault(this);

        layout.add(0, 0, LNLabel.createCaption(UIText.DE("Interner Datentyp:")), FormAlignment.LABEL_WEST);
        layout.add(1, 0, typeList);

        layout.add(0, 1, LNLabel.createCaption(UIText.DE("Wert:")), FormAlignment.LABEL_WEST);
        layout.add(1, 1, dataField);

        // Only the value field's row and column grow when there is extra space; the caption labels
        // and the type list keep their size.
        layout.addRowToFillIfSpaceAvailable(dataField);
        layout.addColumnToFillIfSpaceAvailable(dataField);

    }

    private void addModelListener() {
        this.comboModel.getPropertyChangeFacade()
                .addPropertyChangeListener("selectionChanged", selectionListener);
    }

    private void removeModelListener() {
        this.comboModel.getPropertyChangeFacade()
                .removePropertyChangeListener("selectionChanged", selectionListener);
    }

    /**
     * Renderer for drop down field to display types.
     */
    private static class InternalTypeCellRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                      boolean cellHasFocus) {
            // The superclass call sets the selection colours and focus state on this label; the
            // text and icon are then replaced and the same label is returned.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            AnyName.InternalType internalType = (AnyName.InternalType) value;
            // NIL has no data type of its own, so it gets an empty icon and the fixed text NIL;
            // other entries show their type's symbol and UI name.
            if (internalType == AnyName.InternalType.NIL) {
                setIcon(IconService.get().createIcon(Symbol.EMPTY_16));
                setText(DisplayDataFormatContextManager.toDisplayString(UIName.DE("NIL")));
            } else {
                setIcon(IconService.get().createIcon(internalType.getType().getSymbol()));
                setText(DisplayDataFormatContextManager.toDisplayString(internalType.getType().getUIName()));
            }
            return this;
        }
    }
}
