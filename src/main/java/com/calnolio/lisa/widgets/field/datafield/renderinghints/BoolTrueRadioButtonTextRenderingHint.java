package com.calnolio.lisa.widgets.field.datafield.renderinghints;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * Configures the display text of the radio buttons for Bool radio button groups
 * By attaching this hint to a DataField you can customize the value of the radio button labeled "true".
 */
public class BoolTrueRadioButtonTextRenderingHint implements DataFieldRenderingHint {
	private final Data trueButtonText;

	/**
	 * @param text The text that is shown next to the radio button labeled true.
	 */
	public BoolTrueRadioButtonTextRenderingHint(@NotNull Data text) {
		// Stored as given; the getter returns this same reference, so the annotation on the
		// parameter backs its not-null promise.
		this.trueButtonText = text;
	}

	@NotNull public Data getTrueButtonText() {
		return trueButtonText;
	}

}
