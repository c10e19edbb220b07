package com.calnolio.lisa.widgets.periodrangechooser;

import com.calnolio.lisa.time.Day;
import com.calnolio.lisa.time.DeviantYear;
import com.calnolio.lisa.time.Month;
import com.calnolio.lisa.time.MonthRange;
import com.calnolio.lisa.time.Period;
import com.calnolio.lisa.time.PeriodFactory;
import com.calnolio.lisa.time.Periodicity;

/**
 * Provides several actions for modifying the state of a {@link PeriodRangeChooser}.
 */
public class PeriodRangeChooserManipulator {
	private PeriodRangeChooser chooser;

	/**
	 * Creates a new manipulator that manipulates the specified chooser.
	 * 
	 * @param chooser the {@link PeriodRangeChooser} to manipulate
	 */
	public PeriodRangeChooserManipulator(PeriodRangeChooser chooser) {
		this.chooser = chooser;
	}

	/**
	 * Shift the selection to the previous {@link Period} according to the current {@link Periodicity}.
	 * 
	 * @param apply If set to true, then the current state is applied to its
	 *                 {@link PeriodRangeChooser#getStateChangeWrapperModel() model} and notified to all its listeners
	 */
	void shiftPrevious(boolean apply) {
		// Every action first puts the chooser into range-editing state.
		this.chooser.setEditState(PeriodRangeChooser.EditState.SelectedRange);
		Period maxPeriod = this.chooser.getMaxPeriod();
		Period currentPeriod = this.chooser.getSelectedPeriod();

		// # Get indices of first and last selected period to chose period to jump to in the periodicity set
		int startIndex = maxPeriod.indexOf(currentPeriod.getFirstPeriod());
		int endIndex = maxPeriod.indexOf(currentPeriod.getLastPeriod());

		// At index 0 nothing happens, since there is no earlier period.
		if (startIndex > 0) {
			// # Move both ends of the selection one period back
			MonthRange newSelection = maxPeriod.getPeriodAt(startIndex-1).getJoin(maxPeriod.getPeriodAt(endIndex-1))
				.toMonthRange().getInterSection(
					this.chooser.getStateChangeWrapperModel().getMaxMonthRange());

			this.chooser.getStateChangeWrapperModel().setPeriodRangeChooserState(new PeriodRangeChooserModelState(
				this.chooser.getStateChangeWrapperModel().getMaxMonthRange(),
				newSelection,
				this.chooser.getStateChangeWrapperModel().getPeriodicity()));

			if (apply) {
				this.chooser.pushStateToModel();
			}
		}
	}

	/**
	 * Shift the selection to the next {@link Period} according to the current {@link Periodicity}.
	 * 
	 * @param apply If set to true, then the current state is applied to its
	 *                 {@link PeriodRangeChooser#getStateChangeWrapperModel() model} and notified to all its listeners
	 */
	void shiftNext(boolean apply) {
		this.chooser.setEditState(PeriodRangeChooser.EditState.SelectedRange);
		Period maxPeriod = this.chooser.getMaxPeriod();
		Period currentPeriod = this.chooser.getSelectedPeriod();

		// # Get indices of first and last selected period to chose period to jump to in the periodicity set
		int startIndex = maxPeriod.indexOf(currentPeriod.getFirstPeriod());
		int endIndex = maxPeriod.indexOf(currentPeriod.getLastPeriod());

		// On the last period of the max period nothing happens.
		if (endIndex < maxPeriod.indexOf(maxPeriod.getLastPeriod())) {
			// # Move both ends of the selection one period forward
			MonthRange newSelection = maxPeriod.getPeriodAt(startIndex+1).getJoin(maxPeriod.getPeriodAt(endIndex+1))
				.toMonthRange().getInterSection(
					this.chooser.getStateChangeWrapperModel().getMaxMonthRange());

			this.chooser.getStateChangeWrapperModel().setPeriodRangeChooserState(new PeriodRangeChooserModelState(
				this.chooser.getStateChangeWrapperModel().getMaxMonthRange(),
				newSelection,
				this.chooser.getStateChangeWrapperModel().getPeriodicity()));

			if (apply) {
				this.chooser.pushStateToModel();
			}
		}
	}

