package com.calnolio.lisa.widgets.periodrangechooser;

import com.calnolio.lisa.time.MonthRange;
import com.calnolio.lisa.time.Period;
import com.calnolio.lisa.time.Periodicity;

/**
 * Configures behaviour of a {@link PeriodRangeChooser}.
 */
public class PeriodRangeChooserConfig {

	/**
	 * Right button type without a button.
	 */
	public static final byte RIGHT_BUTTON_TYPE_NONE = 0;
	/**
	 * Right button type "Today".
	 */
	public static final byte RIGHT_BUTTON_TYPE_TODAY = 1;
	/**
	 * Right button type "Total".
	 */
	public static final byte RIGHT_BUTTON_TYPE_TOTAL = 2;

	/**
	 * If the chooser period count of the {@link Periodicity} is not restricted.
	 */
	public static final int ANY_PERIOD_COUNT = -1;

	/**
	 * No restrictions for editing, right button type {@link #RIGHT_BUTTON_TYPE_NONE}, no {@link Periodicity} and
	 * period count {@link #ANY_PERIOD_COUNT}.
	 */
	public static final PeriodRangeChooserConfig CONFIG_RIGHT_BUTTON_TYPE_NONE = new PeriodRangeChooserConfig(
		RIGHT_BUTTON_TYPE_NONE, null, ANY_PERIOD_COUNT);
	/**
	 * No restrictions for editing, right button type {@link #RIGHT_BUTTON_TYPE_TODAY}, no {@link Periodicity} and
	 * period count {@link #ANY_PERIOD_COUNT}.
	 */
	public static final PeriodRangeChooserConfig CONFIG_RIGHT_BUTTON_TYPE_TODAY = new PeriodRangeChooserConfig(
		RIGHT_BUTTON_TYPE_TODAY, null, ANY_PERIOD_COUNT);
	/**
	 * No restrictions for editing, right button type {@link #RIGHT_BUTTON_TYPE_TOTAL}, no {@link Periodicity} and
	 * period count {@link #ANY_PERIOD_COUNT}.
	 */
	public static final PeriodRangeChooserConfig CONFIG_RIGHT_BUTTON_TYPE_TOTAL = new PeriodRangeChooserConfig(
		RIGHT_BUTTON_TYPE_TOTAL, null, ANY_PERIOD_COUNT);

	/**
	 * The button type corresponding to the constants {@link #RIGHT_BUTTON_TYPE_NONE}, {@link #RIGHT_BUTTON_TYPE_TODAY}
	 * or {@link #RIGHT_BUTTON_TYPE_TOTAL}.
	 */
	private byte buttonType;
	/**
	 * The {@link Periodicity} the {@link PeriodRangeChooser} shall be restricted to.
	 */
	private final Periodicity periodicity;
	/**
	 * The period count of the chooser restriction.
	 */
	private final int periodCount;

	/**
	 * Constructor.
	 * 
	 * @param buttonType corresponds to one of the constants {@link #RIGHT_BUTTON_TYPE_NONE},
	 *            {@link #RIGHT_BUTTON_TYPE_TODAY} or {@link #RIGHT_BUTTON_TYPE_TOTAL}.
	 * @param periodicity is the {@link Periodicity} the chooser shall be restricted to
	 * @param periodCount is the period count the chooser restriction
	 */
	private PeriodRangeChooserConfig(final byte buttonType, final Periodicity periodicity,
		final int periodCount) {
		this.buttonType = buttonType;
		this.periodicity = periodicity;
		this.periodCount = periodCount;
	}

	/**
	 * Creates a config instance which restricts the user selection to an exact number of periods of the given
	 * {@link Periodicity}.
	 * 
	 * @param periodCount is the period count the chooser restriction
	 * @param periodicity is the {@link Periodicity} the chooser shall be restricted to
	 * @param type is one of the constants {@link #RIGHT_BUTTON_TYPE_NONE}, {@link #RIGHT_BUTTON_TYPE_TODAY} or
	 *            {@link #RIGHT_BUTTON_TYPE_TOTAL}.
	 * @return a new {@link PeriodRangeChooserConfig} instance
	 */
	public static PeriodRangeChooserConfig createPeriodCountRestriction(final int periodCount,
		final Periodicity periodicity, final byte type) {
		// Null is rejected because validateMonthRange calls into the periodicity whenever a count
		// is set.
		if (periodicity == null) {
			throw new NullPointerException(
				"PreDefinedPeriodicity must not be null when creating a restrictedConfig!");
		}

		return new PeriodRangeChooserConfig(type, periodicity, periodCount);
	}

