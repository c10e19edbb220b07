package com.calnolio.lisa.widgets.periodrangechooser;

import com.calnolio.lisa.beans.PropertyChangeFacade;
import com.calnolio.lisa.beans.VetoableChangeFacade;
import com.calnolio.lisa.time.MonthRange;
import com.calnolio.lisa.time.Periodicity;

/**
 * The model of a {@link PeriodRangeChooser}.
 */
public interface PeriodRangeChooserModel {

	/**
	 * This constant can be passed to {@link PropertyChangeFacade PropertyChangeFacades} when state changed.
	 */
	public static final String STATE_CHANGED = "periodRangeChooserModelStateChanged"; //$NON-NLS-1$

	/**
	 * Sets the <b>internal</b> state of the {@link PeriodRangeChooser}.
	 * 
	 * @param state is the {@link PeriodRangeChooserModelState} to be set
	 */
	public void setPeriodRangeChooserState(PeriodRangeChooserModelState state);

	/**
	 * Gets the max {@link MonthRange} to select from.
	 * 
	 * @return the max {@link MonthRange} to select from.
	 */
	public MonthRange getMaxMonthRange();

	/**
	 * Gets the currently selected {@link MonthRange}.
	 * 
	 * @return the currently selected {@link MonthRange}.
	 */
	public MonthRange getSelectedMonthRange();

	/**
	 * Gets the currently selected {@link Periodicity}.
	 * 
	 * @return the currently selected {@link Periodicity}.
	 */
	public Periodicity getPeriodicity();

	/**
	 * Gets the array of semantic {@link Range Ranges}.
	 * 
	 * @return the {@link Range Ranges}, this model is associated with
	 */
	public Range[] getRanges();

	/**
	 * Enables the model.
	 */
	public void activate();

	/**
	 * Disables the model.
	 */
	public void deactivate();

	/**
	 * Gets the {@link PropertyChangeFacade} of this model.
	 * 
	 * @return the {@link PropertyChangeFacade}
	 */
	public PropertyChangeFacade getPropertyChangeFacade();

	/**
	 * Gets the {@link VetoableChangeFacade} of this model.
	 * 
	 * @return the {@link VetoableChangeFacade}
	 */
	public VetoableChangeFacade getVetoableChangeFacade();
}