	/**
	 * Extend the selection to the previous {@link Period} according to the current {@link Periodicity}.
	 * 
	 * @param apply If set to true, then the current state is applied to its
	 *                 {@link PeriodRangeChooser#getStateChangeWrapperModel() model} and notified to all its listeners
	 */
	void extendBefore(boolean apply) {
		this.chooser.setEditState(PeriodRangeChooser.EditState.SelectedRange);
		Period maxPeriod = this.chooser.getMaxPeriod();
		Period currentPeriod = this.chooser.getSelectedPeriod();

		// # Get indices of first and last selected period to chose period to jump to in the periodicity set
		int startIndex = maxPeriod.indexOf(currentPeriod.getFirstPeriod());
		int endIndex = maxPeriod.indexOf(currentPeriod.getLastPeriod());

		if (startIndex > 0) {
			// # Add the previous period at the beginning of the selection
			Period startPeriod = null;
			Period endPeriod = null;
			startPeriod = maxPeriod.getPeriodAt(startIndex-1);
			endPeriod = maxPeriod.getPeriodAt(endIndex);

			// Goes from the first month of the earlier period to the last month of the current
			// last period, clipped to the max range.
			MonthRange newSelection = PeriodFactory.createMonthRange(startPeriod.getFirstMonth(),
				endPeriod.getLastMonth())
				.getInterSection(
				this.chooser.getStateChangeWrapperModel().getMaxMonthRange());

			this.chooser.getStateChangeWrapperModel().setPeriodRangeChooserState(new PeriodRangeChooserModelState(
				this.chooser.getStateChangeWrapperModel().getMaxMonthRange(),
				newSelection,
				this.chooser.getStateChangeWrapperModel().getPeriodicity()));

			if (apply) {
				this.chooser.pushStateToModel();
			}
		}
	}

	/**
	 * Shrink the end of the selection to the previous {@link Period} according to the current {@link Periodicity}.
	 * If the selection consists only of one {@link Period} it will be kept.
	 * 
	 * @param apply If set to true, then the current state is applied to its
	 *                 {@link PeriodRangeChooser#getStateChangeWrapperModel() model} and notified to all its listeners
	 */
	void shrinkEnd(boolean apply) {
		this.chooser.setEditState(PeriodRangeChooser.EditState.SelectedRange);
		Period maxPeriod = this.chooser.getMaxPeriod();
		Period currentPeriod = this.chooser.getSelectedPeriod();

		// # Get indices of first and last selected period to chose period to jump to in the periodicity set
		int startIndex = maxPeriod.indexOf(currentPeriod.getFirstPeriod());
		int endIndex = maxPeriod.indexOf(currentPeriod.getLastPeriod());

		// A single period selection is left unchanged.
		if (endIndex > startIndex) {
			// # Drop the last period of the selection
			Period startPeriod = null;
			Period endPeriod = null;
			startPeriod = maxPeriod.getPeriodAt(startIndex);
			endPeriod = maxPeriod.getPeriodAt(endIndex-1);

			MonthRange newSelection = PeriodFactory.createMonthRange(startPeriod.getFirstMonth(),
				endPeriod.getLastMonth())
				.getInterSection(
				this.chooser.getStateChangeWrapperModel().getMaxMonthRange());
			// Reducing the range may break a fixed period count; validation corrects it.
			// shrinkStart does the same.
			newSelection = this.chooser.validateMonthRange(newSelection);

			this.chooser.getStateChangeWrapperModel().setPeriodRangeChooserState(new PeriodRangeChooserModelState(
				this.chooser.getStateChangeWrapperModel().getMaxMonthRange(),
				newSelection,
				this.chooser.getStateChangeWrapperModel().getPeriodicity()));

			if (apply) {
				this.chooser.pushStateToModel();
			}
		}
	}

