package com.calnolio.lisa.widgets.periodrangechooser;

import com.calnolio.lisa.time.MonthRange;
import com.calnolio.lisa.time.Periodicity;

/**
 * Represents the state of a {@link PeriodRangeChooserModel}, which consists of the maximum selectable {@link MonthRange}
 * , the currently selected {@link MonthRange}, and the selected {@link Periodicity}.
 */
public class PeriodRangeChooserModelState {

	/*****************************************************************************************************************
	 * 
	 * VARIABLES
	 * 
	 ****************************************************************************************************************/

	/**
	 * The maximum selectable {@link MonthRange}.
	 */
	private MonthRange maxMonthRange;

	/**
	 * The currently selected {@link MonthRange}.
	 */
	private MonthRange selectedMonthRange;

	/**
	 * The currently selected {@link Periodicity}.
	 */
	private Periodicity periodicity;

	/*****************************************************************************************************************
	 * 
	 * CONSTRUCTOR
	 * 
	 ****************************************************************************************************************/

	/**
	 * Constructor.
	 * 
	 * @param maxMonthRange is the maximum selectable {@link MonthRange}
	 * @param selectedMonthRange is the currently selected {@link MonthRange}
	 * @param periodicity is the currently selected {@link Periodicity}
	 */
	public PeriodRangeChooserModelState(
		final MonthRange maxMonthRange, final MonthRange selectedMonthRange,
		final Periodicity periodicity) {
		this.maxMonthRange = maxMonthRange;
		this.selectedMonthRange = selectedMonthRange;
		this.periodicity = periodicity;
	}

	/*****************************************************************************************************************
	 * 
	 * GETTER / SETTER
	 * 
	 ****************************************************************************************************************/

	/**
	 * Gets the maximum selectable {@link MonthRange}.
	 * 
	 * @return the {@link #maxMonthRange}
	 */
	public MonthRange getMaxMonthRange() {
		return this.maxMonthRange;
	}

	/**
	 * Gets the currently selected {@link MonthRange}.
	 * 
	 * @return the {@link #selectedMonthRange}
	 */
	public MonthRange getSelectedMonthRange() {
		return this.selectedMonthRange;
	}

	/**
	 * Gets the currently selected {@link Periodicity}.
	 * 
	 * @return the {@link #periodicity}
	 */
	public Periodicity getPeriodicity() {
		return this.periodicity;
	}

	/*****************************************************************************************************************
	 * 
	 * OVERRIDDEN METHODS
	 * 
	 ****************************************************************************************************************/

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof PeriodRangeChooserModelState)) {
			return false;
		}

		final PeriodRangeChooserModelState state = (PeriodRangeChooserModelState) obj;
		// Each field is compared with null handled: two null values are equal, one null is not.
		if (this.maxMonthRange != null ? !this.maxMonthRange
			.equals(state.maxMonthRange)
			: state.maxMonthRange != null) {
			return false;
		}

		if (this.periodicity != null ? !this.periodicity
			.equals(state.periodicity)
			: state.periodicity != null) {
			return false;
		}

		if (this.selectedMonthRange != null ? !this.selectedMonthRange
			.equals(state.selectedMonthRange)
			: state.selectedMonthRange != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Combines the hashes as 29*(29*max + selected) + periodicity, with 0 for null fields, in
		// line with equals.
		return 29
			* (29 * (this.maxMonthRange != null ? this.maxMonthRange.hashCode()
				: 0) + (this.selectedMonthRange != null ? this.selectedMonthRange.hashCode()
				: 0))
			+ (this.periodicity != null ? this.periodicity.hashCode() : 0);
	}
}
