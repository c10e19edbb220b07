/*
 * Lays out and draws text sequences through PDFBox. A sequence is word-wrapped to a width and
 * split into MyTextLine objects at each NewLine; the lines are then measured, divided at a height
 * limit, or drawn one by one. drawText and getHeight apply the same line-spacing rule. drawLine
 * writes each line in its own text object, switches font and color only when they change, and
 * brackets artificially styled runs with prepare and cleanup calls. Placeholder drawables are
 * drawn after the text object ends.
 */
package com.calnolio.lisa.doc.pdf.pdfbox.fonts;

import com.calnolio.lisa.doc.pdf.pdfbox.DrawablePlaceholderTextFragment;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDPageContentStream;

import rst.pdfbox.layout.elements.Dividable;
import rst.pdfbox.layout.elements.Paragraph;
import rst.pdfbox.layout.text.Alignment;
import rst.pdfbox.layout.text.DrawListener;
import rst.pdfbox.layout.text.FontDescriptor;
import rst.pdfbox.layout.text.NewLine;
import rst.pdfbox.layout.text.Position;
import rst.pdfbox.layout.text.ReplacedWhitespace;
import rst.pdfbox.layout.text.StyledText;
import rst.pdfbox.layout.text.TextFlow;
import rst.pdfbox.layout.text.TextFragment;
import rst.pdfbox.layout.text.TextLine;
import rst.pdfbox.layout.text.TextSequence;
import rst.pdfbox.layout.text.TextSequenceUtil;
import rst.pdfbox.layout.text.WrappingNewLine;
import rst.pdfbox.layout.util.CompatibilityHelper;

public final class PdfBoxTextSequenceUtil {

	public static class MyTextLine extends TextLine {
		private float getBaseHeight() throws IOException {
			return this.getHeightIncludingDrawables(1.0f);
		}

		@Override
		protected float getAscent() throws IOException {
			return super.getAscent();
		}

		/**
		 * Takes the tallest fragment. A drawable placeholder contributes its own height unscaled,
		 * while only text heights are scaled by heightFactor; an empty line yields 0.
		 */
		public float getHeightIncludingDrawables(final float heightFactor) throws IOException {
			float maxHeight = 0.0f;
			float newMaxHeight;
			for (final TextFragment textFragment : this) {
				if (textFragment instanceof DrawablePlaceholderTextFragment) {
					newMaxHeight = ((DrawablePlaceholderTextFragment) textFragment).getDrawableHeight();
				} else {
					newMaxHeight = textFragment.getHeight() * heightFactor;
				}
				maxHeight = Math.max(maxHeight, newMaxHeight);
			}
			return maxHeight;
		}
	}

	public static void drawText(final TextSequence textSequence, final PDPageContentStream contentStream, final
	Position pos,
		final DrawListener drawListener, final Alignment alignment, final float maxLineWidth, final float lineSpacing,
		final boolean applyLineSpacingToFirstLine) throws IOException {

		final TextSequence wordWrapped = TextSequenceUtil.wordWrap(textSequence, maxLineWidth);
		final List<MyTextLine> lines = splitIntoLines(wordWrapped);
		// Alignment offsets are computed against the wider of the requested width and the widest
		// wrapped line.
		final float realMaxLine = Math.max(maxLineWidth, maxLineWidth(lines));
		float extraY = 0;
		Position curPos = pos;
		for (int i = 0; i < lines.size(); ++i) {
			final boolean lSpacing = i > 0 || applyLineSpacingToFirstLine;
			final MyTextLine line = lines.get(i);
			final float heightAsc = line.getHeight();
			// Each line moves down by the previous line's full height. When spacing applies, it
			// also moves by height times (lineSpacing - 1); for example, height 12 with spacing
			// 1.5 adds 6. The first line moves only when spacing applies to it and its ascent is
			// less than its height.
			float dy = extraY;
			if (lSpacing && (dy != 0 || line.getAscent() < heightAsc))
				dy += heightAsc * (lineSpacing - 1);
			extraY = line.getBaseHeight();
			curPos = curPos.add(0, -dy);
			drawLine(line, contentStream, curPos, alignment, realMaxLine, drawListener);
		}
	}

