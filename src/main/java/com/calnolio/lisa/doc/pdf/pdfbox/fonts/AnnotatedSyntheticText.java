/*
 * Models an annotated run of styled text that also carries a SyntheticStyle, so a regular font can
 * be drawn as bold or slanted. PdfBoxTextSequenceUtil.drawLine calls prepareShowText just before
 * showing the run's text and cleanup just after it. Both calls forward to the style together with
 * the run's position, and prepareShowText also passes the run's color.
 */
package com.calnolio.lisa.doc.pdf.pdfbox.fonts;

import java.awt.Color;
import java.io.IOException;
import java.util.Set;

import ln.base_util.IteratorUtil;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;

import rst.pdfbox.layout.text.FontDescriptor;
import rst.pdfbox.layout.text.annotations.AnnotatedStyledText;
import rst.pdfbox.layout.text.annotations.Annotation;

final class AnnotatedSyntheticText extends AnnotatedStyledText implements ArtificiallyStyled {
	private final SyntheticStyle style;

	AnnotatedSyntheticText(final String text, final float size, final PDFont font, final Color color,
	                       final int rise, final Set<? extends Annotation> annotations, final SyntheticStyle style) {
		super(text, size, font, color, rise, annotations);
		this.style = style;
	}

	private AnnotatedSyntheticText(final String text, final FontDescriptor fontDescriptor, final Color color,
	                               final float baselineOffset, final float leftMargin, final float rightMargin,
	                               final Set<? extends Annotation> annotations, final SyntheticStyle style) {
		super(text, fontDescriptor, color, baselineOffset, leftMargin, rightMargin, annotations);
		this.style = style;
	}

	/**
	 * Builds a fragment with new text and margins that keeps this run's font descriptor, color,
	 * baseline offset, synthetic style and annotations. The annotations are collected from this
	 * run's own iterator into a set.
	 */
	@Override
	public AnnotatedSyntheticText inheritAttributes(final String text, final float leftMargin, final float rightMargin) {
		return new AnnotatedSyntheticText(text, this.getFontDescriptor(), this.getColor(), this.getBaselineOffset(),
				leftMargin, rightMargin, IteratorUtil.buildSet(this.iterator()), style);
	}

	@Override
	public void prepareShowText(final PDPageContentStream stream, final float x, final float y) throws IOException {
		style.prepareTextShow(stream, x, y, getColor());
	}

	@Override
	public void cleanup(final PDPageContentStream stream, final float x, final float y) throws IOException {
		style.cleanup(stream, x, y);
	}
}
