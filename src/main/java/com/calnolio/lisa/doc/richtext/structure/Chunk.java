/*
 * Marker for rich text elements that are chunks rather than blocks.
 */
package com.calnolio.lisa.doc.richtext.structure;

public interface Chunk<T extends Chunk> extends RichTextElement<T> {
}
