/*
 * Adapts a BackgroundFillInputPanel to the TemporarySilenceBarrier contract for BackgroundFill
 * values. Reads build a fill from the panel's three fields, and writes push a fill's parts into
 * them. doRegister and doDeregister attach or detach the inherited changeListener on those fields.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.field.datafield.DataField;
import com.calnolio.lisa.widgets.listeditor.ListEditorModelListener;

import javax.swing.JComponent;

import ln.base_data.DataType;
import ln.ui_data.BackgroundFill;

public class BackgroundFillInputBuilder extends TemporarySilenceBarrier<BackgroundFill> {

    private final BackgroundFillInputPanel panel;

    public BackgroundFillInputBuilder(UIContext context, DataField.FieldMode fieldMode) {
        super(fieldMode);
        panel = new BackgroundFillInputPanel(context);
    }

    @Override
    protected DataType<BackgroundFill> getDataType() {
        return (DataType) BackgroundFill.TYPE;
    }

    @Override
    protected BackgroundFill getComponentData() {
        // Each call assembles a new BackgroundFill from the current field contents, so the result
        // reflects every edit since the last read.
        return panel.getBackgroundFill();
    }

    @Override
    protected void setComponentData(BackgroundFill fill) {
        panel.setBackgroundFill(fill);
    }

    @Override
    protected void doRegister() {
        // The panel adds this one listener to the dataChanged property of all three fields, so an
        // edit to any of them reaches it; doDeregister must pass the same listener to detach it
        // from all three.
        panel.addChangeListener(changeListener);
    }

    @Override
    protected void doDeregister() {
        panel.removeChangeListener(changeListener);
    }

    @Override
    protected JComponent getComponent() {
        return panel;
    }

    private ListEditorModelListener modelListener = new ListEditorModelListener() {
        @Override
        public void modelChanged() {
            fireChanged(null);
        }

        @Override
        public void columnValueChanged(int columnIndex) {
            fireChanged(null);
        }
    };
}
