/*
 * Connects a CornerRadiiInputPanel to the TemporarySilenceBarrier base: the radii are read and
 * written through the panel, and the inherited changeListener is attached as a value listener on
 * register and removed on deregister.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.widgets.field.datafield.DataField;

import javax.swing.JComponent;

import ln.base_data.DataType;
import ln.ui_data.CornerRadii;

public class CornerRadiiInputBuilder extends TemporarySilenceBarrier<CornerRadii> {

    private final CornerRadiiInputPanel radiiPanel = new CornerRadiiInputPanel();

    public CornerRadiiInputBuilder(DataField.FieldMode fieldMode) {
        super(fieldMode);
    }

    @Override
    protected DataType<CornerRadii> getDataType() {
        return CornerRadii.TYPE;
    }

    @Override
    protected CornerRadii getComponentData() {
        return radiiPanel.getCornerRadii();
    }

    @Override
    protected void setComponentData(CornerRadii data) {
        radiiPanel.setCornerRadii(data);
    }

    @Override
    protected void doRegister() {
        radiiPanel.addValueListener(changeListener);
    }

    @Override
    protected void doDeregister() {
        radiiPanel.removeValueListener(changeListener);
    }

    @Override
    protected JComponent getComponent() {
        return radiiPanel;
    }

}