	/**
	 * Sums each line's base height, plus height times (lineSpacing - 1) where spacing applies. For
	 * example, two lines of height 10 with spacing 1.2, not applied to the first line, give 10 +
	 * 12 = 22.
	 */
	public static float getHeight(final TextSequence textSequence, final float maxLineWidth, final float lineSpacing, final boolean applyLineSpacingToFirstLine) throws IOException {
		float dy = 0;
		final List<MyTextLine> lines = splitIntoLines(TextSequenceUtil.wordWrap(textSequence, maxLineWidth));
		for (int i = 0; i < lines.size(); ++i) {
			final boolean lSpacing = i > 0 || applyLineSpacingToFirstLine;
			final MyTextLine line = lines.get(i);
			float lineHeight = line.getBaseHeight();
			if (lSpacing)
				lineHeight += line.getHeight() * (lineSpacing - 1);
			dy += lineHeight;
		}
		return dy;
	}

	public static Dividable.Divided divide(final TextSequence textSequence, final float maxWidth, final float maxHeight) throws IOException {
		final TextSequence toNew = TextSequenceUtil.wordWrap(textSequence, maxWidth);
		final List<MyTextLine> lines = splitIntoLines(toNew);
		// restStyleParamgraph collects the leading lines that fit within maxHeight and becomes the
		// first part of the result. drawStyleParagraph receives all lines after them.
		final ArtificiallyStyledParagraph restStyleParamgraph = new ArtificiallyStyledParagraph();
		final ArtificiallyStyledParagraph drawStyleParagraph = new ArtificiallyStyledParagraph();
		if (textSequence instanceof TextFlow) {
			final TextFlow flow = (TextFlow) textSequence;
			restStyleParamgraph.setMaxWidth(flow.getMaxWidth());
			restStyleParamgraph.setLineSpacing(flow.getLineSpacing());
			drawStyleParagraph.setMaxWidth(flow.getMaxWidth());
			drawStyleParagraph.setLineSpacing(flow.getLineSpacing());
		}
		if (textSequence instanceof Paragraph) {
			final Paragraph paragraph = (Paragraph) textSequence;
			restStyleParamgraph.setAlignment(paragraph.getAlignment());
			restStyleParamgraph.setApplyLineSpacingToFirstLine(paragraph.isApplyLineSpacingToFirstLine());
			drawStyleParagraph.setAlignment(paragraph.getAlignment());
			drawStyleParagraph.setApplyLineSpacingToFirstLine(paragraph.isApplyLineSpacingToFirstLine());
		}
		// Lines are added until the height reaches maxHeight or the lines run out. A line that
		// pushes the height past maxHeight is removed again fragment by fragment and starts the
		// second part; a height exactly equal to maxHeight keeps it.
		int i = 0;
		do {
			final MyTextLine line = lines.get(i);
			restStyleParamgraph.add(line);
			++i;
		} while (i < lines.size() && restStyleParamgraph.getHeight() < maxHeight);
		if (restStyleParamgraph.getHeight() > maxHeight) {
			final TextLine lastAddedLine = lines.get(--i);
			for (final TextFragment fragment : lastAddedLine) {
				restStyleParamgraph.removeLast();
			}
		}
		for (int j = i; j < lines.size(); ++j) {
			final TextLine line = lines.get(j);
			drawStyleParagraph.add(line);
		}
		return new Dividable.Divided(restStyleParamgraph, drawStyleParagraph);
	}

	/**
	 * Each NewLine closes the current line and stays on it as its terminator. ReplacedWhitespace
	 * fragments are dropped, and every other fragment is cast to StyledText. A trailing line
	 * without a NewLine is kept only if it is non-empty, so text that ends in a NewLine gives no
	 * empty last line.
	 */
	public static List<MyTextLine> splitIntoLines(final TextSequence toNew) {
		final List<MyTextLine> textLines = new ArrayList<>();
		MyTextLine line = new MyTextLine();
		for (final TextFragment fragment : toNew) {
			if (fragment instanceof NewLine) {
				final NewLine newLine = (NewLine) fragment;
				line.setNewLine(newLine);
				textLines.add(line);
				line = new MyTextLine();
			} else {
				if (fragment instanceof ReplacedWhitespace)
					continue;
				line.add((StyledText) fragment);
			}
		}
		if (!line.isEmpty()) {
			textLines.add(line);
		}
		return textLines;
	}

