/*
 * Edits a line-to path element with Float32 fields for the x and y coordinates and a Bool checkbox
 * for the relative flag. The constructor creates and lays out the fields. bindModel attaches each
 * one to the map panel model under its key after the inherited binding, and unbindModel detaches
 * them with a null model after the inherited unbinding.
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
 * A panel that allows to edit a line-to path element.
 *
 */
@SuppressWarnings("serial")
public class LineToPanel extends SVGPathElementPanel {
	
	private final PanelDataField lineToXField;
	private final PanelDataField lineToYField;
	private final PanelDataField relativeField;
	
	
	/**
	 * Constructs a new {@code LineToPanel}.
	 * 
	 * @param uiManager
	 * 		the UI context
	 * @param model
	 * 		the path element data
	 */
	public LineToPanel(UIContext uiManager, SVGPathElementData model) {
		super(model);
		
		this.lineToXField = new PanelDataField(uiManager, Float32.TYPE);
		this.lineToYField = new PanelDataField(uiManager, Float32.TYPE);
		this.relativeField = new PanelDataField(uiManager, Bool.TYPE);
		BoolCheckBoxRenderingHint.setLabelText(relativeField, Text.valueOf("relativ"));
		
		buildLayout();
	}
	
	
	@Override
	void bindModel() {
		super.bindModel();
		
		// The keys are lineToX and lineToY; the relative flag uses pathElementIsRelative, like the
		// other path element panels.
		lineToXField.setModelAndKey(getMapPanelModel(), "lineToX");
		lineToYField.setModelAndKey(getMapPanelModel(), "lineToY");
		relativeField.setModelAndKey(getMapPanelModel(), "pathElementIsRelative");
	}
	
	@Override
	void unbindModel() {
		super.unbindModel();
		
		// Uses the same keys as bindModel, with a null model.
		lineToXField.setModelAndKey(null, "lineToX");
		lineToYField.setModelAndKey(null, "lineToY");
		relativeField.setModelAndKey(null, "pathElementIsRelative");
	}
	
	
	/**
	 * Builds the layout.
	 */
	private void buildLayout() {
		// Rows 0 to 3 hold the type description, x, y, and then the relative checkbox spanning
		// both columns.
		add(0, 0, LNLabel.createCaption(Text.valueOf("Typ:")), FormAlignment.LABEL_WEST);
		add(1, 0, LNLabel.createMessageLabel(SVGPathElementType.LINE_TO.getDescription()));

		add(0, 1, LNLabel.createCaption(Text.valueOf("X:")), FormAlignment.LABEL_WEST);
		add(1, 1, lineToXField);
		
		add(0, 2, LNLabel.createCaption(Text.valueOf("Y:")), FormAlignment.LABEL_WEST);
		add(1, 2, lineToYField);
		
		add(0, 3, 2, 1, relativeField);
	}
}
