/*
 * Pairs a value with a success flag. The private constructor forces the use of the factories:
 * noTranslation keeps a fallback value flagged unsuccessful, and foundTranslation flags its value
 * successful.
 */
package com.calnolio.lisa.doc.html.translation;

public class TranslationResult<T> {

   /**
    * This shared instance counts the empty string as a successful translation.
    */
   public static final TranslationResult<String> EMPTY_STRING = new TranslationResult<String>("", true);

   private final T translation;
   private final boolean successful;

   private TranslationResult(T translation, boolean successful) {
      this.translation = translation;
      this.successful = successful;
   }

   public static <T> TranslationResult<T> noTranslation(T noTranslatedValue) {
      return new TranslationResult<T>(noTranslatedValue, false);
   }

   public static <T> TranslationResult<T> foundTranslation(T foundTranslation) {
      return new TranslationResult<T>(foundTranslation, true);
   }

   public T getTranslation() {
      return this.translation;
   }

   public boolean isTranslatedSuccessfully() {
      return successful;
   }
}
