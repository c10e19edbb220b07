package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.widgets.field.datafield.DataField;

import javax.swing.JComponent;

import ln.base_data.DataType;
import ln.ui_data.geom.AbstractInsets;
import ln.ui_data.geom.Padding;

/**
 * An input builder for elements of type {@link Padding}.
 * 
 */
public class PaddingInputBuilder extends TemporarySilenceBarrier<Padding> {
    /**
     * The inline editor. Because the superclass throws from showDialog, this panel is the only way
     * to edit the data.
     */
    private final PaddingInputPanel paddingPanel;

    /**
     * Constructs an input builder that will operate in the given field mode.
     * 
     * @param fieldMode a non-null FieldMode
     */
    public PaddingInputBuilder(DataField.FieldMode fieldMode) {
        super(fieldMode);
        this.paddingPanel = new PaddingInputPanel();
    }

    @Override
    protected DataType<Padding> getDataType() {
        return (DataType) Padding.TYPE;
    }

    @Override
    protected Padding getComponentData() {
        return paddingPanel.getInsetsValue();
    }

    @Override
    protected void setComponentData(Padding data) {
        // The cast to AbstractInsets is needed because setInsets takes AbstractInsets.
        paddingPanel.setInsets((AbstractInsets) data);
    }

    @Override
    protected void doRegister() {
        // The panel's change events are forwarded through the inherited changeListener.
        paddingPanel.addChangeListener(changeListener);
    }

    @Override
    protected void doDeregister() {
        paddingPanel.removeChangeListener(changeListener);
    }

    @Override
    protected JComponent getComponent() {
        return paddingPanel;
    }

}
