/*
 * Adapts the SVG path editor panel to the generic complex-data input field, so the field can read
 * and write its SVGPathData value through the panel. A single panel instance is created in the
 * constructor, and it serves as the inline component, as the value source and as the value target.
 * While the builder is registered, every list or cell change in the panel is reported through
 * fireChanged. The full dialog is delegated to SVGPathDataInputDialogCreator, which builds its own
 * separate panel.
 */
package com.calnolio.lisa.widgets.field.datafield.ui.svg;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.datafield.ComplexDataInputBuilder;
import com.calnolio.lisa.widgets.field.datafield.DataField;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;
import com.calnolio.lisa.widgets.listeditor.ListEditorModelListener;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.ui_data.svg.SVGPathData;

import org.jetbrains.annotations.NotNull;

public class SVGPathDataInputBuilder extends ComplexDataInputBuilder<SVGPathData> {

    private SVGPathDataInputPanel panel;

    /**
     * Both callbacks raise the same change event, so adding, removing or retyping a row notifies
     * the field just as a cell edit does; the listener is only attached between doRegister and
     * doDeregister.
     */
    private ListEditorModelListener listEditorListener = new ListEditorModelListener() {
        @Override
        public void modelChanged() {
            fireChanged(null);
        }

        @Override
        public void columnValueChanged(int columnIndex) {
            fireChanged(null);
        }
    };

    public SVGPathDataInputBuilder(UIContext context, DataField.FieldMode fieldMode) {
        super(fieldMode);

        this.panel = new SVGPathDataInputPanel(context);
    }

    @Override
    protected SVGPathData getComponentData() {
        return this.panel.toPathData();
    }

    @Override
    protected void setComponentData(SVGPathData data) {
        this.panel.setPathData(data);
    }

    @Override
    protected DataType<SVGPathData> getDataType() {
        return (DataType) SVGPathData.TYPE;
    }

    @Override
    protected void doRegister() {
        this.panel.addModelListener(this.listEditorListener);
    }

    @Override
    protected void doDeregister() {
        this.panel.removeModelListener(this.listEditorListener);
    }

    @Override
    protected JComponent getComponent() {
        return this.panel;
    }

    @Override
    protected ComplexDataResult<SVGPathData> showDialog(UIContext context, @NotNull Data anchor,
                                                        Mode mode, DataFieldRenderingHints renderingHints,
                                                        SVGPathData currentValue) {
        // Only the mode and the current value reach the dialog; the rendering hints are not passed
        // on.
        return SVGPathDataInputDialogCreator.showDialog(context, anchor, mode, currentValue);
    }
}
