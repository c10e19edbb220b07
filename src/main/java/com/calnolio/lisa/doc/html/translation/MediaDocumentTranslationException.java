/*
 * A checked exception whose message is Data. Its constructors are package-private, so only code in
 * this package creates it.
 */
package com.calnolio.lisa.doc.html.translation;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;
import ln.base_data.exception.LNException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Thrown when a media document cannot be translated, e.g. because of invalid elements.
 */
public final class MediaDocumentTranslationException extends LNCheckedException {

   MediaDocumentTranslationException(@NotNull Data message) {
      super(message);
   }

   MediaDocumentTranslationException(@NotNull Data messageData, Throwable cause) {
      super(messageData, cause);
   }

   /**
    * The message data is derived from the cause. The cause is annotated as nullable.
    */
   MediaDocumentTranslationException(@Nullable Exception cause) {
      super(LNException.getMessageDataFrom(cause), cause);
   }
}