	private static void drawLine(final MyTextLine line, final PDPageContentStream contentStream, final Position pos, final Alignment alignment, final float maxLineWidth,
                                 final DrawListener drawListener) throws IOException {
		// Saving the graphics state around the text object keeps the stroke width and stroking
		// color set by synthetic bold from reaching anything drawn after this line.
		contentStream.saveGraphicsState();
		contentStream.beginText();
		final float startX = pos.getX();
		final float startY = pos.getY();
		float lineX = startX + TextSequenceUtil.getOffset(line, maxLineWidth, alignment);
		// The text baseline sits one ascent below the given top-left position.
		final float baseY = startY - line.getAscent();
		final float baseX = lineX;
		CompatibilityHelper.setTextTranslation(contentStream, baseX, baseY);
		float wordSpacing = 0.0f;
		// Justified lines that end in a wrap spread the leftover width over the gaps between runs.
		// For example, width 100, line width 88 and four runs give 12 / 3 = 4 extra units before
		// each run after the first.
		if (alignment == Alignment.Justify && line.getNewLine() instanceof WrappingNewLine)
			wordSpacing = (maxLineWidth - line.getWidth()) / (line.getStyledTexts().size() - 1);
		FontDescriptor lastFontDescriptor = null;
		float lastBaselineOffset = 0.0f;
		Color lastColor = null;
		float leftMargin = 0.0f;
		final Map<DrawablePlaceholderTextFragment, Position> deferredFragments = new HashMap<DrawablePlaceholderTextFragment, Position>();
		for (final StyledText ts : line.getStyledTexts()) {
			if (!ts.getFontDescriptor().equals(lastFontDescriptor)) {
				lastFontDescriptor = ts.getFontDescriptor();
				contentStream.setFont(lastFontDescriptor.getFont(), lastFontDescriptor.getSize());
			}
			if (!ts.getColor().equals(lastColor)) {
				lastColor = ts.getColor();
				contentStream.setNonStrokingColor(lastColor);
			}
			if (ts.getLeftMargin() > 0.0f)
				leftMargin += ts.getLeftMargin();
			// A move is emitted when the baseline shifts or a gap is due; the run is placed absolutely,
			// since a relative text move counts from the line start, not from the previous run.
			if (ts.getBaselineOffset() != lastBaselineOffset || leftMargin > 0.0f) {
				lastBaselineOffset = ts.getBaselineOffset();
				CompatibilityHelper.setTextTranslation(contentStream, lineX + leftMargin, baseY - lastBaselineOffset);
				lineX += leftMargin;
			}
			if (ts.getText().length() > 0) {
				// Synthetic styles receive the run's start x, and in cleanup its end x, so the
				// italic text matrix is reset where the next run begins.
				if (ts instanceof ArtificiallyStyled)
					((ArtificiallyStyled) ts).prepareShowText(contentStream, lineX, baseY);
				CompatibilityHelper.showText(contentStream, ts.getText());
				if (ts instanceof ArtificiallyStyled)
					((ArtificiallyStyled) ts).cleanup(contentStream, lineX + ts.getWidthWithoutMargin(), baseY);
			}
			if (ts instanceof DrawablePlaceholderTextFragment)
				deferredFragments.put((DrawablePlaceholderTextFragment) ts, new Position(lineX, baseY + line.getAscent()));
			if (drawListener != null) {
				final float yy = baseY + ts.getAsent();
				drawListener.drawn(ts, new Position(lineX, yy), ts.getWidthWithoutMargin(), ts.getHeight());
			}
			lineX += ts.getWidthWithoutMargin();
			// The gap before the next run is the justify spacing plus this run's right margin, so
			// whenever either is positive the next run gets an explicit text move.
			leftMargin = wordSpacing;
			if (ts.getRightMargin() > 0.0f) {
				leftMargin += ts.getRightMargin();
			}
		}
		contentStream.endText();
		contentStream.restoreGraphicsState();
		for (final Map.Entry<DrawablePlaceholderTextFragment, Position> entry : deferredFragments.entrySet())
			entry.getKey().draw(contentStream, entry.getValue(), drawListener);
	}

	private static float maxLineWidth(final Iterable<? extends TextLine> lines) throws IOException {
		float maxWidth = 0.0f;
		for (final TextLine line : lines) {
			maxWidth = Math.max(maxWidth, line.getWidth());
		}
		return maxWidth;
	}
}
