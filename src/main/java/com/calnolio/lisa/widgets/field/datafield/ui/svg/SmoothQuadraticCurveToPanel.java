/*
 * Edits a smooth quadratic Bézier segment, which has no control point of its own. It shows Float32
 * fields for the target point and a relative checkbox, bound to the base panel's map model only
 * between bindModel and unbindModel.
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

public class SmoothQuadraticCurveToPanel extends SVGPathElementPanel {

    private final PanelDataField targetXField;
    private final PanelDataField targetYField;
    private final PanelDataField relativeField;

    public SmoothQuadraticCurveToPanel(UIContext context, SVGPathElementData data) {
        super(data);
        // The number fields are Float32, while SMOOTH_QUADRATIC_CURVE_TO keeps Int32 under
        // targetX/targetY; the base panel's listener converts each edit to the type already in the
        // map.
        targetXField = new PanelDataField(context, Float32.TYPE);
        targetYField = new PanelDataField(context, Float32.TYPE);
        relativeField = new PanelDataField(context, Bool.TYPE);
        BoolCheckBoxRenderingHint.setLabelText(relativeField, Text.valueOf("relativ"));

        buildForm();
    }

    @Override
    void bindModel() {
        // The keys match exactly the three that SMOOTH_QUADRATIC_CURVE_TO.initDefaults and
        // populateFromElement write.
        super.bindModel();
        targetXField.setModelAndKey(getMapPanelModel(), "targetX");
        targetYField.setModelAndKey(getMapPanelModel(), "targetY");
        relativeField.setModelAndKey(getMapPanelModel(), "pathElementIsRelative");
    }

    @Override
    void unbindModel() {
        super.unbindModel();
        targetXField.setModelAndKey(null, "targetX");
        targetYField.setModelAndKey(null, "targetY");
        relativeField.setModelAndKey(null, "pathElementIsRelative");
    }

    /**
     * Row 0 shows the type caption, rows 1 and 2 the target point, and row 3 the relative checkbox
     * with a span of 2 by 1.
     */
    private void buildForm() {
        add(0, 0, LNLabel.createCaption(Text.valueOf("Typ:")), FormAlignment.LABEL_WEST);
        add(1, 0, LNLabel.createMessageLabel(SVGPathElementType.SMOOTH_QUADRATIC_CURVE_TO.getDescription()));
        add(0, 1, LNLabel.createCaption(Text.valueOf("Zielpunkt X:")), FormAlignment.LABEL_WEST);
        add(1, 1, targetXField);
        add(0, 2, LNLabel.createCaption(Text.valueOf("Zielpunkt Y:")), FormAlignment.LABEL_WEST);
        add(1, 2, targetYField);
        add(0, 3, 2, 1, relativeField);
    }
}
