/*
 * Edits a DataTypeAsData value in two ways: inline, through a DataTypeSelectionField, and in a
 * modal dialog. Inline, a tree-selection listener turns each selection change into a named
 * property change, which the base builder's changeListener forwards as a data change. The dialog
 * uses a nested builder with its own selection field, created fresh for each call. Without a GUI
 * no field exists at all.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.combobox.TreeSelectionFieldModel;
import com.calnolio.lisa.widgets.complexdata.AbstractComplexDataDialogBuilder;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.datafield.datatype.DataTypeSelectionField;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.other.DataTypeAsData;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

/**
 * {@link DataInputBuilder} for {@link ln.base_data.other.DataTypeAsData}.
 *
 */
public class DataTypeAsDataInputBuilder extends ComplexDataInputBuilder<DataTypeAsData> {
    /**
     * This name ties the event fired in initComponent to the registrations in doRegister and
     * doDeregister; both must use the same string.
     */
    private final static String dataTypeChangedProperty = "dataTypeAsDataChanged";

    /**
     * This is null in modes without a GUI, which is consistent because the base class only calls
     * doRegister or doDeregister after attachListener has run in a GUI mode.
     */
    private final DataTypeSelectionField dataTypeField;

    DataTypeAsDataInputBuilder(DataField.FieldMode mode) {
        super(mode);
        if (mode.hasGUI()) {
            dataTypeField = new DataTypeSelectionField();
            initComponent();
        } else {
            dataTypeField = null;
        }
    }

    @Override
    protected DataType<DataTypeAsData> getDataType() {
        // The raw cast adapts DataTypeAsData.TYPE to the generic return type.
        return (DataType) DataTypeAsData.TYPE;
    }

    @Override
    protected void doRegister() {
        // Registering under the named property means other property changes of the field produce
        // no data events.
        dataTypeField.addPropertyChangeListener(dataTypeChangedProperty, changeListener);
    }

    @Override
    protected void doDeregister() {
        dataTypeField.removePropertyChangeListener(dataTypeChangedProperty, changeListener);

    }

    @Override
    protected JComponent getComponent() {
        return dataTypeField;
    }

    @Override
    protected ComplexDataResult<DataTypeAsData> showDialog(UIContext uiContext, @NotNull Data columnTitle, Mode mode, DataFieldRenderingHints renderingHints, DataTypeAsData data) {
        // Delegates to the nested dialog builder; renderingHints is not passed on.
        return DataTypeAsDataDialogBuilder.showDialog(uiContext, columnTitle, mode, data);
    }

    @Override
    protected DataTypeAsData getComponentData() {
        // Reads the field's current selection at call time; nothing is stored in this builder.
        return DataTypeAsData.valueOf(dataTypeField.getSelectedDataType());
    }

    @Override
    protected void setComponentData(DataTypeAsData data) {
        TreeSelectionFieldModel model = dataTypeField.getTreeSelectionFieldModel();
        // Setting the selection fires the selection listener, and with it the property change; the
        // base setData deregisters around this call so that no data event results.
        model.setSelection(model.toTreePath(data.getDataTypeValue()));
    }

    private void initComponent() {
        dataTypeField.getTreeSelectionFieldModel().addSelectionListener((oldSelected, newSelected) -> {
            // The old and new values differ, so PropertyChangeSupport fires on every selection
            // change; equal non-null values would be suppressed.
            dataTypeField.firePropertyChange(dataTypeChangedProperty, false, true);
        });
        dataTypeField.activate();
    }

    /**
     * Has its own selection field, separate from the inline one, so dialog edits never touch the
     * inline editor's state.
     */
    final static class DataTypeAsDataDialogBuilder extends AbstractComplexDataDialogBuilder<DataTypeAsData> {
        private final DataTypeSelectionField typeField = new DataTypeSelectionField();

        public static ComplexDataResult<DataTypeAsData> showDialog(UIContext uiContext, @NotNull Data columnTitle,
                                                                    Mode mode, DataTypeAsData data) {
            // A new builder and field are made for each dialog, so no selection carries over
            // between calls.
            DataTypeAsDataDialogBuilder dialogBuilder = new DataTypeAsDataDialogBuilder(uiContext, mode);

            XOKCancelDialog dialog = dialogBuilder
                    .getBuilder(uiContext, columnTitle, mode, true)
                    .onShow(doRun -> {
                        // The initial value is applied in the onShow callback, and doRun is
                        // invoked only after the selection is set.
                        dialogBuilder.applyAndRun(data, dialogBuilder, doRun);
                    }).create();

            dialog.show();

            // The data is read after show returns, so a cancelled dialog still reports the
            // selection it ended with, together with the cancel flag.
            return new ComplexDataResult<>(dialog.isCanceled(), dialogBuilder.getData());
        }

        private void applyAndRun(DataTypeAsData data, DataTypeAsDataDialogBuilder dialogBuilder, Runnable doRun) {
            dialogBuilder.setData(data);
            doRun.run();
        }

        private DataTypeAsDataDialogBuilder(UIContext uiContext, Mode mode) {
            super(uiContext, mode);
            typeField.activate();
            buildLayout();
        }

        @Override
        protected DataTypeAsData getData() {
            return DataTypeAsData.valueOf(typeField.getSelectedDataType());
        }

        @Override
        protected void setData(DataTypeAsData data) {
            TreeSelectionFieldModel model = typeField.getTreeSelectionFieldModel();
            model.setSelection(model.toTreePath(data.getDataTypeValue()));
        }

        private void buildLayout() {
            // The inner panel and the outer root layout both fill row 0 and column 0, so the
            // selection field stretches with the dialog.
            FormPanel selectionPanel = new FormPanel(true);
            FormLayout selectionLayout = selectionPanel.getFormLayout();
            selectionLayout.add(0, 0, typeField, FormAlignment.BOTH_FILL);
            selectionLayout.addColumnToFillIfSpaceAvailable(0);
            selectionLayout.addRowToFillIfSpaceAvailable(0);

            FormLayout layout = FormLayout.createEmbeddedDefault(getRootPanel());
            layout.add(0, 0, selectionPanel, FormLayout.BOTH_FILL);
            layout.addColumnToFillIfSpaceAvailable(0);
            layout.addRowToFillIfSpaceAvailable(0);
        }
    }
}
