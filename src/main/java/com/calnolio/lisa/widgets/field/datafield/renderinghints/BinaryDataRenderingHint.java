/*
 * Carries one flag telling a renderer to show binary data as an image (true) or through a dialog
 * (false).
 */
package com.calnolio.lisa.widgets.field.datafield.renderinghints;

public class BinaryDataRenderingHint implements DataFieldRenderingHint {

	public static BinaryDataRenderingHint renderBinaryDataAsDialog() {
		return new BinaryDataRenderingHint(false);
	}

	public static BinaryDataRenderingHint renderBinaryDataAsImage() {
		return new BinaryDataRenderingHint(true);
	}

	private boolean renderAsImage;

	/**
	 * Private, so the two static factories are the only way to create an instance.
	 */
	private BinaryDataRenderingHint(boolean renderAsImage) {
		this.renderAsImage = renderAsImage;
	}

	public boolean getRenderAsImage() {
		return renderAsImage;
	}

}
