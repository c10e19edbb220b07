/*
 * Lets the user pick a generic detail outline, either in an embedded selection panel or through a
 * dialog. The panel exists only when the field mode has a GUI. The data accessors, listener
 * registration and getComponent all dereference it, so they depend on that mode. Edits reach the
 * inherited change listener through the panel's "genericDetailOutlineChanged" property. The last
 * two overrides opt out of single-cell painting and of a separate editor component.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.datafield.any.GenericDetailOutlineSelectionDialogCreator;
import com.calnolio.lisa.widgets.field.datafield.any.GenericDetailOutlineSelectionPanel;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.other.GenericDetailOutline;

import org.jetbrains.annotations.NotNull;

/**
 * DataInputBuilder implementation for the selection of a generic detail outline.
 */
public class GenericDetailOutlineInputBuilder extends ComplexDataInputBuilder<GenericDetailOutline> {

    private final GenericDetailOutlineSelectionPanel selectionPanel;

    public GenericDetailOutlineInputBuilder(UIContext context, DataField.FieldMode fieldMode) {
        super(fieldMode);
        if (fieldMode.hasGUI()) {
            // The context given to the constructor goes only to the panel; showDialog receives its
            // own context on each call.
            this.selectionPanel = new GenericDetailOutlineSelectionPanel(context);
        } else {
            // Without a GUI the field is still assigned, because it is final, but any panel access
            // would then throw NullPointerException.
            this.selectionPanel = null;
        }
    }

    @Override
    protected GenericDetailOutline getComponentData() {
        return selectionPanel.getData();
    }

    @Override
    protected void setComponentData(GenericDetailOutline data) {
        selectionPanel.setData(data);
    }

    @Override
    protected DataType<GenericDetailOutline> getDataType() {
        return GenericDetailOutline.TYPE;
    }

    @Override
    protected void doRegister() {
        selectionPanel.addPropertyChangeListener("genericDetailOutlineChanged", changeListener);
    }

    @Override
    protected void doDeregister() {
        selectionPanel.removePropertyChangeListener("genericDetailOutlineChanged", changeListener);
    }

    @Override
    protected JComponent getComponent() {
        return selectionPanel;
    }

    @Override
    protected ComplexDataResult<GenericDetailOutline> showDialog(UIContext context, @NotNull Data data, Mode mode, DataFieldRenderingHints renderingHints, GenericDetailOutline initialValue) {
        // Only the data and mode reach the dialog creator; the rendering hints and initial value
        // are dropped.
        return GenericDetailOutlineSelectionDialogCreator.showDialog(context, data, mode);
    }

    @Override
    protected boolean isSingleCellPaintable(Object value) {
        return false;
    }

    @Override
    protected JComponent getEditorComponent(GenericDetailOutline data) {
        return null;
    }
}
