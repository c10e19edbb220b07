/*
 * Lets the caller supply translated media document objects by numeric ID and string translations
 * by key, each for a given client value.
 */
package com.calnolio.lisa.doc.html.translation;

import com.calnolio.lisa.doc.embedded.MediaDocumentObject;

import org.jetbrains.annotations.Nullable;

public interface MediaDocumentTranslationSupport<T> {

   TranslationResult<MediaDocumentObject> getTranslatedMediaDocumentObject(int mediaDocumentObjectID, T client);

   TranslationResult<String> getTranslation(@Nullable final String key, T t);
}