	/**
	 * Creates a config instance which restricts the {@link Periodicity} to be used by the
	 * {@link PeriodRangeChooser}.
	 * 
	 * @param periodicity is the {@link Periodicity} the chooser shall be restricted to
	 * @param type is one of the constants {@link #RIGHT_BUTTON_TYPE_NONE}, {@link #RIGHT_BUTTON_TYPE_TODAY} or
	 *            {@link #RIGHT_BUTTON_TYPE_TOTAL}.
	 * @return a new {@link PeriodRangeChooserConfig} instance
	 */
	public static PeriodRangeChooserConfig createPeriodicityRestriction(
		final Periodicity periodicity, final byte type) {
		if (periodicity == null) {
			throw new NullPointerException(
				"PreDefinedPeriodicity must not be null when creating a restrictedConfig!");
		}

		// Limits only the periodicity, not how many periods are chosen.
		return new PeriodRangeChooserConfig(type, periodicity, ANY_PERIOD_COUNT);
	}

	/**
	 * Returns the {@link #periodicity} of this {@link PeriodRangeChooserConfig} if set, otherwise the given standard.
	 * 
	 * @param standard to be used, if no {@link #periodicity} is set in this {@link PeriodRangeChooserConfig}
	 * 
	 * @return the {@link Periodicity} to be used
	 */
	public Periodicity validatePeriodicity(final Periodicity standard) {
		if (this.periodicity != null) {
			return this.periodicity;
		}

		return standard;
	}

	/**
	 * Method to correct the {@link MonthRange} for the {@link Periodicity} of this
	 * {@link PeriodRangeChooserConfig}. If no {@link Periodicity} is set the passed {@link MonthRange} is
	 * returned.
	 * 
	 * @param monthRange is the given {@link MonthRange} which shall be validated and corrected.
	 * @return a corrected {@link MonthRange}
	 */
	public MonthRange validateMonthRange(final MonthRange monthRange) {
		///
		/// Checks the restrictions, if there is one.
		///
		if (!isAnyPeriodCount()) {
			// # Check that the user is only allowed to select the predefined period count.
			final Period period = this.periodicity.convertPeriod(monthRange);
			// Conversion can round the range out to whole periods; if the count already fits, the
			// rounded range is kept.
			if (period.getPeriodCount() == this.periodCount) {
				return period.toMonthRange();
			}

			// # Otherwise select the number of periods set in the periodCount, ending with the last period
			final Period lastPeriod = period.getLastPeriod();
			// Keeps the last period and goes back periodCount - 1 periods. With a quarterly count
			// of 2 and a selection ending in Q4, the result is Q3 to Q4.
			return this.periodicity.convertPeriodRange(
				lastPeriod.createPeriod(-this.periodCount + 1), lastPeriod).toMonthRange();
		}

		///
		/// Go on with no count restriction, converting to the periodicity if one is set.
		///
		if (this.periodicity != null) {
			return this.periodicity.convertPeriod(monthRange).toMonthRange();
		}

		return monthRange;
	}

	/**
	 * @return the {@link #buttonType}
	 */
	byte getButtonType() {
		return this.buttonType;
	}

	/**
	 * @return {@code true} if {@link #periodCount} is not an exact numeric count
	 */
	boolean isAnyPeriodCount() {
		// Only -1 means no limit; other values, 0 included, are taken as an exact count.
		return this.periodCount == ANY_PERIOD_COUNT;
	}

	/**
	 * @return the {@link #periodicity}
	 */
	Periodicity getPeriodicity() {
		return this.periodicity;
	}

	/**
	 * @return the {@link #periodCount}
	 */
	int getPeriodCount() {
		return this.periodCount;
	}
}
