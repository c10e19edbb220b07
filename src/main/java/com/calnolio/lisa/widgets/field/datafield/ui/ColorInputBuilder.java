/*
 * Connects a ColorInputPanel to the TemporarySilenceBarrier base: the color is read and written
 * through the panel, and the inherited changeListener is attached to or detached from the panel's
 * four component fields on register and deregister.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.field.datafield.DataField;

import javax.swing.JComponent;

import ln.base_data.DataType;
import ln.ui_data.Color;

public class ColorInputBuilder extends TemporarySilenceBarrier<Color> {

    private final ColorInputPanel colorPanel;

    public ColorInputBuilder(UIContext uiContext, DataField.FieldMode fieldMode) {
        super(fieldMode);
        this.colorPanel = new ColorInputPanel(uiContext);
    }

    @Override
    protected DataType<Color> getDataType() {
        return Color.TYPE;
    }

    @Override
    protected Color getComponentData() {
        return colorPanel.buildColor();
    }

    @Override
    protected void setComponentData(Color data) {
        colorPanel.setColor(data);
    }

    @Override
    protected void doRegister() {
        colorPanel.addChangeListener(changeListener);
    }

    @Override
    protected void doDeregister() {
        colorPanel.removeChangeListener(changeListener);
    }

    /**
     * Only a real Color that is not NIL counts as paintable in a single cell; any other value,
     * null included, returns false.
     */
    @Override
    protected boolean isSingleCellPaintable(Object value) {
        return value instanceof Color && !((Color)value).isNIL();
    }

    @Override
    protected JComponent getComponent() {
        return colorPanel;
    }

}
