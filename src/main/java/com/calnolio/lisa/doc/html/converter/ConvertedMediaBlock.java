/*
 * Marker type bounding the blocks that MediaBlockFactory produces.
 */
package com.calnolio.lisa.doc.html.converter;

public interface ConvertedMediaBlock {
}
