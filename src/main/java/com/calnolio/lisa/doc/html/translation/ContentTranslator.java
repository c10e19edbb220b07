/*
 * Translates one MediaContent type to and from an XML element. validate checks an element, parse
 * builds the content from it, getContent writes the content out, and isMyElement matches an
 * element name.
 */
package com.calnolio.lisa.doc.html.translation;

import com.calnolio.lisa.doc.html.MediaContent;

import ln.xml.LNContent;
import ln.xml.LNElement;

interface ContentTranslator<T extends MediaContent> {
   void validate(LNElement element) throws MediaDocumentTranslationException;

   LNContent getContent(T content);

   T parse(LNElement descriptionPart, MediaDocumentTranslater.Context context);

   boolean isMyElement(String elementName);
}
