/*
 * Edits a quadratic curve-to path element with Float32 fields for one control point and the target
 * point, and a Bool checkbox for the relative flag. The constructor builds and lays out the
 * fields. bindModel ties each one to the map panel model under its key after the inherited
 * binding, and unbindModel releases them with a null model after the inherited unbinding.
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

/**
 * A panel that allows to edit a quadratic curve-to path element.
 *
 */
@SuppressWarnings("serial")
public class QuadraticCurveToPanel extends SVGPathElementPanel {
	
	/**
	 * The control point is held in startXField and startYField and bound to the startX and startY
	 * keys, the same keys CurveToPanel uses for its start point.
	 */
	private final PanelDataField startXField;
	private final PanelDataField startYField;
	private final PanelDataField targetXField;
	private final PanelDataField targetYField;
	private final PanelDataField relativeField;
	
	
	/**
	 * Constructs a new {@code QuadraticCurveToPanel}.
	 * 
	 * @param uiManager
	 * 		the UI context
	 * @param model
	 * 		the path element data
	 */
	public QuadraticCurveToPanel(UIContext uiManager, SVGPathElementData model) {
		super(model);
		
		this.startXField = new PanelDataField(uiManager, Float32.TYPE);
		this.startYField = new PanelDataField(uiManager, Float32.TYPE);
		this.targetXField = new PanelDataField(uiManager, Float32.TYPE);
		this.targetYField = new PanelDataField(uiManager, Float32.TYPE);
		this.relativeField = new PanelDataField(uiManager, Bool.TYPE);
		BoolCheckBoxRenderingHint.setLabelText(relativeField, Text.valueOf("relativ"));
		
		buildLayout();
	}
	
	
	@Override
	void bindModel() {
		super.bindModel();
		
		startXField.setModelAndKey(getMapPanelModel(), "startX");
		startYField.setModelAndKey(getMapPanelModel(), "startY");
		targetXField.setModelAndKey(getMapPanelModel(), "targetX");
		targetYField.setModelAndKey(getMapPanelModel(), "targetY");
		relativeField.setModelAndKey(getMapPanelModel(), "pathElementIsRelative");
	}
	
	@Override
	void unbindModel() {
		super.unbindModel();
		
		// Each field keeps its key and gets a null model.
		startXField.setModelAndKey(null, "startX");
		startYField.setModelAndKey(null, "startY");
		targetXField.setModelAndKey(null, "targetX");
		targetYField.setModelAndKey(null, "targetY");
		relativeField.setModelAndKey(null, "pathElementIsRelative");
	}
	
	
	/**
	 * Builds the layout.
	 */
	private void buildLayout() {
		add(0, 0, LNLabel.createCaption(Text.valueOf("Typ:")), FormAlignment.LABEL_WEST);
		add(1, 0, LNLabel.createMessageLabel(SVGPathElementType.QUADRATIC_CURVE_TO.getDescription()));

		// The captions call the startX/startY fields the control point; rows run from the type
		// description at row 0 to the relative checkbox at row 5.
		add(0, 1, LNLabel.createCaption(Text.valueOf("Kontrollpunkt X:")), FormAlignment.LABEL_WEST);
		add(1, 1, startXField);

		add(0, 2, LNLabel.createCaption(Text.valueOf("Kontrollpunkt Y:")), FormAlignment.LABEL_WEST);
		add(1, 2, startYField);
		
		add(0, 3, LNLabel.createCaption(Text.valueOf("Zielpunkt X:")), FormAlignment.LABEL_WEST);
		add(1, 3, targetXField);

		add(0, 4, LNLabel.createCaption(Text.valueOf("Zielpunkt Y:")), FormAlignment.LABEL_WEST);
		add(1, 4, targetYField);
		
		// Spans two columns because the checkbox carries its own label.
		add(0, 5, 2, 1, relativeField);
	}
}
