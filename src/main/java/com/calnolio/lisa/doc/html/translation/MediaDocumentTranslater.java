package com.calnolio.lisa.doc.html.translation;

import com.calnolio.lisa.doc.html.MediaContent;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.xml.LNText;

import org.jetbrains.annotations.NotNull;

/**
 * Text of a document in its translation form: tabs, line breaks and backslashes are written as the escapes
 * <code>\t</code>, <code>\n</code> and <code>\\</code>, so every text stays on one line of the XML.
 */
public final class MediaDocumentTranslater {

   /**
    * Hands out the contents that are not stored in the translation form (objects, link targets, links), in the order
    * their elements appear.
    */
   public interface Context {
      <T extends MediaContent> T getNextTranslatedMediaContent(@NotNull Class<T> type);
   }

   private MediaDocumentTranslater() {
   }

   @NotNull
   static String encodeText(@NotNull String text) {
      // Backslashes must be escaped first, or the backslashes added for tabs and line breaks would
      // be doubled. A tab in "a<tab>b" becomes the four characters a, \, t, b.
      return text.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n");
   }

   /**
    * The reverse of {@link #encodeText(String)}; the text must have passed {@link #checkTextNode(LNText)}.
    */
   @NotNull
   static String decodeText(@NotNull String text) {
      StringBuilder sb = new StringBuilder(text.length());
      for (int i = 0; i < text.length(); i++) {
         char c = text.charAt(i);
         if (c == '\\') {
            // A trailing backslash would make this read past the end; checkTextNode rejects that.
            // Any other escaped character is kept as is, so "\\" gives one backslash.
            char next = text.charAt(++i);
            sb.append(next == 't' ? '\t' : next == 'n' ? '\n' : next);
         } else {
            sb.append(c);
         }
      }
      return sb.toString();
   }

   /**
    * @throws MediaDocumentTranslationException if the text holds a backslash that starts none of the escapes
    */
   static void checkTextNode(@NotNull LNText node) throws MediaDocumentTranslationException {
      String text = node.getText();
      for (int i = 0; i < text.length(); i++) {
         if (text.charAt(i) == '\\') {
            // A backslash at the very end has no following character and is treated as invalid.
            char next = i + 1 < text.length() ? text.charAt(i + 1) : ' ';
            if (next != '\\' && next != 't' && next != 'n') {
               throw new MediaDocumentTranslationException(
                  UIText.textDE("Der Text '%1' enthält ein ungültiges Zeichen nach '\\'!")
                     .param("%1", Text.safeValueOf(text))
                     .build()
               );
            }
            // The escaped character is skipped, so in "\\n" the second backslash is not taken as
            // the start of "\n".
            i++;
         }
      }
   }
}
