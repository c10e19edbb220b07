package com.calnolio.lisa.util.text;

import com.calnolio.lisa.util.Manipulator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_log.Logger;

/**
 * Factory class for JTextArea manipulators.
 *
 */
public class TextManipulators {

    /**
     * Creates a manipulator which occurrences of a text before and after the selected text.
     * Any existing text that is equal to the given surrounding text will be removed,
     * otherwise the surroundings are added.
     * @param startText the text to add at the beginning of the selection
     * @param endText the text to add at the end of the selection
     * @return the created manipulator
     */
    public static Manipulator<JTextArea> createSurroundingTextManipulator(String startText, String endText) {
        // Null texts become empty; an empty start and end text then always meet the strip test and
        // leave the text unchanged.
        return new SurroundingTextManipulation(nullToEmpty(startText), nullToEmpty(endText));
    }

    /**
     * Creates a manipulator which occurrences of a text before all lines of the selected text.
     * Any existing text that is equal to the given text will be removed for all lines,
     * otherwise the text is added for all lines. If the text for a line is already set,
     * the text will not be added again.
     * @param linePrefix the text to add at the beginning of the selection
     * @return the created manipulator
     */
    public static Manipulator<JTextArea> createLineTextManipulator(String linePrefix) {
        return new LineTextManipulation(nullToEmpty(linePrefix));
    }