	/**
	 * Shrink the beginning of the selection to the next {@link Period} according to the current
	 * {@link Periodicity}. If the selection consists only of one {@link Period} it will be kept.
	 * 
	 * @param apply If set to true, then the current state is applied to its
	 *                 {@link PeriodRangeChooser#getStateChangeWrapperModel() model} and notified to all its listeners
	 */
	void shrinkStart(boolean apply) {
		this.chooser.setEditState(PeriodRangeChooser.EditState.SelectedRange);
		Period maxPeriod = this.chooser.getMaxPeriod();
		Period currentPeriod = this.chooser.getSelectedPeriod();

		// # Get indices of first and last selected period to chose period to jump to in the periodicity set
		int startIndex = maxPeriod.indexOf(currentPeriod.getFirstPeriod());
		int endIndex = maxPeriod.indexOf(currentPeriod.getLastPeriod());

		if (startIndex < endIndex) {
			// # Drop the first period of the selection
			Period startPeriod = null;
			Period endPeriod = null;
			startPeriod = maxPeriod.getPeriodAt(startIndex+1);
			endPeriod = maxPeriod.getPeriodAt(endIndex);

			MonthRange newSelection = PeriodFactory.createMonthRange(startPeriod.getFirstMonth(),
				endPeriod.getLastMonth())
				.getInterSection(
				this.chooser.getStateChangeWrapperModel().getMaxMonthRange());
			// Reducing the range may break a fixed period count; validation corrects it.
			newSelection = this.chooser.validateMonthRange(newSelection);

			this.chooser.getStateChangeWrapperModel().setPeriodRangeChooserState(new PeriodRangeChooserModelState(
				this.chooser.getStateChangeWrapperModel().getMaxMonthRange(),
				newSelection,
				this.chooser.getStateChangeWrapperModel().getPeriodicity()));

			if (apply) {
				this.chooser.pushStateToModel();
			}
		}
	}

	/**
	 * Extend the selection to the next {@link Period} according to the current {@link Periodicity}.
	 * 
	 * @param apply If set to true, then the current state is applied to its
	 *                 {@link PeriodRangeChooser#getStateChangeWrapperModel() model} and notified to all its listeners
	 */
	void extendAfter(boolean apply) {
		this.chooser.setEditState(PeriodRangeChooser.EditState.SelectedRange);
		Period maxPeriod = this.chooser.getMaxPeriod();
		Period currentPeriod = this.chooser.getSelectedPeriod();

		// # Get indices of first and last selected period to chose period to jump to in the periodicity set
		int startIndex = maxPeriod.indexOf(currentPeriod.getFirstPeriod());
		int endIndex = maxPeriod.indexOf(currentPeriod.getLastPeriod());

		if (endIndex < maxPeriod.indexOf(maxPeriod.getLastPeriod())) {
			// # Add the next period at the end of the selection
			Period startPeriod = null;
			Period endPeriod = null;
			startPeriod = maxPeriod.getPeriodAt(startIndex);
			endPeriod = maxPeriod.getPeriodAt(endIndex+1);

			MonthRange newSelection = PeriodFactory.createMonthRange(startPeriod.getFirstMonth(),
				endPeriod.getLastMonth())
				.getInterSection(
				this.chooser.getStateChangeWrapperModel().getMaxMonthRange());
			// Growing the range may go over a fixed count; validation fixes it by keeping the last
			// periods.
			newSelection = this.chooser.validateMonthRange(newSelection);

			this.chooser.getStateChangeWrapperModel().setPeriodRangeChooserState(new PeriodRangeChooserModelState(
				this.chooser.getStateChangeWrapperModel().getMaxMonthRange(),
				newSelection,
				this.chooser.getStateChangeWrapperModel().getPeriodicity()));

			if (apply) {
				this.chooser.pushStateToModel();
			}
		}
	}

