package com.calnolio.lisa.doc.pdf.pdfbox.util;

import org.vandeseer.easytable.settings.HorizontalAlignment;
import org.vandeseer.easytable.settings.VerticalAlignment;

import rst.pdfbox.layout.text.Alignment;

/**
 * Converter helper.
 */
public final class Converters {

	// alignment codes: 1 left, 2 center, 3 right, 7 justified, 4 top, 5 middle, 6 bottom
	public static HorizontalAlignment translateHorizontalAlignment(int alignment) {
		switch (alignment) {
			case 7:
				return HorizontalAlignment.JUSTIFY;
			case 1:
				return HorizontalAlignment.LEFT;
			case 2:
				return HorizontalAlignment.CENTER;
			case 3:
				return HorizontalAlignment.RIGHT;
			default:
				throw new IllegalArgumentException("unknown media alignment: " + alignment);
		}
	}

	public static VerticalAlignment translateVerticalAlignment(int alignment) {
		switch (alignment) {
			case 4:
				return VerticalAlignment.TOP;
			case 5:
				return VerticalAlignment.MIDDLE;
			case 6:
				return VerticalAlignment.BOTTOM;
			default:
				throw new IllegalArgumentException("unknown media alignment: " + alignment);
		}
	}

	public static Alignment convertHorizontalTableAlignment(HorizontalAlignment alignment) {
		switch (alignment) {
			case LEFT:
				return Alignment.Left;
			case CENTER:
				return Alignment.Center;
			case RIGHT:
				return Alignment.Right;
			case JUSTIFY:
				return Alignment.Justify;
			default:
				throw new IllegalArgumentException("unknown alignment: " + alignment);
		}
	}

	/**
	 * Here -1 is accepted as well and maps to left alignment.
	 */
	public static Alignment convertHorizontalLayoutAlignment(int alignment) {
		switch (alignment) {
			case -1:
			case 1:
				return Alignment.Left;
			case 2:
				return Alignment.Center;
			case 3:
				return Alignment.Right;
			case 7:
				return Alignment.Justify;
			default:
				throw new IllegalArgumentException("unknown alignment: " + alignment);
		}
	}

	/**
	 * This is the inverse of convertHorizontalLayoutAlignment, except that -1 never comes back.
	 */
	public static int convertAlignment(Alignment rstAlignment) {
		switch (rstAlignment) {
			case Left:
				return 1;
			case Center:
				return 2;
			case Right:
				return 3;
			case Justify:
				return 7;
			default:
				throw new IllegalArgumentException("unknown alignment: " + rstAlignment);
		}
	}

}
