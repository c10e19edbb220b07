/*
 * Common root of rich text parts: serializable Data typed by itself.
 */
package com.calnolio.lisa.doc.richtext.structure;

import java.io.Serializable;

import ln.base_data.Data;

public interface RichTextElement<T extends RichTextElement> extends Data<T>, Serializable {

}
