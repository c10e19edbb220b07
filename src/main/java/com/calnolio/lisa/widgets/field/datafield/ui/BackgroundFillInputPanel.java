/*
 * Edits a BackgroundFill as three separate DataFields, for the colour gradient, the corner radii
 * and the padding, laid out as caption and field in a two-column form. Reading combines the
 * current field values into a new fill, and writing splits a fill back into its three parts. A
 * single PropertyChangeListener can be attached to or removed from the dataChanged property of all
 * three fields at once.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.field.datafield.DataField;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.FormLayout;

import java.beans.PropertyChangeListener;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.UIText;
import ln.ui_data.BackgroundFill;
import ln.ui_data.ColorGradient;
import ln.ui_data.CornerRadii;
import ln.ui_data.Paint;
import ln.ui_data.geom.Padding;

public class BackgroundFillInputPanel extends InnerFormPanel {

    private final DataField colorGradientField;
    private final DataField cornerRadiiField;
    private final DataField paddingField;

    public BackgroundFillInputPanel(UIContext context) {
        colorGradientField = new DataField(context, (DataType) ColorGradient.TYPE);
        cornerRadiiField = new DataField(context, (DataType) CornerRadii.TYPE);
        paddingField = new DataField(context, (DataType) Padding.TYPE);

        buildLayout();
    }

    BackgroundFill getBackgroundFill() {
        // The gradient field's data is cast to Paint, the corner field's to CornerRadii and the
        // padding field's to Padding; a field holding data of another class makes this throw
        // ClassCastException.
        return BackgroundFill.valueOf((Paint) colorGradientField.getData(), (CornerRadii) cornerRadiiField.getData(),
                (Padding) paddingField.getData());
    }

    /**
     * Expects a non-null fill, since its parts are read without a check; each part goes to the
     * field that getBackgroundFill later reads it back from.
     */
    void setBackgroundFill(BackgroundFill backgroundFill) {
        colorGradientField.setData((Data) backgroundFill.getFill());
        cornerRadiiField.setData((Data) backgroundFill.getRadii());
        paddingField.setData((Data) backgroundFill.getInsets());
    }

    void addChangeListener(PropertyChangeListener changeListener) {
        colorGradientField.addPropertyChangeListener("dataChanged", changeListener);
        cornerRadiiField.addPropertyChangeListener("dataChanged", changeListener);
        paddingField.addPropertyChangeListener("dataChanged", changeListener);
    }

    void removeChangeListener(PropertyChangeListener changeListener) {
        colorGradientField.removePropertyChangeListener("dataChanged", changeListener);
        cornerRadiiField.removePropertyChangeListener("dataChanged", changeListener);
        paddingField.removePropertyChangeListener("dataChanged", changeListener);
    }

    private void buildLayout() {
        FormLayout layout = FormLayout.createEmbeddedDefault(this);

        int row = 0;
        // Rows run 0 for the gradient, 1 for the radii and 2 for the padding, with captions in
        // column 0 and fields in column 1; a new row needs its own index and a
        // setVerticalGapBefore call like rows 1 and 2.
        layout.add(0, row, LNLabel.createCaption((Data) UIText.DE("Farbverlauf:")), FormAlignment.LABEL_WEST);
        layout.add(1, row, colorGradientField);
        row++;
        layout.add(0, row, LNLabel.createCaption((Data) UIText.DE("Eckradius:")), FormAlignment.LABEL_WEST);
        layout.add(1, row, cornerRadiiField);
        row++;
        layout.add(0, row, LNLabel.createCaption((Data) UIText.DE("Einrückung:")), FormAlignment.LABEL_WEST);
        layout.add(1, row, paddingField);

        layout.setVerticalGapBefore(1, FormGap.GAP_BETWEEN_ROWS);
        layout.setVerticalGapBefore(2, FormGap.GAP_BETWEEN_ROWS);

    }
}
