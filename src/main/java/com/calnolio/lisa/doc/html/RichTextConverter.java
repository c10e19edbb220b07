package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.richtext.chunks.MediaDocXMLBlock;
import com.calnolio.lisa.doc.richtext.structure.Block;
import com.calnolio.lisa.doc.richtext.structure.RichTextDocument;
import com.calnolio.lisa.doc.richtext.structure.RichTextElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class RichTextConverter {

	/**
	 * Converts the given {@link MediaPart} and all of its children to a {@link RichTextElement}.
	 *
	 * @param part The part to convert.
	 * @return The root of the converted rich text element.
	 */
	static <T extends RichTextElement> T toRichText(MediaPart part) {
		// Only the document root is mapped structurally into rich text blocks; every other part is
		// serialized whole into an XML block under its name.
		if (part.getName().equals("document")) {
			return (T) RichTextDocument.valueOf(toBlocks(((MediaBlock) part).getBlockChildren()));
		}
		else {
			return (T) MediaDocXMLBlock.valueOf(part.getName(), MediaPartExternalizer.toByteArray(part));
		}
	}

	@NotNull
	private static List<Block> toBlocks(MediaBlock[] children) {
		List<Block> blocks = new ArrayList<>(children.length);
		for (MediaBlock s : children) {
			// Each child block goes through toRichText again, so a nested document name would also
			// be mapped structurally.
			Block converted = toRichText(s);
			blocks.add(converted);
		}
		return blocks;
	}
}