	/**
	 * Modifies the {@link Periodicity} of the {@link PeriodRangeChooser} to the next {@link Periodicity} supported.
	 * 
	 * @param apply If set to true, then the current state is applied to its
	 *                 {@link PeriodRangeChooser#getStateChangeWrapperModel() model} and notified to all its listeners
	 */
	void nextPeriodicity(boolean apply) {
		this.chooser.setEditState(PeriodRangeChooser.EditState.SelectedRange);
		Periodicity currentPeriodicity = this.chooser.getStateChangeWrapperModel().getPeriodicity();
		Periodicity nextPeriodicity = null;

		// # Get the next periodicity to the current one and use it as new periodicity
		Periodicity[] periodicities = this.chooser.getPeriodModel()
			.getActivatedPeriodicities(currentPeriodicity.getDeviantYear());

		// Goes round in a cycle: after the last activated periodicity comes the first. If the
		// current one is not in the list, the first activated one is used, or the current one if
		// none is activated.
		for (int i = 0; i < periodicities.length; i++) {
			if (currentPeriodicity.equals(periodicities[i])) {
				// # If there is an element after this element use it, otherwise use the first element.
				if (i < periodicities.length-1) {
					nextPeriodicity = periodicities[i+1];
				} else {
					nextPeriodicity = periodicities[0];
				}
				break;
			}
		}

		if (nextPeriodicity == null) {
			nextPeriodicity = periodicities.length > 0 ? periodicities[0] : currentPeriodicity;
		}

		// # Set the changes to this chooser
		this.chooser.getStateChangeWrapperModel().setPeriodRangeChooserState(new PeriodRangeChooserModelState(
			this.chooser.getStateChangeWrapperModel().getMaxMonthRange(),
			this.chooser.getStateChangeWrapperModel().getSelectedMonthRange(),
			nextPeriodicity));

		if (apply) {
			this.chooser.pushStateToModel();
		}
	}

	/**
	 * Modifies the {@link Periodicity} of the {@link PeriodRangeChooser} to the next {@link DeviantYear} of the
	 * {@link PeriodModel}, keeping the type of the current {@link Periodicity} if it is available there.
	 * 
	 * @param apply If set to true, then the current state is applied to its
	 *                 {@link PeriodRangeChooser#getStateChangeWrapperModel() model} and notified to all its listeners
	 */
	void nextDeviantYear(boolean apply) {
		this.chooser.setEditState(PeriodRangeChooser.EditState.SelectedRange);
		Periodicity currentPeriodicity = this.chooser.getStateChangeWrapperModel().getPeriodicity();
		DeviantYear nextDeviantYear = null;

		// # Get the next deviant year to the current one and use it as new one
		DeviantYear[] deviantYears = this.chooser.getPeriodModel().getDeviantYears();

		for (int i = 0; i < deviantYears.length; i++) {
			DeviantYear currentDeviantYear = deviantYears[i];
			if (currentPeriodicity.getDeviantYear().equals(currentDeviantYear)) {
				// # If there is an element after this element use it, otherwise use the first element.
				if (i < deviantYears.length-1) {
					nextDeviantYear = deviantYears[i+1];
				} else {
					nextDeviantYear = deviantYears[0];
				}
				break;
			}
		}

		// If the current deviant year is not among the model's years, the first year is used.
		if (nextDeviantYear == null) {
			nextDeviantYear = this.chooser.getPeriodModel().getDeviantYears()[0];
		}

		Periodicity nextPeriodicity = null;
		Periodicity[] nextDeviantYearPeriodicities = this.chooser.getPeriodModel()
			.getActivatedPeriodicities(nextDeviantYear);

		for (int i = 0; i < nextDeviantYearPeriodicities.length; i++) {
			Periodicity currentPeriodicityToCheck = nextDeviantYearPeriodicities[i];
			// Matches on type, so a quarterly periodicity stays quarterly in the new year if that
			// year offers it.
			if (currentPeriodicity.getType() == currentPeriodicityToCheck.getType()) {
				nextPeriodicity = currentPeriodicityToCheck;
				break;
			}
		}

		// If that type is missing, the first activated periodicity of the year is used; an empty
		// array throws here.
		if (nextPeriodicity == null) {
			nextPeriodicity = this.chooser.getPeriodModel().getActivatedPeriodicities(nextDeviantYear)[0];
		}

		// # Set the changes to this chooser
		this.chooser.getStateChangeWrapperModel().setPeriodRangeChooserState(new PeriodRangeChooserModelState(
			this.chooser.getStateChangeWrapperModel().getMaxMonthRange(),
			this.chooser.getStateChangeWrapperModel().getSelectedMonthRange(),
			nextPeriodicity));

		if (apply) {
			this.chooser.pushStateToModel();
		}
	}

