package com.calnolio.lisa.widgets.periodrangechooser;

import com.calnolio.lisa.time.MonthRange;

/**
 * {@link Range} is a semantic {@link MonthRange}.
 */
public interface Range {
	/**
	 * @return the semantic {@link MonthRange}
	 */
	public MonthRange getMonthRange();

	/**
	 * @return the name of the {@link Range}
	 */
	public String getName();
}
