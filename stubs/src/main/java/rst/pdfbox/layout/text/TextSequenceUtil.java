/* Stand-in for the text layout library rst.pdfbox.layout, which no registry serves: word wrap, alignment, paragraphs and page flow on PDFBox 2. */
package rst.pdfbox.layout.text;

import java.io.IOException;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

import rst.pdfbox.layout.util.Pair;
import rst.pdfbox.layout.util.WordBreaker;
import rst.pdfbox.layout.util.WordBreakers;

/** Measuring, word wrapping and aligning of text. */
public final class TextSequenceUtil {

    /** A word with the blanks after it. */
    private static final Pattern WORD = Pattern.compile("\\S*\\s*|\\s+");

    private TextSequenceUtil() {
    }

    public static float getStringWidth(String text, FontDescriptor fd) throws IOException {
        return fd.getFont().getStringWidth(text) / 1000f * fd.getSize();
    }

    /** @return the width of the letter M */
    public static float getEmWidth(FontDescriptor fd) throws IOException {
        return getStringWidth("M", fd);
    }

    /** @return how far the line starts right of the left edge of a box of the given width */
    public static float getOffset(TextLine line, float maxWidth, Alignment alignment) throws IOException {
        switch (alignment) {
            case Right:
                return maxWidth - line.getWidth();
            case Center:
                return (maxWidth - line.getWidth()) / 2;
            default:
                return 0;
        }
    }

    /**
     * Breaks the text into words and ends a line (a {@link WrappingNewLine} in place of the blank, which is kept as
     * {@link ReplacedWhitespace}) before a word that would make it wider than maxWidth. A word wider than a whole line
     * is broken by the {@link WordBreakers word breaker}. Line ends of an earlier wrap are kept; a maxWidth that is
     * not positive wraps nothing.
     */
    public static TextSequence wordWrap(TextSequence text, float maxWidth) throws IOException {
        if (maxWidth <= 0) {
            return text;
        }
        TextFlow result = new TextFlow();
        WordBreaker breaker = WordBreakers.getWordBreaker();
        float lineWidth = 0;
        for (TextFragment fragment : text) {
            if (fragment instanceof NewLine) {
                result.add(fragment);
                lineWidth = 0;
                continue;
            }
            if (fragment instanceof ReplacedWhitespace) {
                continue;
            }
            StyledText styled = (StyledText) fragment;
            List<String> words = styled.getText().isEmpty() ? List.of("")
                    : WORD.matcher(styled.getText()).results().map(MatchResult::group).filter(w -> !w.isEmpty()).toList();
            for (int i = 0; i < words.size(); i++) {
                String word = words.get(i);
                StyledText piece = styled.inheritAttributes(word, i == 0 ? styled.getLeftMargin() : 0,
                        i == words.size() - 1 ? styled.getRightMargin() : 0);
                if (words.size() == 1 && i == 0) {
                    piece = styled;
                }
                String blank = word.substring(word.stripTrailing().length());
                float visible = piece.getWidth() - getStringWidth(blank, styled.getFontDescriptor());
                if (lineWidth > 0 && lineWidth + visible > maxWidth) {
                    endLine(result, styled.getFontDescriptor());
                    lineWidth = 0;
                }
                while (lineWidth == 0 && visible > maxWidth && !blank.equals(word)) {
                    Pair<String> parts = breaker.breakWord(word.stripTrailing(), styled.getFontDescriptor(),
                            maxWidth - piece.getLeftMargin(), true);
                    if (parts == null) {
                        break;
                    }
                    result.add(styled.inheritAttributes(parts.getFirst(), piece.getLeftMargin(), 0));
                    result.add(new WrappingNewLine(styled.getFontDescriptor()));
                    word = parts.getSecond() + blank;
                    piece = styled.inheritAttributes(word, 0, piece.getRightMargin());
                    visible = piece.getWidth() - getStringWidth(blank, styled.getFontDescriptor());
                }
                result.add(piece);
                lineWidth += piece.getWidth();
            }
        }
        return result;
    }

    /** Ends the line: a trailing blank of its last piece becomes replaced whitespace. */
    private static void endLine(TextFlow result, FontDescriptor fd) {
        TextFragment last = result.removeLast();
        if (last instanceof StyledText && !(last instanceof NewLine)) {
            StyledText st = (StyledText) last;
            String text = st.getText();
            String trimmed = text.stripTrailing();
            if (trimmed.length() < text.length()) {
                result.add(st.inheritAttributes(trimmed, st.getLeftMargin(), st.getRightMargin()));
                result.add(new ReplacedWhitespace(text.substring(trimmed.length()), st.getFontDescriptor()));
            } else {
                result.add(last);
            }
            fd = st.getFontDescriptor();
        } else if (last != null) {
            result.add(last);
        }
        result.add(new WrappingNewLine(fd));
    }
}
