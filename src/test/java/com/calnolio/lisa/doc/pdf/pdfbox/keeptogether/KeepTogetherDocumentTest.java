package com.calnolio.lisa.doc.pdf.pdfbox.keeptogether;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.jupiter.api.Test;

import rst.pdfbox.layout.elements.Drawable;
import rst.pdfbox.layout.elements.PageFormat;
import rst.pdfbox.layout.text.DrawListener;
import rst.pdfbox.layout.text.Position;

class KeepTogetherDocumentTest {

	/** A block of a fixed height that remembers the page it was drawn on. */
	private static final class Block implements Drawable, KeepTogetherElement {
		private final float height;
		private boolean keepTogetherAfter;
		private int page;

		Block(float height) {
			this.height = height;
		}

		@Override
		public void setKeepTogetherAfter(boolean keepTogether) {
			keepTogetherAfter = keepTogether;
		}

		@Override
		public boolean isKeepTogetherAfter(boolean defaultValue) {
			// defaultValue is ignored, so only an explicit setKeepTogetherAfter counts.
			return keepTogetherAfter;
		}

		@Override
		public float calculateExpectedHeight(float maxWidth) {
			return height;
		}

		@Override
		public float getWidth() {
			return 100;
		}

		@Override
		public float getHeight() {
			return height;
		}

		@Override
		public Position getAbsolutePosition() {
			return null;
		}

		@Override
		public void draw(PDDocument pdDocument, PDPageContentStream contentStream, Position upperLeft, DrawListener listener) {
			// The page count at draw time is taken as the 1-based number of the page drawn on.
			page = pdDocument.getNumberOfPages();
		}

		@Override
		public Drawable removeLeadingEmptyVerticalSpace() {
			return this;
		}
	}

	/** Renders filler, a heading and its follower on pages 400 high; returns the pages of heading and follower. */
	private static List<Integer> render(float fillerHeight, boolean keepHeading, float followerHeight) throws Exception {
		KeepTogetherDocument document = new KeepTogetherDocument(
				PageFormat.with().mediaBox(new PDRectangle(300, 400)).build());
		Block heading = new Block(20);
		Block follower = new Block(followerHeight);
		// Heights are given directly, so where pages break depends only on these numbers and the
		// page size.
		document.add(new Block(fillerHeight));
		if (keepHeading) {
			// Keep-together applies to the next element added, the heading, tying it to the
			// follower.
			document.setKeepTogetherOnNextElement();
		}
		document.add(heading);
		document.add(follower);
		// Saving lays out and draws the blocks; only after it do the blocks know their pages.
		document.save(new ByteArrayOutputStream());
		return List.of(heading.page, follower.page);
	}

	/** A heading kept with its follower moves to the next page when the follower would not fit below it. */
	@Test
	void headingMovesWithItsFollowerOnlyWhenThatHelps() throws Exception {
		// room for the heading but not for the follower: both move on
		assertEquals(List.of(2, 2), render(340, true, 100));
		// without keep-together the heading stays at the bottom of page 1
		assertEquals(List.of(1, 2), render(340, false, 100));
		// everything fits: nothing moves
		assertEquals(List.of(1, 1), render(100, true, 100));
		// the follower would not fit on a fresh page either, so the heading stays
		assertEquals(List.of(1, 2), render(340, true, 390));
	}
}
