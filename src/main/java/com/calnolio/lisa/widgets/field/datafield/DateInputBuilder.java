/*
 * Edits a Date in a DayField, both as a standalone component and as a table cell editor. The
 * constructor copies a min/max constraint of the user-defined type into the field's day range.
 * Data then flows through doGetData and doSetData, and the field's "value" property changes reach
 * changeListener while the builder is registered.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.datawrapper.DataUtil;
import com.calnolio.lisa.widgets.field.DayField;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import javax.swing.JComponent;

import ln.base_data.DataType;
import ln.base_data.constraints.DataConstraint;
import ln.base_data.constraints.MinMaxDataConstraint;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.time.point.Date;

import org.jetbrains.annotations.NotNull;

/**
 * DataInputBuilder for {@link Date}s
 */
class DateInputBuilder extends LNCellEditorDataInputBuilder<Date>
{
	/**
	 * Created in every mode, so none of the component methods need a GUI check.
	 */
	private final DayField dayField;

	DateInputBuilder( @NotNull UserDefinedDataType<Date> dataType )
	{
		this.dayField = new DayField();

		DataConstraint dateDataConstraint = dataType.getConstraints();
		// Any other kind of constraint, or none, leaves the day range unset here.
		if( dateDataConstraint instanceof MinMaxDataConstraint )
		{
			MinMaxDataConstraint<Date> minMaxDataConstraint = (MinMaxDataConstraint)dateDataConstraint;
			// Both bounds are converted by DataUtil.toDisplayableFieldValue with Date.TYPE before
			// the cast back to Date, so the field gets the converted values rather than the raw
			// constraint values.
			Date min = (Date) DataUtil.toDisplayableFieldValue( Date.TYPE, minMaxDataConstraint.getMin() );
			Date max = (Date) DataUtil.toDisplayableFieldValue( Date.TYPE, minMaxDataConstraint.getMax() );
			dayField.setMaxDayRange( min, max );
		}
	}

	@Override
	protected DataType<Date> getDataType()
	{
		return Date.TYPE;
	}

	@Override
	protected Date doGetData()
	{
		return dayField.getDate();
	}

	@Override
	protected void doSetData( Date data )
	{
		dayField.setDayValue( data );
	}

	@Override
	protected void startEditing( LNCellInfo info, Date date )
	{
		// The date is stored in info before startEditing, so the field receives the cell's value
		// together with the cell info.
		info.setCellContent( date );
		dayField.startEditing( info );
	}

	@Override
	protected void doRegister()
	{
		dayField.addPropertyChangeListener( "value", changeListener );
	}

	@Override
	protected void doDeregister()
	{
		dayField.removePropertyChangeListener( "value", changeListener );
	}

	@Override
	protected JComponent getComponent()
	{
		return dayField;
	}

	@Override
	protected void disableStandardToolTips()
	{
		dayField.setShowStandardTooltip( false );
	}
}
