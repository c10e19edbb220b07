/*
 * Edits a cubic curve-to path element through six Float32 fields for the start, end and target
 * points and a Bool checkbox for the relative flag. The constructor creates and lays out the
 * fields, but they are only attached to the map panel model in bindModel, each under its own key.
 * unbindModel detaches them by passing a null model with the same key. Each override runs the
 * inherited step before it touches the fields.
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
 * A panel that allows to edit a cubic curve-to path element.
 *
 */
@SuppressWarnings("serial")
public class CurveToPanel extends SVGPathElementPanel {
	
	private final PanelDataField startXField;
	private final PanelDataField startYField;
	private final PanelDataField endXField;
	private final PanelDataField endYField;
	private final PanelDataField targetXField;
	private final PanelDataField targetYField;
	private final PanelDataField relativeField;
	
	
	/**
	 * Constructs a new {@code CurveToPanel}.
	 * 
	 * @param uiManager
	 * 		the UI context
	 * @param model
	 * 		the path element data
	 */
	public CurveToPanel(UIContext uiManager, SVGPathElementData model) {
		super(model);
		
		this.startXField = new PanelDataField(uiManager, Float32.TYPE);
		this.startYField = new PanelDataField(uiManager, Float32.TYPE);
		this.endXField = new PanelDataField(uiManager, Float32.TYPE);
		this.endYField = new PanelDataField(uiManager, Float32.TYPE);
		this.targetXField = new PanelDataField(uiManager, Float32.TYPE);
		this.targetYField = new PanelDataField(uiManager, Float32.TYPE);
		this.relativeField = new PanelDataField(uiManager, Bool.TYPE);
		// Only the Bool field gets checkbox label text; the Float32 fields are labelled by
		// captions in buildLayout.
		BoolCheckBoxRenderingHint.setLabelText(relativeField, Text.valueOf("relativ"));
		
		buildLayout();
	}
	
	
	@Override
	void bindModel() {
		super.bindModel();
		
		startXField.setModelAndKey(getMapPanelModel(), "startX");
		startYField.setModelAndKey(getMapPanelModel(), "startY");
		endXField.setModelAndKey(getMapPanelModel(), "endX");
		endYField.setModelAndKey(getMapPanelModel(), "endY");
		targetXField.setModelAndKey(getMapPanelModel(), "targetX");
		targetYField.setModelAndKey(getMapPanelModel(), "targetY");
		// pathElementIsRelative is also the key the other path element panels use for their
		// relative flag.
		relativeField.setModelAndKey(getMapPanelModel(), "pathElementIsRelative");
	}
	
	@Override
	void unbindModel() {
		super.unbindModel();
		
		// Each field is released with the same key it was bound with.
		startXField.setModelAndKey(null, "startX");
		startYField.setModelAndKey(null, "startY");
		endXField.setModelAndKey(null, "endX");
		endYField.setModelAndKey(null, "endY");
		targetXField.setModelAndKey(null, "targetX");
		targetYField.setModelAndKey(null, "targetY");
		relativeField.setModelAndKey(null, "pathElementIsRelative");
	}
	
	
	/**
	 * Builds the layout.
	 */
	private void buildLayout() {
		// Each row pairs a west-aligned caption in column 0 with its editor in column 1; row 0
		// shows the CURVE_TO type description.
		add(0, 0, LNLabel.createCaption(Text.valueOf("Typ:")), FormAlignment.LABEL_WEST);
		add(1, 0, LNLabel.createMessageLabel(SVGPathElementType.CURVE_TO.getDescription()));

		add(0, 1, LNLabel.createCaption(Text.valueOf("Startpunkt X:")), FormAlignment.LABEL_WEST);
		add(1, 1, startXField);

		add(0, 2, LNLabel.createCaption(Text.valueOf("Startpunkt Y:")), FormAlignment.LABEL_WEST);
		add(1, 2, startYField);
		
		add(0, 3, LNLabel.createCaption(Text.valueOf("Endpunkt X:")), FormAlignment.LABEL_WEST);
		add(1, 3, endXField);

		add(0, 4, LNLabel.createCaption(Text.valueOf("Endpunkt Y:")), FormAlignment.LABEL_WEST);
		add(1, 4, endYField);
		
		add(0, 5, LNLabel.createCaption(Text.valueOf("Zielpunkt X:")), FormAlignment.LABEL_WEST);
		add(1, 5, targetXField);

		add(0, 6, LNLabel.createCaption(Text.valueOf("Zielpunkt Y:")), FormAlignment.LABEL_WEST);
		add(1, 6, targetYField);
		
		// The relative checkbox spans both columns in the last row, row 7.
		add(0, 7, 2, 1, relativeField);
	}
}
