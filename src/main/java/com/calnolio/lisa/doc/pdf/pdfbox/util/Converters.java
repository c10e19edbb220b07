/*
 * Translates alignment values between the integer codes on MediaPart and MediaDocumentSource,
 * easytable's HorizontalAlignment and VerticalAlignment, and the layout library's Alignment enum.
 * Every method throws IllegalArgumentException for any value it has no case for.
 */
package com.calnolio.lisa.doc.pdf.pdfbox.util;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.html.MediaPart;

import org.vandeseer.easytable.settings.HorizontalAlignment;
import org.vandeseer.easytable.settings.VerticalAlignment;

import rst.pdfbox.layout.text.Alignment;

/**
 * Converter helper.
 */
public final class Converters {

	// alignment codes: 1 left, 2 center, 3 right, 7 justified, 4 top, 5 middle, 6 bottom
	public static HorizontalAlignment translateHorizontalAlignment(int alignment) {
		// Only the four horizontal codes are accepted, and vertical codes fall through to the
		// exception.
		switch (alignment) {
			case MediaPart.JUSTIFIED:
				return HorizontalAlignment.JUSTIFY;
			case MediaPart.LEFT:
				return HorizontalAlignment.LEFT;
			case MediaPart.H_CENTER:
				return HorizontalAlignment.CENTER;
			case MediaPart.RIGHT:
				return HorizontalAlignment.RIGHT;
			default:
				throw new IllegalArgumentException("unknown media alignment: " + alignment);
		}
	}

	/**
	 * Only the three vertical codes are accepted, and horizontal codes are rejected.
	 */
	public static VerticalAlignment translateVerticalAlignment(int alignment) {
		switch (alignment) {
			case MediaPart.TOP:
				return VerticalAlignment.TOP;
			case MediaPart.V_CENTER:
				return VerticalAlignment.MIDDLE;
			case MediaPart.BOTTOM:
				return VerticalAlignment.BOTTOM;
			default:
				throw new IllegalArgumentException("unknown media alignment: " + alignment);
		}
	}

	public static Alignment convertHorizontalTableAlignment(HorizontalAlignment alignment) {
		// Switching on a null enum throws NullPointerException before any case is checked.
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

	public static Alignment convertHorizontalLayoutAlignment(int alignment) {
		switch (alignment) {
			// NOT_SET falls back to Left here, while translateHorizontalAlignment has no case for
			// it.
			case MediaDocumentSource.NOT_SET:
			case MediaPart.LEFT:
				return Alignment.Left;
			case MediaPart.H_CENTER:
				return Alignment.Center;
			case MediaPart.RIGHT:
				return Alignment.Right;
			case MediaPart.JUSTIFIED:
				return Alignment.Justify;
			default:
				throw new IllegalArgumentException("unknown alignment: " + alignment);
		}
	}

	/**
	 * This is the inverse of convertHorizontalLayoutAlignment, except that NOT_SET is lost: it
	 * converts to Left and comes back as LEFT.
	 */
	public static int convertAlignment(Alignment rstAlignment) {
		switch (rstAlignment) {
			case Left:
				return MediaPart.LEFT;
			case Center:
				return MediaPart.H_CENTER;
			case Right:
				return MediaPart.RIGHT;
			case Justify:
				return MediaPart.JUSTIFIED;
			default:
				throw new IllegalArgumentException("unknown alignment: " + rstAlignment);
		}
	}

}
