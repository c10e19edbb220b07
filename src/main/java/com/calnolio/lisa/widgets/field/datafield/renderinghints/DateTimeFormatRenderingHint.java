/*
 * Holds whether a date display includes the time, plus a horizontal alignment, and turns both into
 * a freshly configured DayTimeField whenever one is requested.
 */
package com.calnolio.lisa.widgets.field.datafield.renderinghints;

import com.calnolio.lisa.widgets.field.DayTimeField;

public class DateTimeFormatRenderingHint implements DataFieldRenderingHint {
	private final boolean showTime;
	private final int horizontalAlignment;

	public DateTimeFormatRenderingHint(boolean showTime) {
		// Uses 0 as the alignment when none is given.
		this(showTime, 0);
	}

	public DateTimeFormatRenderingHint(boolean showTime, int horizontalAlignment) {
		this.showTime = showTime;
		this.horizontalAlignment = horizontalAlignment;
	}

	/**
	 * @return A DayTimeField that is formatted as given in the rendering hint
	 */
	public DayTimeField createDayTimeField() {
		// Each call returns a new field, so fields built from one hint do not share state.
		DayTimeField dayTimeField = new DayTimeField(showTime);
		dayTimeField.setHorizontalAlignment(horizontalAlignment);
		return dayTimeField;
	}

}
