package com.calnolio.lisa.widgets.field.datafield.renderinghints;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

public class BoolFalseRadioButtonTextRenderingHint implements DataFieldRenderingHint {
	private final Data falseButtonText;

	/**
	 * @param text The text to show next to the radio button labeled false.
	 */
	public BoolFalseRadioButtonTextRenderingHint(Data text) {
		// Unlike the true-text hint, the parameter carries no not-null annotation, yet the getter
		// promises one.
		this.falseButtonText = text;
	}

	@NotNull public Data getFalseButtonText() {
		return falseButtonText;
	}
}
