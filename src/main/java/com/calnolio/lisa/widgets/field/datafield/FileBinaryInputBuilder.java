/*
 * Lets the user supply a file's binary content, either in an embedded FileBinaryPanel or through a
 * dialog. The panel is created only when the field mode has a GUI. getComponentData,
 * setComponentData, doRegister, doDeregister and getComponent use it without a null check, so they
 * throw NullPointerException if called in a GUI-less mode. Edits reach the inherited change
 * listener through the panel's "binaryFileData" property.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.FileBinaryDataDialogCreator;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.FileBinaryPanel;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.other.FileBinary;

import org.jetbrains.annotations.NotNull;

/**
 * DataInputBuilder implementation for the selection of a FileBinary.
 */
public class FileBinaryInputBuilder extends ComplexDataInputBuilder<FileBinary> {
    private FileBinaryPanel fileBinaryPanel;

    public FileBinaryInputBuilder(UIContext uiContext, DataField.FieldMode fieldMode) {
        super(fieldMode);
        // GUI-less modes leave the panel null, so no Swing component is built for them.
        if (fieldMode.hasGUI()) {
            fileBinaryPanel = new FileBinaryPanel(uiContext);
        } else {
            fileBinaryPanel = null;
        }
    }

    @Override
    protected DataType<FileBinary> getDataType() {
        return FileBinary.TYPE;
    }

    @Override
    protected FileBinary getComponentData() {
        return fileBinaryPanel.getContent();
    }

    @Override
    protected void setComponentData(FileBinary data) {
        fileBinaryPanel.setContent(data);
    }

    @Override
    protected void doRegister() {
        fileBinaryPanel.addPropertyChangeListener("binaryFileData", changeListener);
    }

    @Override
    protected void doDeregister() {
        fileBinaryPanel.removePropertyChangeListener("binaryFileData", changeListener);
    }

    @Override
    protected JComponent getComponent() {
        return fileBinaryPanel;
    }


    @Override
    protected ComplexDataResult<FileBinary> showDialog(UIContext context, @NotNull Data data, Mode mode, DataFieldRenderingHints renderingHints, FileBinary initialValue) {
        // The rendering hints and initial value are not passed on; the dialog works from the data
        // and mode alone.
        return FileBinaryDataDialogCreator.showDialog(context, data, mode);
    }
}
