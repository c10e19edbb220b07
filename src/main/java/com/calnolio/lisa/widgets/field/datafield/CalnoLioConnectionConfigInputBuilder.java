/*
 * Lets a data field view and edit a CalnoLioConnectionConfig, either in an embedded
 * CalnoLioConnectionConfigPanel or in a separate dialog. In GUI modes the constructor builds the
 * panel. The component methods then read values from it and write values into it. Between
 * doRegister and doDeregister, the panel's "lnApplicationServerConfigValueChanged" property
 * changes are passed on to the inherited changeListener. The dialog path goes to
 * CalnoLioConnectionConfigDialogCreator instead.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.CalnoLioConnectionConfigDialogCreator;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.connection.CalnoLioConnectionConfigPanel;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.connection.CalnoLioConnectionConfig;

import org.jetbrains.annotations.NotNull;

/**
 * DataInputBuilder for {@link CalnoLioConnectionConfig} data types
 */
class CalnoLioConnectionConfigInputBuilder extends ComplexDataInputBuilder<CalnoLioConnectionConfig>
{
	/**
	 * Null when the field mode has no GUI, so getComponentData, setComponentData, doRegister and
	 * doDeregister must only be called in GUI modes.
	 */
	private final CalnoLioConnectionConfigPanel panel;

	CalnoLioConnectionConfigInputBuilder( UIContext uic, DataField.FieldMode mode )
	{
		super( mode );
		// hasGUI decides whether a panel exists at all; without one, getComponent returns null.
		if( mode.hasGUI() )
			panel = new CalnoLioConnectionConfigPanel( uic );
		else
			panel = null;
	}

	@Override
	protected DataType<CalnoLioConnectionConfig> getDataType()
	{
		return CalnoLioConnectionConfig.TYPE;
	}

	@Override
	protected CalnoLioConnectionConfig getComponentData()
	{
		return panel.getConnectionData();
	}

	@Override
	protected void setComponentData( CalnoLioConnectionConfig data )
	{
		panel.setData( data );
	}
	
	@Override
	protected void doRegister()
	{
		// Only this property name is relayed, so panel changes reported under any other name never
		// reach changeListener.
		panel.addPropertyChangeListener( "lnApplicationServerConfigValueChanged", changeListener );
	}

	@Override
	protected void doDeregister()
	{
		panel.removePropertyChangeListener( "lnApplicationServerConfigValueChanged", changeListener );
	}

	@Override
	protected JComponent getComponent()
	{
		return panel;
	}
	
	@Override
	protected ComplexDataResult<CalnoLioConnectionConfig> showDialog( UIContext uic, @NotNull Data fieldText, Mode mode,
																DataFieldRenderingHints renderHints, CalnoLioConnectionConfig data )
	{
		// Forwards the current data with the context, label and mode; renderHints is not passed
		// on.
		return CalnoLioConnectionConfigDialogCreator.showDialog( uic, fieldText, mode, data );
	}
}
