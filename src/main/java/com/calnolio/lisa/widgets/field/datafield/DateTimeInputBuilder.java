/*
 * Edits a DateTime in a DayTimeField, usable standalone or as a table cell editor. The field comes
 * from a DateTimeFormatRenderingHint when the rendering hints carry one; otherwise it is a default
 * DayTimeField. A min/max constraint on the user-defined type then limits the accepted interval.
 * Values pass through doGetData and doSetData, and "value" property changes reach changeListener
 * while the builder is registered.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.widgets.field.DayTimeField;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DateTimeFormatRenderingHint;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import javax.swing.JComponent;

import ln.base_data.DataType;
import ln.base_data.constraints.DataConstraint;
import ln.base_data.constraints.MinMaxDataConstraint;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.time.period.Time;
import ln.base_data.time.point.DateTime;

import org.jetbrains.annotations.NotNull;

class DateTimeInputBuilder extends LNCellEditorDataInputBuilder<DateTime>
{
	private final DayTimeField dayTimeField;

	DateTimeInputBuilder( UserDefinedDataType<DateTime> dataType, DataFieldRenderingHints renderHints )
	{
		// renderHints is dereferenced directly, so it must not be null; only a missing hint falls
		// back to the default field.
		DateTimeFormatRenderingHint dtfHint = renderHints.getRenderingHint( DateTimeFormatRenderingHint.class );

		if( dtfHint != null )
			dayTimeField = dtfHint.createDayTimeField();
		else
			dayTimeField = new DayTimeField();

		DataConstraint dateTimeDataConstraint = dataType.getConstraints();
		if( dateTimeDataConstraint instanceof MinMaxDataConstraint )
		{
			MinMaxDataConstraint<DateTime> minMaxDataConstraint = (MinMaxDataConstraint)dateTimeDataConstraint;
			DateTime min = minMaxDataConstraint.getMin();
			DateTime max = minMaxDataConstraint.getMax();

			// An excluded bound is stepped inward by Time.valueOf(0, 0, 1): the min moves forward
			// and the max moves back. Included bounds are passed unchanged to
			// setAcceptedDateTimeInterval.
			if( !minMaxDataConstraint.includeMin() )
				min = min.add( Time.valueOf( 0, 0, 1 ) );
			if( !minMaxDataConstraint.includeMax() )
				max = max.add( Time.valueOf( 0, 0, -1 ) );

			dayTimeField.setAcceptedDateTimeInterval( min, max );
		}
	}

	@Override
	protected DataType<DateTime> getDataType()
	{
		return DateTime.TYPE;
	}

	/**
	 * Callers may rely on a non-null DateTime here, as the annotation states.
	 */
	@NotNull
	@Override
	protected DateTime doGetData()
	{
		return dayTimeField.getDateTimeValue();
	}

	@Override
	protected void doSetData( DateTime data )
	{
		dayTimeField.setDateTimeValue( data );
	}

	@Override
	protected void startEditing( LNCellInfo info, DateTime data )
	{
		// The value is stored in info before startEditing, so the field receives it together with
		// the cell info.
		info.setCellContent( data );
		dayTimeField.startEditing( info );
	}

	@Override
	protected void doRegister()
	{
		dayTimeField.addPropertyChangeListener( "value", changeListener );
	}

	@Override
	protected void doDeregister()
	{
		dayTimeField.removePropertyChangeListener( "value", changeListener );
	}

	@Override
	protected JComponent getComponent()
	{
		return dayTimeField;
	}

	@Override
	protected void disableStandardToolTips()
	{
		// Switches off the field's standard tooltip.
		dayTimeField.setShowStandardTooltip( false );
	}
}
