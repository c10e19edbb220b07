/*
 * Adapts a MarginInputPanel to the complex-data input builder base. Reads and writes go straight
 * to the panel, and the builder's changeListener is attached to the panel's change events. Dialog
 * editing is refused by TemporarySilenceBarrier.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.widgets.field.datafield.DataField;

import javax.swing.JComponent;

import ln.base_data.DataType;
import ln.ui_data.geom.AbstractInsets;
import ln.ui_data.geom.Margin;

/**
 * An input builder for data of type {@link Margin}.
 * 
 */
public class MarginInputBuilder extends TemporarySilenceBarrier<Margin> {
    private final MarginInputPanel marginPanel;

    public MarginInputBuilder(DataField.FieldMode fieldMode) {
        super(fieldMode);
        this.marginPanel = new MarginInputPanel();
    }

    @Override
    protected DataType<Margin> getDataType() {
        return (DataType) Margin.TYPE;
    }

    @Override
    protected Margin getComponentData() {
        // The panel builds a new Margin from its four fields each time this is called.
        return marginPanel.getInsetsValue();
    }

    @Override
    protected void setComponentData(Margin data) {
        marginPanel.setInsets((AbstractInsets) data);
    }

    @Override
    protected void doRegister() {
        marginPanel.addChangeListener(changeListener);
    }

    @Override
    protected void doDeregister() {
        marginPanel.removeChangeListener(changeListener);
    }

    @Override
    protected JComponent getComponent() {
        return marginPanel;
    }

}
