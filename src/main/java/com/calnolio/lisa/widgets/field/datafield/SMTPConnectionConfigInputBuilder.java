/*
 * Lets a data field view and edit an SMTPConnectionConfig, either in an embedded
 * SMTPConnectionPanel or in a dialog from SMTPConnectionConfigDialogCreator. The panel exists only
 * in GUI modes, and the component methods read from it and write to it. Between doRegister and
 * doDeregister, its "smtpValueChanged" property changes reach the inherited changeListener.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.complexdata.SMTPConnectionConfigDialogCreator;
import com.calnolio.lisa.widgets.connection.SMTPConnectionPanel;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.connection.SMTPConnectionConfig;

import org.jetbrains.annotations.NotNull;

/**
 * {@link DataInputBuilder} for {@link SMTPConnectionConfig} data type.
 */
class SMTPConnectionConfigInputBuilder extends ComplexDataInputBuilder<SMTPConnectionConfig>
{
	/**
	 * Null when the field mode has no GUI, so the component data and register methods must only be
	 * called in GUI modes.
	 */
	private final SMTPConnectionPanel panel;

	/**
	 * Constructor
	 * @param uic  The UIContext of the application where the input field is used
	 * @param mode  The FieldMode of the input builder
	 */
	SMTPConnectionConfigInputBuilder( UIContext uic, DataField.FieldMode mode )
	{
		super( mode );
		// Without a GUI no panel is built, and getComponent returns null.
		if( mode.hasGUI() )
			panel = new SMTPConnectionPanel( uic );
		else
			panel = null;
	}

	@Override
	protected DataType<SMTPConnectionConfig> getDataType()
	{
		return SMTPConnectionConfig.TYPE;
	}

	@Override
	protected SMTPConnectionConfig getComponentData()
	{
		return panel.getConnectionData();
	}

	@Override
	protected void setComponentData( SMTPConnectionConfig data )
	{
		panel.setConnectionData( data );
	}

	@Override
	protected void doRegister()
	{
		// Panel changes are relayed only when reported under "smtpValueChanged".
		panel.addPropertyChangeListener( "smtpValueChanged", changeListener );
	}

	@Override
	protected void doDeregister()
	{
		panel.removePropertyChangeListener( "smtpValueChanged", changeListener );
	}

	@Override
	protected JComponent getComponent()
	{
		return panel;
	}
	
	@Override
	protected ComplexDataResult<SMTPConnectionConfig> showDialog( UIContext uic, @NotNull Data fieldText, Mode mode,
																DataFieldRenderingHints renderHints, SMTPConnectionConfig data )
	{
		// Forwards the current data with the context, label and mode; renderHints is not passed
		// on.
		return SMTPConnectionConfigDialogCreator.showDialog( uic, fieldText, mode, data );
	}
}
