/*
 * Dialog that shows a ColorGradientInputPanel filling the single cell of its content form. Both
 * reading and writing its data go straight to the panel. Column 0 and row 0 are set to take up any
 * free space, so the panel grows with the dialog.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import ln.ui_data.ColorGradient;

@Deprecated
public class ColorGradientInputDialog extends
		AbstractFormPanelComplexDataDialog<ColorGradient> {

	private final ColorGradientInputPanel panel;
	
	public ColorGradientInputDialog(UIContext context, boolean modal, Mode mode) {
		super(context, modal, mode);
		
		panel = new ColorGradientInputPanel(context);
		FormLayout formLayout = getContentPanel().getFormLayout();
		formLayout.add(0, 0, panel, FormAlignment.BOTH_FILL);
		formLayout.addColumnToFillIfSpaceAvailable(0);
		formLayout.addRowToFillIfSpaceAvailable(0);
	}

	@Override
	protected ColorGradient getData() {
		return panel.buildGradient();
	}

	@Override
	protected void setData(ColorGradient data) {
		panel.setGradient(data);
	}

}
