/*
 * Edits AnyName values through an AnyNameSelectionPanel inline and through a dialog from
 * AnyNameSelectionDialogCreator. The panel exists only when the field mode has a GUI. Its
 * "localizableDataChanged" events are passed to fireChanged while doRegister's listener is
 * attached, and doDeregister removes the same listener instance.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.datafield.any.AnyNameSelectionDialogCreator;
import com.calnolio.lisa.widgets.field.datafield.any.AnyNameSelectionPanel;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.AnyName;

import org.jetbrains.annotations.NotNull;

/**
 * Builder for data fields of the type {@link AnyName}
 *
 */
public class LocalizableNameBuilder extends ComplexDataInputBuilder<AnyName> {

	/**
	 * Kept in a field so doRegister and doDeregister add and remove the same listener instance.
	 */
	private final PropertyChangeListener dataChangedListener = this::fireChanged;
	private final AnyNameSelectionPanel selectionPanel;

	public LocalizableNameBuilder(UIContext context, DataField.FieldMode mode, @NotNull DataFieldRenderingHints dataFieldRenderingHints) {
		super(mode);
		// Without a GUI the panel stays null, and the component methods below would then throw
		// NullPointerException if called.
		if (mode.hasGUI()) {
			selectionPanel = new AnyNameSelectionPanel(context);
		} else {
			selectionPanel = null;
		}
	}

	@Override
	protected ComplexDataResult<AnyName> showDialog(
			UIContext context, @NotNull Data parameterData, Mode mode, DataFieldRenderingHints hints, AnyName dataType) {
		// Only context, parameter data and mode reach the dialog; the hints and the current value
		// are not passed on.
		return AnyNameSelectionDialogCreator.showDialog(context, parameterData, mode);
	}

	@Override
	@NotNull
	protected DataType<AnyName> getDataType() {
		return AnyName.TYPE;
	}

	@Override
	@NotNull
	protected AnyName getComponentData() {
		return selectionPanel.getData();
	}

	@Override
	protected void setComponentData(@NotNull AnyName data) {
		selectionPanel.setData(data);
	}

	@Override
	protected void doRegister() {
		// The panel reports edits under this property name, which is not the one used by the other
		// builders.
		selectionPanel.addPropertyChangeListener("localizableDataChanged", dataChangedListener);
	}

	@Override
	protected void doDeregister() {
		selectionPanel.removePropertyChangeListener("localizableDataChanged", dataChangedListener);
	}

	@Override
	@NotNull
	protected JComponent getComponent() {
		return selectionPanel;
	}

}
