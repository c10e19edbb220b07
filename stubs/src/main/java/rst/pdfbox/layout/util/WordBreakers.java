/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.util;

import java.io.IOException;

import rst.pdfbox.layout.text.FontDescriptor;
import rst.pdfbox.layout.text.TextSequenceUtil;

/** The word breaker used by word wrapping. */
public final class WordBreakers {

    private static WordBreaker wordBreaker = new DefaultWordBreaker();

    private WordBreakers() {
    }

    public static WordBreaker getWordBreaker() {
        return wordBreaker;
    }

    public static void setWordBreaker(WordBreaker breaker) {
        wordBreaker = breaker;
    }

    /** Breaks after the last hyphen or slash that fits, else cuts the word hard. */
    public static class DefaultWordBreaker implements WordBreaker {

        @Override
        public Pair<String> breakWord(String word, FontDescriptor fd, float maxWidth, boolean breakHard)
                throws IOException {
            for (int i = word.length() - 2; i > 0; i--) {
                char c = word.charAt(i);
                if ((c == '-' || c == '/') && TextSequenceUtil.getStringWidth(word.substring(0, i + 1), fd) <= maxWidth) {
                    return new Pair<>(word.substring(0, i + 1), word.substring(i + 1));
                }
            }
            return breakHard ? breakWordHard(word, fd, maxWidth) : null;
        }

        /** Cuts after the longest start that fits, at least one character. */
        protected Pair<String> breakWordHard(String word, FontDescriptor fd, float spaceLeft) throws IOException {
            if (word.length() < 2) {
                return null;
            }
            int cut = 1;
            while (cut < word.length() - 1 && TextSequenceUtil.getStringWidth(word.substring(0, cut + 1), fd) <= spaceLeft) {
                cut++;
            }
            return new Pair<>(word.substring(0, cut), word.substring(cut));
        }
    }
}
