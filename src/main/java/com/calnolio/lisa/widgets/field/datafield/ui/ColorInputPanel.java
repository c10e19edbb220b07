/*
 * Edits a Color as four integer fields for red, green, blue and alpha, laid out as label and field
 * rows. Each field uses the same Int32 type constrained to 0 to 255, both ends included.
 * buildColor and setColor convert between these fields and a Color, and the change listener
 * methods attach one listener to all four fields.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.field.datafield.DataField;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import java.beans.PropertyChangeListener;

import ln.base_data.DataType;
import ln.base_data.constraints.MinMaxDataConstraint;
import ln.base_data.i18n.UIText;
import ln.base_data.num.Int32;
import ln.base_data.other.UserDefinedDataType;
import ln.ui_data.Color;

public class ColorInputPanel extends InnerFormPanel {

    private final DataField redField, greenField, blueField, alphaField;

    public ColorInputPanel(UIContext uiContext) {
        final FormLayout formLayout = FormLayout.createEmbeddedDefault(this);

        // One shared constrained type for all four fields, so each accepts only 0 to 255, e.g. 256
        // or -1 fall outside the range.
        final UserDefinedDataType<Int32> colorFragmentType = UserDefinedDataType.valueOf(
                Int32.TYPE, new MinMaxDataConstraint(Int32.valueOf(0), true, Int32.valueOf(255), true));

        redField = new DataField(uiContext, colorFragmentType);
        greenField = new DataField(uiContext, colorFragmentType);
        blueField = new DataField(uiContext, colorFragmentType);
        alphaField = new DataField(uiContext, colorFragmentType);

        formLayout.add(0, 0, LNLabel.createCaption(UIText.DE("Rot:")), FormAlignment.LABEL_WEST);
        formLayout.add(1, 0, redField);
        formLayout.add(0, 1, LNLabel.createCaption(UIText.DE("Grün:")), FormAlignment.LABEL_WEST);
        formLayout.add(1, 1, greenField);
        formLayout.add(0, 2, LNLabel.createCaption(UIText.DE("Blau:")), FormAlignment.LABEL_WEST);
        formLayout.add(1, 2, blueField);
        formLayout.add(0, 3, LNLabel.createCaption(UIText.DE("Alpha:")), FormAlignment.LABEL_WEST);
        formLayout.add(1, 3, alphaField);
    }

    /**
     * Reads each field as an Int32 and passes the values in red, green, blue, alpha order.
     */
    Color buildColor() {
        return Color.valueOf(((Int32)redField.getData()).intValue(),
                ((Int32)greenField.getData()).intValue(),
                ((Int32)blueField.getData()).intValue(),
                ((Int32)alphaField.getData()).intValue());
    }

    /**
     * Writes each component into its own field, in the same order buildColor reads them.
     */
    void setColor(Color color) {
        redField.setData(Int32.valueOf(color.getRed()));
        greenField.setData(Int32.valueOf(color.getGreen()));
        blueField.setData(Int32.valueOf(color.getBlue()));
        alphaField.setData(Int32.valueOf(color.getAlpha()));
    }

    /**
     * The same listener is registered for dataChanged on all four fields, so a change to any
     * component notifies it once per changed field.
     */
    void addChangeListener(PropertyChangeListener changeListener) {
        redField.addPropertyChangeListener("dataChanged", changeListener);
        greenField.addPropertyChangeListener("dataChanged", changeListener);
        blueField.addPropertyChangeListener("dataChanged", changeListener);
        alphaField.addPropertyChangeListener("dataChanged", changeListener);
    }

    void removeChangeListener(PropertyChangeListener changeListener) {
        redField.removePropertyChangeListener("dataChanged", changeListener);
        greenField.removePropertyChangeListener("dataChanged", changeListener);
        blueField.removePropertyChangeListener("dataChanged", changeListener);
        alphaField.removePropertyChangeListener("dataChanged", changeListener);
    }

}
