/*
 * Adapts a BackgroundInputPanel, whose list editor holds the fills of a Background, to the
 * TemporarySilenceBarrier contract. Reads build a Background from the current list, and writes
 * refill that list. Registration attaches a list model listener that reports every change.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.field.datafield.DataField;
import com.calnolio.lisa.widgets.listeditor.ListEditorModelListener;

import javax.swing.JComponent;

import ln.base_data.DataType;
import ln.ui_data.Background;

public class BackgroundInputBuilder extends TemporarySilenceBarrier<Background> {

    private final BackgroundInputPanel panel;

    public BackgroundInputBuilder(UIContext context, DataField.FieldMode fieldMode) {
        super(fieldMode);
        panel = new BackgroundInputPanel(context);
    }

    @Override
    protected DataType<Background> getDataType() {
        return (DataType) Background.TYPE;
    }

    @Override
    protected Background getComponentData() {
        return panel.buildBackground();
    }

    @Override
    protected void setComponentData(Background background) {
        panel.setBackground(background);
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
            // Both callbacks fire a change with a null argument, so a structural list change and
            // an edit of one column value are reported alike.
            fireChanged(null);
        }

        @Override
        public void columnValueChanged(int columnIndex) {
            fireChanged(null);
        }
    };
}
