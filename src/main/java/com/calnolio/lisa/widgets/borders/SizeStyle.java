/*
 * Defines the SIZE enum of pixel counts, usable wherever an IntSupplier is expected, with
 * underscore-numbered aliases that copy their word-named twin's value. It also defines SizeName, a
 * list of size names. The outer class cannot be instantiated.
 */
package com.calnolio.lisa.widgets.borders;

import java.util.function.IntSupplier;

/**
 * Holds predefined sizes.
 */
public final class SizeStyle {
	public enum SIZE implements IntSupplier {
		/**
		 * Each alias is built through the copy constructor from the constant just before it, which
		 * is already initialized at that point, so _1 returns 1.
		 */
		ONE(1), _1(ONE),
		TWO(2), _2(TWO),
		THREE(3), _3(THREE),
		FOUR(4), _4(FOUR),
		FIVE(5), _5(FIVE),
		TEN(10), _10(TEN),
		SIXTEEN(16), _16(SIXTEEN),
		TWENTY(20), _20(TWENTY);

		private int value;

		SIZE(int value) {
			this.value = value;
		}

		SIZE(SIZE e) {
			this.value = e.getAsInt();
		}

		@Override
		public int getAsInt() {
			return this.value;
		}
	}

	/**
	 * Names of sizes defined in {@link SIZE}.
	 */
	enum SizeName {
		ONE,
		TWO, THREE, FOUR, FIVE, TEN, TWENTY
	}

	private SizeStyle() {
	}
}
