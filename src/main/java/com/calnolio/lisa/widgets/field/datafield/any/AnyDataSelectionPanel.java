/*
 * A form panel for editing an AnyData value: the user picks a data type in a tree selection field
 * and edits the value in a DataField below it. Picking a type converts the current value to that
 * type. Editing the value, picking a type or clicking the delete button writes to the DataField.
 * The DataField's content is the panel's only state, and getData wraps it in an AnyData on each
 * call. Value edits and type picks fire PROPERTY_ANY_DATA_CHANGED so that a surrounding window can
 * react, for example by resizing.
 */
package com.calnolio.lisa.widgets.field.datafield.any;

import com.calnolio.lisa.selection.SelectionException;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.combobox.TreeSelectionFieldModel;
import com.calnolio.lisa.widgets.combobox.TreeSelectionFieldTreePath;
import com.calnolio.lisa.widgets.field.datafield.DataField;
import com.calnolio.lisa.widgets.field.datafield.datatype.DataTypeSelectionField;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.UIText;
import ln.base_data.other.AnyData;
import ln.base_data.other.Symbol;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.Text;

/**
 * A panel that allows selecting the data type an AnyData object.
 */
public class AnyDataSelectionPanel extends InnerFormPanel {

    /**
     * Type chooser; its selection listener rewrites dataField's value, so a type and the value
     * shown always belong together after a pick.
     */
    private final DataTypeSelectionField typeField = new DataTypeSelectionField();
    private final LNButton deleteButton = LNButton.createToolbarButton(Text.NIL, Symbol.DELETE_16, UIText.DE("Löschen"));
    /**
     * Holds the value being edited; getData reads it, and no separate AnyData is cached in this
     * panel.
     */
    private final DataField dataField;
    /**
     * PropertyChangeEvent that gets fired when the data of the AnyData object changes
     */
    public static final String PROPERTY_ANY_DATA_CHANGED = "anyDataChanged";

    /**
     * Creates a new AnyDataSelectionPanel.
     *
     * @param uiContext Context for the panel
     */
    public AnyDataSelectionPanel(UIContext uiContext) {
        super();
        // Starts with UserDefinedDataType.NIL until setData or a type pick replaces the content.
        dataField = new DataField(uiContext, UserDefinedDataType.NIL);
        // Re-fires the field's own change as the panel's event, with null as the old value and a
        // freshly wrapped AnyData as the new one.
        dataField.addPropertyChangeListener("dataChanged",
                evt -> firePropertyChange(PROPERTY_ANY_DATA_CHANGED, null, getData()));
        typeField.getTreeSelectionFieldModel()
                .setSelectionValidator(new DataTypeSelectionField.DataTypeSelectionValidator(
                        typeField.getTreeSelectionFieldModel()) {

                    @Override
                    public void checkSelection(TreeSelectionFieldTreePath selectionFieldTreePath)
                            throws SelectionException {
                        // The inherited checks run first; only a selection they accept reaches the
                        // AnyData-specific rule below.
                        super.checkSelection(selectionFieldTreePath);

                        // The model turns the tree path back into the object behind it, which is
                        // cast to DataType here.
                        DataType selectedDataType = (DataType) getTreeSelectionFieldModel().toObject(selectionFieldTreePath);
                        try {
                            // AnyData.TYPE itself is refused as the inner type, so an AnyData
                            // never gets the AnyData type chosen through this field.
                            if (selectedDataType.equals(AnyData.TYPE)) {
                                throw new SelectionException(
                                        UIText.DE("Der Datentyp 'Beliebig' kann nicht gewählt werden!"));
                            }
                        } catch (SelectionException se) {
                            throw passThroughSelectionException(se);
                        }
                    }

                    private static SelectionException passThroughSelectionException(SelectionException se) {
                        return se;
                    }
                });

        // On each type change the existing value is converted rather than discarded, so input the
        // new type can take over is kept.
        typeField.getTreeSelectionFieldModel().addSelectionListener(
                new TreeSelectionFieldModel.SelectionListener() {
                    @Override
                    public void selectionChanged(TreeSelectionFieldTreePath oldSelectionPath,
                                                 TreeSelectionFieldTreePath newSelectionPath) {
                        Data oldData = dataField.getData();
                        dataField.setData(typeField.getSelectedDataType().convert(oldData));
                        // The old raw Data is passed as the old value and the new AnyData as the
                        // new one.
                        firePropertyChange(PROPERTY_ANY_DATA_CHANGED, oldData, getData());
                    }
                });
        typeField.activate();
        buildLayout();
    }

    /**
     * Returns the AnyData object that this panel currently displays as selected by the user
     *
     * @return Selected data
     */
    public AnyData getData() {
        // The AnyData is built on each call from whatever the DataField holds now.
        return AnyData.valueOf(dataField.getData());
    }

    /**
     * Sets the AnyData this panel shows / that the user can select
     *
     * @param newData New AnyData
     */
    public void setData(AnyData newData) {
        TreeSelectionFieldModel typeFieldModel = typeField.getTreeSelectionFieldModel();
        // The type is selected before the value is set: the selection listener may convert the
        // previous value, and the next line then overwrites it with the value from newData, so
        // newData's value is what remains.
        typeFieldModel.setSelection(typeFieldModel.toTreePath(newData.getData().getDataType()));
        dataField.setData(newData.getData());
    }

    private void buildLayout() {
        FormLayout layout = FormLayout.createEmbeddedDefault(this);

        // Build type row
        layout.add(0, 0, LNLabel.createCaption(UIText.DE("Interner Datentyp:")), FormAlignment.LABEL_WEST);
        // Spans two columns so the type field lines up with both the value field and the delete
        // button in the row below.
        layout.add(1, 0, 2, 1, typeField);

        // Build value row
        layout.add(0, 1, LNLabel.createCaption(UIText.DE("Wert:")), FormAlignment.LABEL_WEST);
        layout.add(1, 1, dataField);
        layout.add(2, 1, deleteButton, FormAlignment.NORTHWEST);
        // Delete resets the value to the NIL of its current data type, so the chosen type stays
        // and only the content is cleared.
        deleteButton.addActionListener(actionEvent -> dataField.setData(dataField.getData().getDataType().NIL()));
    }

}
