package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.richtext.chunks.MediaDocXMLBlock;
import com.calnolio.lisa.doc.richtext.structure.Block;
import com.calnolio.lisa.doc.richtext.structure.RichTextDocument;
import com.calnolio.lisa.doc.richtext.structure.RichTextElement;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

class MediaPartConverter {

	/**
	 * Keyed by exact runtime class; a subclass of RichTextDocument finds no converter and falls to
	 * the XML branch.
	 */
	private static Map<Class, Function<?, ?>> converters = new HashMap<>();

	static {
		converters.put(RichTextDocument.class, createDocumentConverter());
	}

	private static Function<RichTextDocument, MediaDocument> createDocumentConverter() {
		return r -> {
			MediaDocument result = new MediaDocument();
			for (Block b: r.getChildren()) {
				// Each child must convert to a MediaBlock or this cast fails.
				result.addBlock((MediaBlock) convertElement(b));
			}
			return result;
		};
	}

	/**
	 * Converts the given {@link RichTextElement} and all of its children to a {@link MediaPart}.
	 *
	 * @param element The rich text element to convert.
	 * @return The root of the converted media part.
	 */
	static <T extends MediaPart> T convertElement(RichTextElement element) {
		// Anything without a registered converter is assumed to be a MediaDocXMLBlock; other
		// element types fail on the cast.
		Function converter = converters.get(((Object) element).getClass());
		if (converter != null) {
			return (T) converter.apply(element);
		}
		else {
			return (T) xmlBlockToPart((MediaDocXMLBlock) element);
		}
	}

	private static MediaPart xmlBlockToPart(MediaDocXMLBlock block) {
		return MediaPartExternalizer.toMediaPart(block.getContent());
	}
}
