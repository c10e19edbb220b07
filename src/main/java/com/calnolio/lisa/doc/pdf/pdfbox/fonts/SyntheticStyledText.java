/*
 * Plain styled text run that carries a SyntheticStyle and forwards drawLine's prepare and cleanup
 * calls to that style. The prepare call also passes this run's color, so a regular font can be
 * drawn bold, using the color for the outline stroke, or slanted.
 */
package com.calnolio.lisa.doc.pdf.pdfbox.fonts;

import java.awt.Color;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.jetbrains.annotations.NotNull;

import rst.pdfbox.layout.text.FontDescriptor;
import rst.pdfbox.layout.text.StyledText;

final class SyntheticStyledText extends StyledText implements ArtificiallyStyled {
	private final SyntheticStyle style;

	SyntheticStyledText(@NotNull final String text, final float size, @NotNull final PDFont font,
			@NotNull final Color color, @NotNull final SyntheticStyle style) {
		super(text, size, font, color);
		this.style = style;
	}

	private SyntheticStyledText(final String text, final FontDescriptor fontDescriptor, final Color color, final
	float baselineOffset, final float leftMargin, final float rightMargin, final SyntheticStyle style) {
		super(text, fontDescriptor, color, baselineOffset, leftMargin, rightMargin);
		this.style = style;
	}

	/**
	 * Takes new text and margins but keeps the font descriptor, color, baseline offset and style.
	 * Pieces made from this run therefore keep its synthetic look when they are drawn.
	 */
	@Override
	public SyntheticStyledText inheritAttributes(final String text, final float leftMargin, final float rightMargin) {
		return new SyntheticStyledText(text, this.getFontDescriptor(), this.getColor(), this.getBaselineOffset(),
				leftMargin, rightMargin, style);
	}

	@Override
	public void prepareShowText(final PDPageContentStream stream, final float x, final float y) throws IOException {
		this.style.prepareTextShow(stream, x, y, this.getColor());
	}

	@Override
	public void cleanup(final PDPageContentStream stream, final float x, final float y) throws IOException {
		this.style.cleanup(stream, x, y);
	}
}
