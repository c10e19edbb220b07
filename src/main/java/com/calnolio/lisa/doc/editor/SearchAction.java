package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.doc.view.EditorViewFactory;
import com.calnolio.lisa.util.search.SearchContext;
import com.calnolio.lisa.widgets.LNKeyStroke;

import javax.swing.tree.TreeNode;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Abstract super class for Search Actions, encapsulates some common functionality
 *
 */
abstract class SearchAction extends HTMLEditorAction {

    SearchAction(HTMLEditor editor, @NotNull Data message) {
        super(editor, message);
    }

    SearchAction(HTMLEditor editor, UIText title, Symbol groupId, String actionId, LNKeyStroke keystroke) {
        super(editor, title, groupId, actionId, keystroke);
    }

    /**
     * Determines the range of hyperlink at position specified. Used, if the given start position
     * is in a hyperlink part of the document.<p/>
     *
     * @param start is the start offset of search
     * @param length is the overall number of characters of search
     * @return an array with start position and end position of link or 'null', if there is no link as the specified position or something went wrong
     */
    final @Nullable int[] findHyperlinkRange(int start, int length) {
        // Looks for a hyperlink leaf that covers the offset start, where the element's start is <=
        // start and its end is > start. It checks only direct children of each paragraph and
        // returns the first match.
        HTMLEditorDocument.HTMLBlockElement[] parBlocks = editor.getHTMLEditorDocument().getHTMLParagraphElements(start, start + length);
        for (HTMLEditorDocument.HTMLBlockElement parBlock : parBlocks) {
            for (int j = 0; j < parBlock.getChildCount(); j++) {
                TreeNode node = parBlock.getChildAt(j);
                if (node.isLeaf() && node instanceof HTMLEditorDocument.HTMLCharacterElement
                        && ((HTMLEditorDocument.HTMLCharacterElement)node).getStartOffset() <= start
                        && ((HTMLEditorDocument.HTMLCharacterElement)node).getEndOffset() > start
                        && ((HTMLEditorDocument.HTMLCharacterElement)node).getTag().equals(EditorViewFactory.TAG_HYPERLINK)) {
                    return new int[]{((HTMLEditorDocument.HTMLCharacterElement)node).getStartOffset(), ((HTMLEditorDocument.HTMLCharacterElement)node).getEndOffset()};
                }
            }
        }
        return null;
    }

    /**
     * Selects given range of hyperlink, if it was a hyperlink range. The start of
     * next search is set to the given position.<p/>
     *
     * @param end is the position where the next search starts
     * @param linkRange the link to be selected
     */
    final void selectHyperlinkRange(int end, int[] linkRange) {
        // The whole link is selected as a unit, and the next search resumes at end instead of the
        // link's end.
        editor.select(linkRange[0], linkRange[1]);
        editor.getSearchContext().setIndexOfNextSearchPositionInText(end);
    }

    /**
     * Finds the first position of 'strToFind' in 'searchInStr', starting at 'fromIndex'.
     * Conforms with case-sensitive and whole-words options of 'searchContext'.
     * 
     * @param searchInStr
     *            is the text to be searched
     * @param strToFind
     *            is the expression to be found
     * @param searchContext
     *            contains the search options
     * @param fromIndex
     *            specifies the position from where to search start
     * @return
     *            the position of the match or '-1', if no match was found
     */
    int indexOfMatch(String searchInStr, String strToFind, SearchContext searchContext, int fromIndex) {
    	// Both strings are lowercased, so the returned index assumes lowercasing keeps the length
    	// of searchInStr.
    	if (!searchContext.isCaseSensitiveSearch()) {
            searchInStr = searchInStr.toLowerCase();
            strToFind = strToFind.toLowerCase();
        }
        int match = searchInStr.indexOf(strToFind, fromIndex);
        if (match == -1) {
            return -1;
        }
        if (searchContext.isSearchForWholeWords()) {
            while (match != -1) {
                if (isWholeWordMatch(searchInStr, match, strToFind)) {
                    break;
                }
                // Moves on by one character after each match that is not a whole word, so
                // overlapping candidates are still found. For example, "a" in "ba a" is rejected
                // at 1 and accepted at 3.
                match = searchInStr.indexOf(strToFind, match+1);
            }
        }
        return match;
    }

    /**
     * Only letters count as word characters, so digits or an underscore next to the match still
     * give a whole-word match.
     */
    private static boolean isWholeWordMatch(String text, int startIndex, String matchingText) {
        if (startIndex == 0) {
            // A match at index 0 that is as long as the text has no neighbour on either side.
            if (matchingText.equals(text)) {
                return true;
            } else {
                return !Character.isLetter(text.charAt(startIndex + matchingText.length()));
            }
        } else if (startIndex + matchingText.length() == text.length()) {
            return !Character.isLetter(text.charAt(startIndex - 1));
        } else {
            return !(Character.isLetter(text.charAt(startIndex - 1))
                    || Character.isLetter(text.charAt(startIndex + matchingText.length())));
        }
    }
}
