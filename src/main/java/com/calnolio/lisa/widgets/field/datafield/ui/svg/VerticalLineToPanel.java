/*
 * Edits a vertical line segment with one Float32 field for the y value under lineToY and a
 * relative checkbox. Both are bound to the base panel's map model only between bindModel and
 * unbindModel.
 */
package com.calnolio.lisa.widgets.field.datafield.ui.svg;

import com.calnolio.lisa.panelwidgets.PanelDataField;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.BoolCheckBoxRenderingHint;
import com.calnolio.lisa.widgets.layout.FormAlignment;

import ln.base_data.num.Float32;
import ln.base_data.other.Bool;
import ln.base_data.text.Text;

public class VerticalLineToPanel extends SVGPathElementPanel {

    private final PanelDataField lineYField;
    private final PanelDataField relativeField;

    public VerticalLineToPanel(UIContext context, SVGPathElementData data) {
        super(data);
        // The y value is edited as Float32 and converted by the base panel's listener to the Int32
        // stored under lineToY, which VERTICAL_LINE_TO.createElement casts to.
        lineYField = new PanelDataField(context, Float32.TYPE);
        relativeField = new PanelDataField(context, Bool.TYPE);
        BoolCheckBoxRenderingHint.setLabelText(relativeField, Text.valueOf("relativ"));

        buildForm();
    }

    @Override
    void bindModel() {
        super.bindModel();
        lineYField.setModelAndKey(getMapPanelModel(), "lineToY");
        relativeField.setModelAndKey(getMapPanelModel(), "pathElementIsRelative");
    }

    @Override
    void unbindModel() {
        super.unbindModel();
        // A null model detaches each field from the map model again.
        lineYField.setModelAndKey(null, "lineToY");
        relativeField.setModelAndKey(null, "pathElementIsRelative");
    }

    private void buildForm() {
        add(0, 0, LNLabel.createCaption(Text.valueOf("Typ:")), FormAlignment.LABEL_WEST);
        add(1, 0, LNLabel.createMessageLabel(SVGPathElementType.VERTICAL_LINE_TO.getDescription()));
        add(0, 1, LNLabel.createCaption(Text.valueOf("Y:")), FormAlignment.LABEL_WEST);
        add(1, 1, lineYField);
        // The relative checkbox takes row 2 with a span of 2 by 1, below the caption and value
        // columns.
        add(0, 2, 2, 1, relativeField);
    }
}
