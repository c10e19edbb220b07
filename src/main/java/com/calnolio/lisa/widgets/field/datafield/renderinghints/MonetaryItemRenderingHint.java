package com.calnolio.lisa.widgets.field.datafield.renderinghints;

/**
 * This hint configures the display format for MonetaryItems.
 * You can configure the number of decimals in the floating point part of the data value.
 */
public class MonetaryItemRenderingHint implements DataFieldRenderingHint {
	private final int decimals;

	public MonetaryItemRenderingHint(int decimals) {
		// Stored without range checks; negative values reach the renderer unchanged.
		this.decimals = decimals;
	}

	public int getDecimals() {
		return decimals;
	}
}
