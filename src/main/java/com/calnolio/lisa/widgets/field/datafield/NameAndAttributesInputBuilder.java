/*
 * Edits NameAndAttributes values through a configuration panel inline and through a dialog from
 * NameAndAttributesConfigurationDialogCreator. The panel exists only in GUI modes and reports
 * edits under "nameAndAttributeDataChanged", which doRegister forwards to changeListener. In a
 * cell the value is shown as a text label and each cell is painted on its own.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.datafield.nameandattribute.NameAndAttributeConfigurationPanel;
import com.calnolio.lisa.widgets.field.datafield.nameandattribute.NameAndAttributesConfigurationDialogCreator;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.NameAndAttributes;

import org.jetbrains.annotations.NotNull;

public class NameAndAttributesInputBuilder extends ComplexDataInputBuilder<NameAndAttributes> {

	private final NameAndAttributeConfigurationPanel configurationPanel;

	public NameAndAttributesInputBuilder(UIContext context, DataField.FieldMode mode, DataFieldRenderingHints hints) {
		super(mode);
		// Without a GUI the panel stays null, and the component and listener methods would then
		// throw NullPointerException if called.
		if (mode.hasGUI()) {
			configurationPanel = new NameAndAttributeConfigurationPanel(context, hints);
		} else {
			configurationPanel = null;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected DataType<NameAndAttributes> getDataType() {
		return NameAndAttributes.TYPE;
	}

	@Override
	protected NameAndAttributes getComponentData() {
		return configurationPanel.getValue();
	}

	@Override
	protected void setComponentData(NameAndAttributes data) {
		configurationPanel.setValue(data);
	}

	@Override
	protected void doRegister() {
		configurationPanel.addPropertyChangeListener("nameAndAttributeDataChanged", changeListener);
	}

	@Override
	protected void doDeregister() {
		configurationPanel.removePropertyChangeListener("nameAndAttributeDataChanged", changeListener);
	}

	@Override
	protected JComponent getComponent() {
		return configurationPanel;
	}

	@Override
	protected JComponent getEditorComponent(NameAndAttributes data) {
		// The editor component is a new text label for the value, not the configuration panel.
		return LNLabel.createText(data);
	}

	@Override
	protected ComplexDataResult<NameAndAttributes> showDialog(
		UIContext context,
		@NotNull Data parameterData,
		Mode mode,
		DataFieldRenderingHints hints,
		NameAndAttributes dataType) {

		// Unlike the other complex builders here, both the hints and the current value are passed
		// on to the dialog.
		return NameAndAttributesConfigurationDialogCreator.showDialog(context, parameterData, mode, hints, dataType);
	}

	@Override
	protected boolean isSingleCellPaintable(Object cellData) {
		// Returns true for any cell data.
		return true;
	}

}
