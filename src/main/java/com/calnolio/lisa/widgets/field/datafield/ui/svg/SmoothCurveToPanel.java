/*
 * Edits a smooth cubic Bézier segment with four Float32 fields for the control and target point
 * and a checkbox for the relative flag, laid out in a label/value grid under a row naming the
 * type. The constructor only builds the form. bindModel attaches the fields to the base panel's
 * map model and its change listener, and unbindModel detaches them, so edits reach the element
 * data only between those two calls.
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

public class SmoothCurveToPanel extends SVGPathElementPanel {

    /**
     * The control point fields bind to startX/startY, the keys SMOOTH_CURVE_TO stores its control
     * point under.
     */
    private final PanelDataField controlXField;
    private final PanelDataField controlYField;
    private final PanelDataField targetXField;
    private final PanelDataField targetYField;
    private final PanelDataField relativeField;

    public SmoothCurveToPanel(UIContext context, SVGPathElementData data) {
        super(data);
        // These are Float32 fields; the base panel's listener converts each value to the Int32
        // already stored under the key, which is the type SMOOTH_CURVE_TO.createElement casts to.
        controlXField = new PanelDataField(context, Float32.TYPE);
        controlYField = new PanelDataField(context, Float32.TYPE);
        targetXField = new PanelDataField(context,  Float32.TYPE);
        targetYField = new PanelDataField(context,  Float32.TYPE);
        relativeField = new PanelDataField(context, Bool.TYPE);
        BoolCheckBoxRenderingHint.setLabelText(relativeField, Text.valueOf("relativ"));

        buildForm();
    }

    @Override
    void bindModel() {
        // The super call registers the listener that copies model changes into the element map
        // before the fields are attached to the model.
        super.bindModel();
        controlXField.setModelAndKey(getMapPanelModel(), "startX");
        controlYField.setModelAndKey(getMapPanelModel(), "startY");
        targetXField.setModelAndKey(getMapPanelModel(), "targetX");
        targetYField.setModelAndKey(getMapPanelModel(), "targetY");
        relativeField.setModelAndKey(getMapPanelModel(), "pathElementIsRelative");
    }

    @Override
    void unbindModel() {
        super.unbindModel();
        // Passing null as the model detaches each field; each key stays the same as in bindModel.
        controlXField.setModelAndKey(null, "startX");
        controlYField.setModelAndKey(null, "startY");
        targetXField.setModelAndKey(null, "targetX");
        targetYField.setModelAndKey(null, "targetY");
        relativeField.setModelAndKey(null, "pathElementIsRelative");
    }

    /**
     * Column 0 holds the captions and column 1 the values, one row per field; the relative
     * checkbox gets a span of 2 by 1 in the last row.
     */
    private void buildForm() {
        add(0, 0, LNLabel.createCaption(Text.valueOf("Typ:")), FormAlignment.LABEL_WEST);
        add(1, 0, LNLabel.createMessageLabel(SVGPathElementType.SMOOTH_CURVE_TO.getDescription()));
        add(0, 1, LNLabel.createCaption(Text.valueOf("Kontrollpunkt X:")), FormAlignment.LABEL_WEST);
        add(1, 1, controlXField);
        add(0, 2, LNLabel.createCaption(Text.valueOf("Kontrollpunkt Y:")), FormAlignment.LABEL_WEST);
        add(1, 2, controlYField);
        add(0, 3, LNLabel.createCaption(Text.valueOf("Zielpunkt X:")), FormAlignment.LABEL_WEST);
        add(1, 3, targetXField);
        add(0, 4, LNLabel.createCaption(Text.valueOf("Zielpunkt Y:")), FormAlignment.LABEL_WEST);
        add(1, 4, targetYField);
        add(0, 5, 2, 1, relativeField);
    }
}
