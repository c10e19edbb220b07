/*
 * Edits an arc path element through eight data fields. Float32 fields hold the radii, rotation and
 * target point, and Bool fields shown as labelled checkboxes hold the two arc flags and the
 * relative flag. The constructor only creates and lays out the fields. They stay unbound until
 * bindModel ties each one to the map panel model under its key, and unbindModel releases them
 * again. Both overrides run the inherited step first.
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
 * A panel that allows to edit an arc path element.
 *
 */
@SuppressWarnings("serial")
public class ArcPanel extends SVGPathElementPanel {

	/**
	 * Each field is tied to one model key in bindModel and released with the same key in
	 * unbindModel.
	 */
	private final PanelDataField radiusXField;
	private final PanelDataField radiusYField;
	private final PanelDataField rotationField;
	private final PanelDataField largeArcField;
	private final PanelDataField sweepField;
	private final PanelDataField targetXField;
	private final PanelDataField targetYField;
	private final PanelDataField relativeField;
	
	
	/**
	 * Constructs a new {@code ArcPanel}.
	 * 
	 * @param uiManager
	 * 		the UI context
	 * @param model
	 * 		the path element data
	 */
	public ArcPanel(UIContext uiManager, SVGPathElementData model) {
		super(model);
		
		this.radiusXField = new PanelDataField(uiManager, Float32.TYPE);
		this.radiusYField = new PanelDataField(uiManager, Float32.TYPE);
		this.rotationField = new PanelDataField(uiManager, Float32.TYPE);
		this.largeArcField = new PanelDataField(uiManager, Bool.TYPE);
		// Bool fields carry their own checkbox label instead of a caption in column 0, which is
		// why buildLayout lets them span both columns.
		BoolCheckBoxRenderingHint.setLabelText(largeArcField, Text.valueOf("gro\u00dfer Bogen"));
		this.sweepField = new PanelDataField(uiManager, Bool.TYPE);
		BoolCheckBoxRenderingHint.setLabelText(sweepField, Text.valueOf("Sweep"));
		this.targetXField = new PanelDataField(uiManager, Float32.TYPE);
		this.targetYField = new PanelDataField(uiManager, Float32.TYPE);
		this.relativeField = new PanelDataField(uiManager, Bool.TYPE);
		BoolCheckBoxRenderingHint.setLabelText(relativeField, Text.valueOf("relativ"));
		
		buildLayout();
	}
	
	
	@Override
	void bindModel() {
		super.bindModel();
		
		radiusXField.setModelAndKey(getMapPanelModel(), "radiusX");
		radiusYField.setModelAndKey(getMapPanelModel(), "radiusY");
		rotationField.setModelAndKey(getMapPanelModel(), "rotation");
		largeArcField.setModelAndKey(getMapPanelModel(), "largeArc");
		sweepField.setModelAndKey(getMapPanelModel(), "sweep");
		targetXField.setModelAndKey(getMapPanelModel(), "targetX");
		targetYField.setModelAndKey(getMapPanelModel(), "targetY");
		// The relative flag uses the key pathElementIsRelative, the same key that every path
		// element panel here binds.
		relativeField.setModelAndKey(getMapPanelModel(), "pathElementIsRelative");
	}
	
	@Override
	void unbindModel() {
		super.unbindModel();
		
		// A null model detaches each field while it keeps the same key as in bindModel.
		radiusXField.setModelAndKey(null, "radiusX");
		radiusYField.setModelAndKey(null, "radiusY");
		rotationField.setModelAndKey(null, "rotation");
		largeArcField.setModelAndKey(null, "largeArc");
		sweepField.setModelAndKey(null, "sweep");
		targetXField.setModelAndKey(null, "targetX");
		targetYField.setModelAndKey(null, "targetY");
		relativeField.setModelAndKey(null, "pathElementIsRelative");
	}
	
	
	/**
	 * Builds the layout.
	 */
	private void buildLayout() {
		// Column 0 holds west-aligned captions and column 1 the editors; row 0 shows the element
		// type's description as a message label.
		add(0, 0, LNLabel.createCaption(Text.valueOf("Typ:")), FormAlignment.LABEL_WEST);
		add(1, 0, LNLabel.createMessageLabel(SVGPathElementType.ARC.getDescription()));
		
		add(0, 1, LNLabel.createCaption(Text.valueOf("Radius X:")), FormAlignment.LABEL_WEST);
		add(1, 1, radiusXField);
		
		add(0, 2, LNLabel.createCaption(Text.valueOf("Radius Y:")), FormAlignment.LABEL_WEST);
		add(1, 2, radiusYField);
		
		add(0, 3, LNLabel.createCaption(Text.valueOf("Rotation:")), FormAlignment.LABEL_WEST);
		add(1, 3, rotationField);
		
		// Checkbox rows span two columns and one row, since they have no caption.
		add(0, 4, 2, 1, largeArcField);
		add(0, 5, 2, 1, sweepField);
		
		add(0, 6, LNLabel.createCaption(Text.valueOf("Zielpunkt X:")), FormAlignment.LABEL_WEST);
		add(1, 6, targetXField);
		
		add(0, 7, LNLabel.createCaption(Text.valueOf("Zielpunkt Y:")), FormAlignment.LABEL_WEST);
		add(1, 7, targetYField);
		
		add(0, 8, 2, 1, relativeField);
	}
}
