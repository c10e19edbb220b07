/*
 * Lets the user pick a row format from the choosable formats supplied by Resources. The listed
 * items are RowFormatResource objects copied once at construction. The selection, however, lives
 * in a SelectionModel as an integer row format ID. Reading the selection looks the ID up through
 * Resources, and writing a resource stores its ID. The selection model is either a
 * DefaultSelectionModel or a PanelSelectionModel bound to a panel model and key. Its change
 * notifications are relayed as a selected-item change and an LN property change, and a custom
 * renderer shows each resource by name.
 */
package com.calnolio.lisa.widgets;

import com.calnolio.lisa.panelwidgets.PanelModel;
import com.calnolio.lisa.selection.DefaultSelectionModel;
import com.calnolio.lisa.selection.PanelSelectionModel;
import com.calnolio.lisa.selection.SelectionModel;
import com.calnolio.lisa.selection.SelectionModelListener;
import com.calnolio.lisa.util.Resources;
import com.calnolio.lisa.util.resources.RowFormatResource;
import com.calnolio.lisa.widgets.combobox.AbstractLNComboBoxModel;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;
import com.calnolio.lisa.widgets.combobox.MutableLNComboBoxModel;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import ln.base_data.Data;
import ln.base_data.text.TextBlock;
import ln.base_log.Logger;

/**
 * UI component to select a row format
 */
public class RowFormatChooser extends ListSelectionField {

    /**
     * The super call applies the selection colours first; only the text is replaced afterwards. A
     * null value shows as empty text. A value that is not a resource is logged as a warning and
     * shown with an "Error: " prefix.
     */
    private ListCellRenderer cellRenderer = new DefaultListCellRenderer() {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            if (value == null) {
                setText("");
            } else if (value instanceof RowFormatResource) {
                setText(((RowFormatResource) value).getName());
            } else {
                Logger.warning((Data) TextBlock.safeValueOf(value.toString()));
                setText("Error: " + value);
            }

            return this;
        }
    };


    /**
     * Constructs a row format chooser backed by a default selection model.
     */
    public RowFormatChooser() {
        super(new RowFormatComboBoxModel(Resources.getInstance().getChoosableRowFormats(), new DefaultSelectionModel()));
        setRenderer(cellRenderer);
        activate();
    }

    /**
     * Constructs a row format chooser with the given panel model and selection key.
     *
     * @param panelModel   the panel model
     * @param selectionKey the selection key
     */
    public RowFormatChooser(PanelModel panelModel, String selectionKey) {
        super(new RowFormatComboBoxModel(Resources.getInstance().getChoosableRowFormats(), new PanelSelectionModel(panelModel, selectionKey)));
        setRenderer(cellRenderer);
        activate();
    }

    /**
     * Swaps in a new model bound to the given panel model and key; the renderer set by the
     * constructor stays in place.
     */
    public void initSelectionField(PanelModel panelModel, String selectionKey) {
        setLNComboBoxModel(new RowFormatComboBoxModel(Resources.getInstance().getChoosableRowFormats(), new PanelSelectionModel(panelModel, selectionKey)));
    }

    /**
     * Sets the selected row format ID.
     *
     * @param pRowFormatID the row format resource ID
     */
    public void setSelectedRowFormatID(int pRowFormatID) {
        // IDs of zero or below clear the selection. Example: 0 stores null, while 7 stores 7.
        Integer id = pRowFormatID > 0 ? pRowFormatID : null;
        getOriginalModel().setSelectedItem(id);
    }

    /**
     * Returns the selected row format ID.
     *
     * @return the row format resource ID
     */
    public int getSelectedRowFormatID() {
        // Returns -1 when nothing is selected; otherwise the ID of the resource that Resources
        // maps the stored ID to.
        RowFormatResource rfr = (RowFormatResource) getOriginalModel().getSelectedItem();
        if (rfr == null) {
            return -1;
        }
        return rfr.getRowFormatID();
    }

    private static class RowFormatComboBoxModel extends AbstractLNComboBoxModel implements MutableLNComboBoxModel, SelectionModelListener {
        private RowFormatResource[] rowFormats;
        private SelectionModel selectionModel;

        private RowFormatComboBoxModel(RowFormatResource[] rowFormats, SelectionModel selectionModel) {
            // The array is copied, so the listed formats do not change if the caller's array does.
            this.rowFormats = Arrays.copyOf(rowFormats, rowFormats.length);

            this.selectionModel = selectionModel;
            // Registers itself so that selection changes made elsewhere, for example in the panel
            // model, are relayed to the combo box.
            this.selectionModel.addSelectionModelListener(this);
        }

        /**
         * Activation, deactivation and setItemList are ignored: the list is fixed to the copied
         * array.
         */
        @Override
        public void activate() {
            // Do nothing
        }

        @Override
        public void deactivate() {
            // Do nothing
        }

        @Override
        public void setItemList(List pItemList) {
            // Do nothing
        }

        @Override
        public void setSelectedItem(Object anItem) {
            if (isReadOnly()) {
                return;
            }
            // A resource is stored as its ID. An Integer or null passes through unchanged, which
            // is how setSelectedRowFormatID stores its value.
            if (anItem instanceof RowFormatResource) {
                anItem = ((RowFormatResource) anItem).getRowFormatID();
            }
            selectionModel.setSelection(anItem);
        }

        @Override
        public Object getSelectedItem() {
            // The stored selection must be an Integer or null; any other type fails at this cast.
            Integer selection = (Integer) selectionModel.getSelection();

            if (selection == null) {
                return null;
            }

            // The resource is fetched through Resources on every call rather than taken from the
            // copied array.
            return Resources.getInstance().getRowFormatResource(selection);
        }

        @Override
        public int getSize() {
            return rowFormats.length;
        }

        @Override
        public Object getElementAt(int index) {
            return rowFormats[index];
        }

        @Override
        public void selectionChanged(Object pOldSelection, Object pNewSelection, Object pOldSelectionObject) {
            // The selected-item change updates the combo box display. The property change carries
            // the new resource as its new value and null as its old value.
            fireSelectedItemChanged(this);

            //Send a LNPropertyChange like in LNComboBoxModel, so that a LNPropertyChangeHandler will detect a change
            fireLNPropertyChange("selectionChanged", null, getSelectedItem());
        }
    }
}
