package com.calnolio.lisa.time;

import java.util.Objects;
import java.util.function.Supplier;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_locale.BaseLocaleManager;

import org.jetbrains.annotations.NotNull;

/**
 * A month given by its 1-based position within a period (quarter, trimester, semester or year, calendar or
 * financial) that lies a number of such periods away from the period of a reference day.
 * <p>
 * The persistent form is the prefix of the subclass followed by ".month.offset.type"; an even type stands for a
 * financial, an odd one for a calendar period (see {@link MonthOfRelativePeriodicityFactory}).
 */
public abstract class AbstractMonthOfRelativePeriodicity implements RelativeDate {

	protected final boolean isFinancial;
	/**
	 * 1-based month within the period.
	 */
	protected final int monthOfPeriodicity;
	/**
	 * Number of periods from the period of the reference day, negative for earlier ones.
	 */
	protected final int relativePeriodicity;
	/**
	 * Number of months of one period.
	 */
	private final int monthRange;

	protected AbstractMonthOfRelativePeriodicity(boolean isFinancial, int monthOfPeriodicity, int relativePeriodicity,
			int monthRange) {
		// Only the month is checked; the offset may be any number.
		if (monthOfPeriodicity < 1 || monthOfPeriodicity > monthRange) {
			throw new IllegalArgumentException("month " + monthOfPeriodicity + " not within 1.." + monthRange);
		}
		this.isFinancial = isFinancial;
		this.monthOfPeriodicity = monthOfPeriodicity;
		this.relativePeriodicity = relativePeriodicity;
		this.monthRange = monthRange;
	}

	/**
	 * @param persistent the persistent form without the prefix, e.g. ".2.-1.4"
	 */
	protected AbstractMonthOfRelativePeriodicity(String persistent, int monthRange) {
		// Splitting ".2.-1.4" gives an empty part 0, so parts 1 to 3 are month 2, offset -1 and
		// type 4, which is even and so financial. Malformed text throws a runtime exception.
		this(isFinancial(persistent), part(persistent, 1), part(persistent, 2), monthRange);
	}

	private static boolean isFinancial(String persistent) {
		// A negative odd type gives -1 here, so it counts as calendar as well.
		return part(persistent, 3) % 2 == 0;
	}

	private static int part(String persistent, int index) {
		return Integer.parseInt(persistent.split("\\.")[index]);
	}

	@Override
	public int getOffsetMonthes() {
		// For example, offset -2 with 3 months per period gives -6 months.
		return relativePeriodicity * monthRange;
	}

	@Override
	public @NotNull Data toData() {
		return toData(BaseLocaleManager.getDataFormatContext());
	}

	@Override
	public String toDisplayFormat() {
		return toString();
	}

	/**
	 * The form RelativeDateField reads: the month, then the signed offset, e.g. "2-1" or "3+0".
	 */
	@Override
	public String toEditFormat() {
		// A negative offset brings its own minus sign, so only zero and positive offsets get a
		// plus.
		return monthOfPeriodicity + (relativePeriodicity < 0 ? "" : "+") + relativePeriodicity;
	}

	@Override
	public String toString() {
		// The cast picks the supplier overload of toDisplayString.
		return DisplayDataFormatContextManager.toDisplayString((Supplier<Data>) this::toData);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Different subclasses are never equal, even with equal fields. monthRange is not
		// compared.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		final AbstractMonthOfRelativePeriodicity other = (AbstractMonthOfRelativePeriodicity) o;
		return isFinancial == other.isFinancial && monthOfPeriodicity == other.monthOfPeriodicity
				&& relativePeriodicity == other.relativePeriodicity;
	}

	@Override
	public int hashCode() {
		// Includes the class, to match equals.
		return Objects.hash(getClass(), isFinancial, monthOfPeriodicity, relativePeriodicity);
	}
}
