/*
 * Pairs an easytable cell builder with an estimated width and minimum height for its text.
 * createTextCell is the factory: null text gives an empty 9-point Helvetica text cell with width
 * and height 0. Otherwise the font mapper splits the text into styled fragments, which all go into
 * one paragraph, while their widths are summed and the tallest height is kept. getCell builds a
 * fresh cell from the stored builder on every call.
 */
package com.calnolio.lisa.doc.pdf.pdfbox.util;

import com.calnolio.lisa.doc.CharacterStyle;
import com.calnolio.lisa.doc.ParagraphStyle;
import com.calnolio.lisa.doc.pdf.pdfbox.fonts.PdfBoxFontMapper;

import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.vandeseer.easytable.structure.cell.AbstractCell;
import org.vandeseer.easytable.structure.cell.TextCell;
import org.vandeseer.easytable.structure.cell.paragraph.ParagraphCell;
import org.vandeseer.easytable.structure.cell.paragraph.StyledText;

import rst.pdfbox.layout.text.TextFragment;

public class CellContainer {

	@NotNull
	private final AbstractCell.AbstractCellBuilder<?, ?> cellBuilder;

	private final float cellWidth;

	private final float minCellHeight;

	public CellContainer(
		@NotNull AbstractCell.AbstractCellBuilder<?, ?> cellBuilder,
		float autoCellWidth, float minCellHeight) {
		this.cellBuilder = cellBuilder;
		// The width passed in as autoCellWidth is stored as cellWidth.
		this.cellWidth = autoCellWidth;
		this.minCellHeight = minCellHeight;
	}

	@NotNull
	public static CellContainer createTextCell(
		@NotNull PdfBoxFontMapper fontMapper,
		@Nullable String text,
		@NotNull CharacterStyle characterStyle,
		@NotNull ParagraphStyle paragraphStyle) throws IOException {
		float cellWidth = 0f;
		float minCellHeight = 0f;
		AbstractCell.AbstractCellBuilder<?, ?> cellBuilder;
		if (text == null) {
			cellBuilder = TextCell.builder()
				.text("")
				.font(PDType1Font.HELVETICA)
				.fontSize(9);
		} else {
			List<TextFragment> fragments = fontMapper.createTextFragments(text, characterStyle, paragraphStyle);
			ParagraphCell.Paragraph.ParagraphBuilder paragraphBuilder = ParagraphCell.Paragraph.builder();
			for (TextFragment f : fragments) {
				paragraphBuilder.append(StyledText.builder()
					.text(f.getText())
					.font(f.getFontDescriptor().getFont())
					.fontSize(f.getFontDescriptor().getSize())
					.build());
				// Each fragment's width is rounded up before it is summed, so widths 10.2 and 4.5
				// give 11 + 5 = 16.
				cellWidth += (float) Math.ceil(f.getWidth());
				// The height is the tallest fragment's height, not a sum of the fragment heights.
				minCellHeight = Math.max(minCellHeight, f.getHeight());
			}
			cellBuilder = ParagraphCell.builder()
				.paragraph(paragraphBuilder.build());
		}

		return new CellContainer(cellBuilder, cellWidth, minCellHeight);
	}

	@NotNull
	public AbstractCell.AbstractCellBuilder<?, ?> getCellBuilder() {
		return cellBuilder;
	}

	@NotNull
	public AbstractCell getCell() {
		// The shared builder means changes made through getCellBuilder show up in every cell built
		// afterwards.
		return cellBuilder.build();
	}

	public float getCellWidth() {
		return cellWidth;
	}

	public float getMinCellHeight() {
		return minCellHeight;
	}

}
