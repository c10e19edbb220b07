/*
 * Adapts ColorGradientInputPanel to TemporarySilenceBarrier for ColorGradient values. Reads come
 * from panel.buildGradient() and writes go to panel.setGradient. Registering attaches the
 * inherited changeListener and a list-editor model listener to the panel, and deregistering
 * removes both. Any model or column change in the panel is reported as fireChanged(null).
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.field.datafield.DataField;
import com.calnolio.lisa.widgets.listeditor.ListEditorModelListener;

import javax.swing.JComponent;

import ln.base_data.DataType;
import ln.ui_data.ColorGradient;

public class ColorGradientInputBuilder extends TemporarySilenceBarrier<ColorGradient> {

	private final ColorGradientInputPanel panel;

	private ListEditorModelListener modelListener = new ListEditorModelListener() {

		@Override
		public void modelChanged() {
			fireChanged(null);
		}

		@Override
		public void columnValueChanged(int columnIndex) {
			fireChanged(null);
		}
	};

	public ColorGradientInputBuilder(UIContext context, DataField.FieldMode mode) {
		super(mode);
		panel = new ColorGradientInputPanel(context);
	}

	@Override
	protected DataType<ColorGradient> getDataType() {
		return ColorGradient.TYPE;
	}

	@Override
	protected ColorGradient getComponentData() {
		return panel.buildGradient();
	}

	@Override
	protected void setComponentData(ColorGradient data) {
		// Leaves the panel untouched when the incoming gradient equals the current data, so
		// setting the same value does not rebuild the panel.
		if (!getData().equals(data)) {
			panel.setGradient(data);
		}
	}

	@Override
	protected void doRegister() {
		panel.addListeners(changeListener, modelListener);
	}

	@Override
	protected void doDeregister() {
		panel.removeListeners(changeListener, modelListener);
	}

	@Override
	protected JComponent getComponent() {
		return panel;
	}

}