    private static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }


    /**
     * Handles the manipulation of a JTextArea to add or remove texts surrounding the selected text.
     */
    protected static class SurroundingTextManipulation implements Manipulator<JTextArea> {

        private final String startText;
        private final String endText;

        protected SurroundingTextManipulation(String startText, String endText) {
            this.startText = startText;
            this.endText = endText;
        }

        @Override
        public void manipulate(JTextArea textArea) {
            // Get the indeces to start and end commenting
            int start = textArea.getSelectionEnd() == 0 ? textArea.getCaretPosition() : textArea.getSelectionStart();
            int end = textArea.getSelectionEnd() == 0 ? textArea.getCaretPosition() : textArea.getSelectionEnd();

            // Get the part of the text that we want to quote
            String textBlock = textArea.getText().substring(start, end);
            String blockReplacement;

            // Check whether the existing text already contains the text, then toggle it
            if (textBlock.length() >= startText.length() + endText.length()
                    && textBlock.startsWith(startText) && textBlock.endsWith(endText)) {
                // A block shorter than startText plus endText, such as "*" with "*" around it,
                // is not stripped here but gets the surroundings added.
                blockReplacement = textBlock.substring(startText.length(), textBlock.length() - endText.length());
            }
            // Else the text does not contain the text, then add it
            else {
                blockReplacement = startText + textBlock + endText;
            }

            textArea.replaceRange(blockReplacement, start, end);
            // Reselects the changed text so that a second call toggles it back.
            textArea.select(start, start + blockReplacement.length());
        }
    }

    /**
     * Handles the manipulation of a JTextArea to add or remove texts in front of the selected text's lines.
     */
    protected static class LineTextManipulation implements Manipulator<JTextArea> {

        private final String linePrefix;

        public LineTextManipulation(String linePrefix) {
            this.linePrefix = linePrefix;
        }

        @Override
        public void manipulate(JTextArea textArea) {
            // Get the indices to start and end the modification
            int start = findSelectionLineStart(textArea);
            // End is moved to the end of its line only when that line already begins with the
            // prefix; otherwise it stays at the selection end.
            int end = findSelectionLineEnd(textArea, linePrefix);

            // Get the part of the text that we want to quote
            String textBlock = textArea.getText().substring(start, end);
            String blockReplacement;

            // Check whether the existing text already contains one or more "prefix" patterns and toggle it.
            if (isLinePrefixed(textBlock, linePrefix)) {
                // Removes the prefix only when every line of the block carries it; a mixed block
                // gets the prefix added instead.
                blockReplacement = removePrefix(textBlock, linePrefix);
            }
            // Else the text is not a comment, then replace.
            else {
                blockReplacement = addPrefix(textBlock, linePrefix);
            }

            // Replace the selection with the modified text.
            textArea.replaceRange(blockReplacement, start, end);

            // Select the new text again.
            textArea.select(start, start + blockReplacement.length());
        }

        // =========================
        // -- Private Helper Methods
        // =========================

        private int findSelectionLineStart(JTextArea textArea) {
            // Get the indices to start and end the modification
            int start = textArea.getSelectionEnd() == 0 ? textArea.getCaretPosition() : textArea.getSelectionStart();

            int startLineStart = start;
            try {
                // If the offset is invalid, the raw selection start is kept.
                startLineStart = textArea.getLineStartOffset(textArea.getLineOfOffset(start));
            } catch (BadLocationException e) {
                // Do nothing here
            }

            return startLineStart;
        }

        private int findSelectionLineEnd(JTextArea textArea, String linePrefix) {
            // Get the indices to start and end the modification
            int end = textArea.getSelectionEnd() == 0 ? textArea.getCaretPosition() : textArea.getSelectionEnd();

            int endLineStart = end;
            int endLineEnd = end;
            try {
                // Check whether the prefix has been added
                String restOfText = textArea.getText().substring(textArea.getLineStartOffset(textArea.getLineOfOffset(end)));

                // Unprefixed last line: the range ends at the selection end, and any rest of that
                // line stays outside the block.
                if (!restOfText.startsWith(linePrefix)) {
                    // If not, return the start index.
                    return endLineStart;
                }

                endLineEnd = textArea.getLineEndOffset(textArea.getLineOfOffset(end));
            } catch (BadLocationException e) {
                Logger.fatal(Text.valueOf("BadLocationException while getting the actual text end of a selection."));
            }
            // getLineEndOffset includes the line break, so one is taken off to keep the break
            // outside the block; for the last line it points past the text.
            endLineEnd = (endLineEnd > end) ? endLineEnd - 1 : end;

            return endLineEnd;
        }

        private boolean isMultiLine(String text) {
            // Counts lines with an anchored MULTILINE pattern; "a\nb" gives 2 matches, a single
            // line gives 1.
            Pattern p = Pattern.compile("^.*$", Pattern.MULTILINE);
            Matcher matcher = p.matcher(text);
            int lines = 0;

            while (matcher.find()) {
                lines++;
            }

            return (lines > 1);
        }

        private boolean isLinePrefixed(String text, String prefix) {
            if (!isMultiLine(text)) {
                return (text.startsWith(prefix));
            }

            // Matches any line start not followed by the prefix; finding one means at least one
            // line is not prefixed.
            Pattern notCommentedPattern = Pattern.compile("^(?!" + Pattern.quote(prefix) + ")", Pattern.MULTILINE);
            Matcher m = notCommentedPattern.matcher(text);

            // An empty block never counts as prefixed.
            return (!text.isEmpty() && !m.find());
        }

        private String addPrefix(String text, String prefix) {
            String replacement;

            // A single line that already starts with the prefix takes this path too, so it is not
            // prefixed a second time.
            if (isMultiLine(text) || text.startsWith(prefix)) {
                // Multiple lines or already prefixed?
                Pattern notCommentedPattern = Pattern.compile("^(?!" + Pattern.quote(prefix) + ")", Pattern.MULTILINE);
                // Only lines without the prefix get it; lines that already have it are left alone.
                replacement = notCommentedPattern.matcher(text).replaceAll(linePrefix);
            } else {
                // Single line => Add prefix to the beginning
                replacement = prefix + text;
            }

            return replacement;
        }

        private String removePrefix(String text, String prefix) {
            String replacement;

            if (isMultiLine(text) || !text.startsWith(prefix)) {
                // Multiple lines or not only the beginning has to be removed?
                Pattern commentedPattern = Pattern.compile("^" + Pattern.quote(prefix), Pattern.MULTILINE);
                // Removes one prefix at the start of each line; lines without it are left
                // unchanged.
                replacement = commentedPattern.matcher(text).replaceAll("");
            } else {
                // Single line and prefix at the beginning
                replacement = text.substring(prefix.length());
            }

            return replacement;
        }

    }

}
