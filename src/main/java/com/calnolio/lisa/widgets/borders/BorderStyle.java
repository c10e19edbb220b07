/*
 * Keeps the unscaled base sizes of border lines as enum constants read through getAsInt; callers
 * scale them, as DefaultFormPanelBorder does with THICKNESS.ONE.
 */
package com.calnolio.lisa.widgets.borders;

/**
 * The unscaled line thicknesses and offsets of the borders.
 */
public final class BorderStyle {
	private BorderStyle() {
	}

	public enum THICKNESS {
		ONE(1);

		private final int value;

		THICKNESS(int value) {
			this.value = value;
		}

		public int getAsInt() {
			return value;
		}
	}

	public enum OFFSET {
		ONE(1);

		private final int value;

		OFFSET(int value) {
			this.value = value;
		}

		public int getAsInt() {
			return value;
		}
	}
}
