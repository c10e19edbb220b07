/*
 * Fakes a style with a regular font: bold outlines each glyph in the fill color, and italic slants
 * glyphs through the text matrix. prepareTextShow runs before a run is shown and cleanup runs
 * after it.
 */
package com.calnolio.lisa.doc.pdf.pdfbox.fonts;

import java.awt.Color;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.state.RenderingMode;
import org.apache.pdfbox.util.Matrix;

enum SyntheticStyle {
	BOLD {
		@Override
		public void prepareTextShow(final PDPageContentStream stream, final float x, final float y, final Color color) throws IOException {
			// FILL_STROKE with a 0.3 unit stroke in the fill color thickens each glyph; cleanup
			// restores only the rendering mode.
			stream.setLineWidth(0.3f);
			stream.setStrokingColor(color);
			stream.setRenderingMode(RenderingMode.FILL_STROKE);
		}

		@Override
		public void cleanup(final PDPageContentStream stream, final float x, final float y) throws IOException {
			stream.setRenderingMode(RenderingMode.FILL);
		}
	},
	ITALIC {
		@Override
		public void prepareTextShow(final PDPageContentStream stream, final float x, final float y, final Color color) throws IOException {
			// The 0.2 shear shifts a point 2 units right for every 10 units above the baseline.
			// setTextMatrix replaces the whole matrix, so x and y place the run absolutely.
			stream.setTextMatrix(new Matrix(1, 0, 0.2f, 1, x, y));
		}

		@Override
		public void cleanup(final PDPageContentStream stream, final float x, final float y) throws IOException {
			final Matrix m = new Matrix();
			m.translate(x, y);
			stream.setTextMatrix(m);
		}
	};

	abstract public void prepareTextShow(PDPageContentStream stream, float x, float y, Color color) throws IOException;

	abstract public void cleanup(PDPageContentStream stream, float x, float y) throws IOException;
}
