/*
 * Adapts a BorderStrokeInputPanel to the TemporarySilenceBarrier contract for BorderStroke. Reads
 * build a stroke from the panel, writes set one into it, and registration ties the inherited
 * changeListener to the panel's data-changed notifications.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.field.datafield.DataField;

import javax.swing.JComponent;

import ln.base_data.DataType;
import ln.ui_data.BorderStroke;

public class BorderStrokeInputBuilder extends TemporarySilenceBarrier<BorderStroke> {

    private final BorderStrokeInputPanel panel;

    public BorderStrokeInputBuilder(UIContext context, DataField.FieldMode fieldMode) {
        super(fieldMode);
        this.panel = new BorderStrokeInputPanel(context);
    }

    @Override
    protected DataType<BorderStroke> getDataType() {
        return (DataType) BorderStroke.TYPE;
    }

    @Override
    protected BorderStroke getComponentData() {
        // A new BorderStroke is built from the panel's current inputs on each call.
        return panel.buildStroke();
    }

    @Override
    protected void setComponentData(BorderStroke borderStroke) {
        panel.setStroke(borderStroke);
    }

    @Override
    protected void doRegister() {
        panel.addDataChangedListener(changeListener);
    }

    @Override
    protected void doDeregister() {
        // Must remove the same listener that doRegister added.
        panel.removeDataChangedListener(changeListener);
    }

    @Override
    protected JComponent getComponent() {
        return panel;
    }
}
