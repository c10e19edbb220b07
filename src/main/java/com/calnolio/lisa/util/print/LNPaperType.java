/*
 * Defines the supported paper sizes, each with a display label and its short and long side stored
 * in 1/72-inch units after conversion from centimetres. LNPageFormat uses these lengths for page
 * size and rectangles, and resolves stored formats through fromCode or the enum name.
 * fromPageFormat finds the type whose sides match a java.awt PageFormat regardless of orientation,
 * logging and falling back to DIN_A4 when none matches.
 */
package com.calnolio.lisa.util.print;

import java.awt.print.PageFormat;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_log.Logger;
import ln.base_util.SystemUtil;

public enum LNPaperType {
	DIN_A4("DIN A4", 21.0f, 29.7f), DIN_A3("DIN A3", 29.7f, 42.0f), LETTER("Letter", 21.59f, 27.94f), BOOK_LETTER(
	        "Book Letter", 17.6f, 24.6f), BOOK_A4("Book A4", 21.6f, 30.3f);

	private static final int UNIT_SCALE = 1;
	private static final int MILLI_SCALE = 1000;

	private static final byte DIN_A4_CODE = 1;
	private static final byte DIN_A3_CODE = 2;
	private static final byte LETTER_CODE = 3;

	private final String label;
	private final float smallLength;
	private final float longLength;

	/**
	 * Converts centimetres to 1/72 inch, so DIN_A4's 21.0 by 29.7 becomes about 595.28 by 841.89.
	 */
	private LNPaperType(String label, float smallLength, float longLength) {
		this.label = label;
		this.smallLength = LNPageFormat.toPixel(smallLength);
		this.longLength = LNPageFormat.toPixel(longLength);
	}

	public float getSmallLength() {
		return smallLength;
	}

	public float getLongLength() {
		return longLength;
	}

	public String toString() {
		return label;
	}

	@SuppressWarnings("unused")
	static LNPaperType fromCode(byte type) {
		// Only DIN_A4, DIN_A3 and LETTER have codes; any other byte, including those of the book
		// sizes, throws.
		switch (type) {
		case DIN_A4_CODE:
			return DIN_A4;
		case DIN_A3_CODE:
			return DIN_A3;
		case LETTER_CODE:
			return LETTER;
		default:
			throw new IllegalArgumentException("wrong paperType: " + type);
		}
	}

	static LNPaperType fromPageFormat(PageFormat pf) {
		LNPaperType[] types = values();
		for (LNPaperType type : types) {
			if (type.matchesPageFormat(pf)) {
				return type;
			}
		}
		Logger.fatal((Data) Text.safeValueOf("pageFormat not found "
		        + "width: " + pf.getWidth() + ", height: " + pf.getHeight()));
		// by default assume DIN A4
		return LNPaperType.DIN_A4;
	}

	/**
	 * Taking the minimum and maximum makes portrait and landscape formats of the same paper match
	 * alike.
	 */
	private boolean matchesPageFormat(PageFormat pf) {
		final double lowerLength = Math.min(pf.getWidth(), pf.getHeight());
		final double higherLength = Math.max(pf.getWidth(), pf.getHeight());
		// on Mac OS X lengths are compared in whole units, elsewhere to three decimals
		final int scale = SystemUtil.isMac_OS_X() ? UNIT_SCALE : MILLI_SCALE;
		// With scale 1000, 595.2756 rounds to 595276, so differences below a thousandth are
		// ignored.
		if (Math.round(lowerLength * scale) != Math.round(getSmallLength() * scale)) {
			return false;
		}
		if (Math.round(higherLength * scale) != Math.round(getLongLength() * scale)) {
			return false;
		}
		return true;
	}

}
