/*
 * Adapts a BorderInsetsInputPanel to the TemporarySilenceBarrier contract for BorderInsets. Reads
 * take the panel's four values as a new BorderInsets, writes pass insets to the panel as
 * AbstractInsets, and registration attaches the inherited changeListener to the panel.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.widgets.field.datafield.DataField;

import javax.swing.JComponent;

import ln.base_data.DataType;
import ln.ui_data.geom.AbstractInsets;
import ln.ui_data.geom.BorderInsets;

public class BorderInsetsInputBuilder extends TemporarySilenceBarrier<BorderInsets> {

    private final BorderInsetsInputPanel panel;

    public BorderInsetsInputBuilder(DataField.FieldMode fieldMode) {
        super(fieldMode);
        // No UIContext is taken, since the insets panel is built without one.
        panel = new BorderInsetsInputPanel();
    }

    @Override
    protected DataType<BorderInsets> getDataType() {
        return (DataType) BorderInsets.TYPE;
    }

    @Override
    protected BorderInsets getComponentData() {
        return panel.getInsetsValue();
    }

    @Override
    protected void setComponentData(BorderInsets insets) {
        panel.setInsets((AbstractInsets) insets);
    }

    @Override
    protected void doRegister() {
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
}