	/**
	 * Modifies the {@link MonthRange} of the {@link PeriodRangeChooser} to the current day, converted to the current
	 * {@link Periodicity} and kept within the max {@link MonthRange}.
	 * 
	 * @param apply If set to true, then the current state is applied to its
	 *                 {@link PeriodRangeChooser#getStateChangeWrapperModel() model} and notified to all its listeners
	 */
	void selectToday(boolean apply) {
		this.chooser.setEditState(PeriodRangeChooser.EditState.SelectedRange);
		Day todayDay = Day.today();
		MonthRange todayMonth = this.chooser.getStateChangeWrapperModel().getPeriodicity()
			.convertPeriod(todayDay).toMonthRange();

		// # Additionally to the month we keep its month count, hence the current span of month.
		if (!this.chooser.isConfigFlagSet()) {
			int monthCountOfSelection = this.chooser.getStateChangeWrapperModel().getSelectedMonthRange()
				.getMonthCount();

			if (todayMonth.getMonthCount() != monthCountOfSelection) {
				Month firstMonth = todayMonth.getFirstMonth();
				todayMonth = PeriodFactory.createMonthRange(firstMonth, firstMonth
					.createMonth(monthCountOfSelection-1));
			}
		}

		// A range outside the max range is moved, keeping its length, to the nearer end of the max
		// range. It is not clipped there.
		if (!this.chooser.getStateChangeWrapperModel().getMaxMonthRange().contains(todayMonth)) {
			MonthRange maxMonthRange = this.chooser.getStateChangeWrapperModel().getMaxMonthRange();
			int monthCountOfTodaySelection = todayMonth.getMonthCount();

			// Starting too early snaps it to the first max month, otherwise it ends at the last
			// max month. With a max range of Jan to Dec and a 3 month today range starting in Nov,
			// the result is Oct to Dec.
			if (todayMonth.getFirstMonth().before(maxMonthRange.getFirstMonth())) {
				Month firstMaxMonthRangeMonth = maxMonthRange.getFirstMonth();
				todayMonth = PeriodFactory.createMonthRange(firstMaxMonthRangeMonth,
									firstMaxMonthRangeMonth
									.createMonth(monthCountOfTodaySelection-1));
			} else {
				Month lastMaxMonthRangeMonth = maxMonthRange.getLastMonth();
				todayMonth = PeriodFactory.createMonthRange(
									lastMaxMonthRangeMonth.createMonth(
										-(monthCountOfTodaySelection-1)),
										lastMaxMonthRangeMonth);
			}
		}

		this.chooser.getStateChangeWrapperModel().setPeriodRangeChooserState(new PeriodRangeChooserModelState(
			this.chooser.getStateChangeWrapperModel().getMaxMonthRange(),
			todayMonth,
			this.chooser.getStateChangeWrapperModel().getPeriodicity()));

		if (apply) {
			this.chooser.pushStateToModel();
		}
	}
	
	/**
	 * Modifies the selected {@link MonthRange} of the {@link PeriodRangeChooser} to the entire max
	 * {@link MonthRange}.
	 * 
	 * @param apply If set to true, then the current state is applied to its
	 *                 {@link PeriodRangeChooser#getStateChangeWrapperModel() model} and notified to all its listeners
	 */
	void selectAll(boolean apply) {
		this.chooser.setEditState(PeriodRangeChooser.EditState.SelectedRange);
		MonthRange allMonths = this.chooser.getStateChangeWrapperModel().getMaxMonthRange();
		// The max range is passed as both the limit and the selection, so the whole allowed range
		// is selected.
		this.chooser.getStateChangeWrapperModel().setPeriodRangeChooserState(new PeriodRangeChooserModelState(
			allMonths,
			allMonths,
			this.chooser.getStateChangeWrapperModel().getPeriodicity()));

		if (apply) {
			this.chooser.pushStateToModel();
		}
	}

	/**
	 * Toggles between the entire max {@link MonthRange} and today's period: if everything is
	 * selected, today is selected, otherwise everything.
	 *
	 * @param apply If set to true, then the current state is applied to its
	 *                 {@link PeriodRangeChooser#getStateChangeWrapperModel() model} and notified to all its listeners
	 */
	void toggleRangeSelection(boolean apply) {
		MonthRange maxRange = this.chooser.getStateChangeWrapperModel().getMaxMonthRange();
		if (maxRange.equals(this.chooser.getStateChangeWrapperModel().getSelectedMonthRange())) {
			selectToday(apply);
		} else {
			selectAll(apply);
		}
	}
}
