package com.calnolio.lisa.widgets.field.datafield.renderinghints;

import com.calnolio.lisa.widgets.field.datafield.DataField;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * Configures the display text for Bool checkboxes
 * By attaching this hint to a DataField you can define the text displayed next to the checkbox
 */
public class BoolCheckBoxRenderingHint implements DataFieldRenderingHint {
	/**
	 * Never reassigned after construction; the constructor parameter is annotated as not null.
	 */
	private final Data labelText;

	public BoolCheckBoxRenderingHint(@NotNull Data labelText) {
		this.labelText = labelText;
	}

	/**
	 * Adding a second hint replaces the first, since hints are stored per class.
	 */
	public static void setLabelText(DataField dataField, @NotNull Data text) {
		dataField.addRenderingHint(new BoolCheckBoxRenderingHint(text));
	}

	@NotNull public Data getLabelText() {
		return labelText;
	}

}
