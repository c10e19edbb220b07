/*
 * Edits a horizontal line-to path element with one Float32 field for the x coordinate and a Bool
 * checkbox for the relative flag. Both fields are attached to the map panel model only in
 * bindModel and released with a null model in unbindModel, each time after the inherited step.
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
 * A panel that allows to edit a horizontal line-to path element.
 *
 */
@SuppressWarnings("serial")
public class HorizontalLineToPanel extends SVGPathElementPanel {
	
	private final PanelDataField lineToXField;
	private final PanelDataField relativeField;
	
	
	/**
	 * Constructs a new {@code HorizontalLineToPanel}.
	 * 
	 * @param uiManager
	 * 		the UI context
	 * @param model
	 * 		the path element data
	 */
	public HorizontalLineToPanel(UIContext uiManager, SVGPathElementData model) {
		super(model);
		
		this.lineToXField = new PanelDataField(uiManager, Float32.TYPE);
		this.relativeField = new PanelDataField(uiManager, Bool.TYPE);
		BoolCheckBoxRenderingHint.setLabelText(relativeField, Text.valueOf("relativ"));
		
		buildLayout();
	}
	
	
	@Override
	void bindModel() {
		super.bindModel();
		
		// Uses the lineToX key, the same key LineToPanel binds for its x field.
		lineToXField.setModelAndKey(getMapPanelModel(), "lineToX");
		relativeField.setModelAndKey(getMapPanelModel(), "pathElementIsRelative");
	}
	
	@Override
	void unbindModel() {
		super.unbindModel();
		
		lineToXField.setModelAndKey(null, "lineToX");
		relativeField.setModelAndKey(null, "pathElementIsRelative");
	}
	
	
	/**
	 * Builds the layout.
	 */
	private void buildLayout() {
		// The type description is in row 0, the x caption and editor in row 1, and the relative
		// checkbox spans both columns in row 2.
		add(0, 0, LNLabel.createCaption(Text.valueOf("Typ:")), FormAlignment.LABEL_WEST);
		add(1, 0, LNLabel.createMessageLabel(SVGPathElementType.HORIZONTAL_LINE_TO.getDescription()));

		add(0, 1, LNLabel.createCaption(Text.valueOf("X:")), FormAlignment.LABEL_WEST);
		add(1, 1, lineToXField);
		
		add(0, 2, 2, 1, relativeField);
	}
}
