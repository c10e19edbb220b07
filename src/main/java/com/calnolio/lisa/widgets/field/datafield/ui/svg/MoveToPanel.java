/*
 * Edits a move-to path element with Float32 fields for the target point and a Bool checkbox for
 * the relative flag. The constructor creates and lays out the fields without binding them.
 * bindModel attaches each one to the map panel model after the inherited binding, and unbindModel
 * detaches them with a null model after the inherited unbinding.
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
 * A panel that allows to edit a move-to path element.
 *
 */
@SuppressWarnings("serial")
public class MoveToPanel extends SVGPathElementPanel {
	
	private final PanelDataField targetXField;
	private final PanelDataField targetYField;
	private final PanelDataField relativeField;
	
	
	/**
	 * Constructs a new {@code MoveToPanel}.
	 * 
	 * @param uiManager
	 * 		the UI context
	 * @param model
	 * 		the path element data
	 */
	public MoveToPanel(UIContext uiManager, SVGPathElementData model) {
		super(model);
		
		this.targetXField = new PanelDataField(uiManager, Float32.TYPE);
		this.targetYField = new PanelDataField(uiManager, Float32.TYPE);
		this.relativeField = new PanelDataField(uiManager, Bool.TYPE);
		BoolCheckBoxRenderingHint.setLabelText(relativeField, Text.valueOf("relativ"));
		
		buildLayout();
	}
	
	
	@Override
	void bindModel() {
		super.bindModel();
		
		// Binds targetX and targetY, the same keys ArcPanel uses for its target point, though the
		// captions here read only X and Y.
		targetXField.setModelAndKey(getMapPanelModel(), "targetX");
		targetYField.setModelAndKey(getMapPanelModel(), "targetY");
		relativeField.setModelAndKey(getMapPanelModel(), "pathElementIsRelative");
	}
	
	@Override
	void unbindModel() {
		super.unbindModel();
		
		// Released with the same keys, passing a null model.
		targetXField.setModelAndKey(null, "targetX");
		targetYField.setModelAndKey(null, "targetY");
		relativeField.setModelAndKey(null, "pathElementIsRelative");
	}
	
	
	/**
	 * Builds the layout.
	 */
	private void buildLayout() {
		// Row 0 shows the MOVE_TO description; the checkbox row spans both columns because it has
		// no caption.
		add(0, 0, LNLabel.createCaption(Text.valueOf("Typ:")), FormAlignment.LABEL_WEST);
		add(1, 0, LNLabel.createMessageLabel(SVGPathElementType.MOVE_TO.getDescription()));

		add(0, 1, LNLabel.createCaption(Text.valueOf("X:")), FormAlignment.LABEL_WEST);
		add(1, 1, targetXField);
		
		add(0, 2, LNLabel.createCaption(Text.valueOf("Y:")), FormAlignment.LABEL_WEST);
		add(1, 2, targetYField);
		
		add(0, 3, 2, 1, relativeField);
	}
}
