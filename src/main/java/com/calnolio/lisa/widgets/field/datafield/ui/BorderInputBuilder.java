/*
 * Adapts a BorderInputPanel, whose list editor holds the strokes of a Border, to the
 * TemporarySilenceBarrier contract. Reads build a Border from the current list, and writes refill
 * that list. Registration attaches a list model listener that reports every change.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.field.datafield.DataField;
import com.calnolio.lisa.widgets.listeditor.ListEditorModelListener;

import javax.swing.JComponent;

import ln.base_data.DataType;
import ln.ui_data.Border;

public class BorderInputBuilder extends TemporarySilenceBarrier<Border> {

    private final BorderInputPanel panel;

    public BorderInputBuilder(UIContext context, DataField.FieldMode fieldMode) {
        super(fieldMode);
        panel = new BorderInputPanel(context);
    }

    @Override
    protected DataType<Border> getDataType() {
        return (DataType) Border.TYPE;
    }

    @Override
    protected Border getComponentData() {
        return panel.buildBorder();
    }

    @Override
    protected void setComponentData(Border border) {
        panel.setBorder(border);
    }

    @Override
    protected void doRegister() {
        // The panel exposes list model listeners rather than property listeners, so modelListener
        // is registered here instead of the inherited changeListener.
        panel.addModelListener(modelListener);
    }

    @Override
    protected void doDeregister() {
        panel.removeModelListener(modelListener);
    }

    @Override
    protected JComponent getComponent() {
        return panel;
    }

    private ListEditorModelListener modelListener = new ListEditorModelListener() {
        @Override
        public void modelChanged() {
            // Both callbacks fire a change with a null argument, so a structural list change and a
            // single column edit are reported alike.
            fireChanged(null);
        }

        @Override
        public void columnValueChanged(int columnIndex) {
            fireChanged(null);
        }
    };
}
