/*
 * Snapshot of an HTML editor's caret selection: updateFromCaret copies dot and mark from the
 * caret, sorts them into firstOffset and lastOffset, and drops every cached element lookup. The
 * focused and selected character and paragraph elements, and the table selection, are then
 * computed from the editor's document on first request and reused until the next updateFromCaret.
 * Higher-level queries walk the paragraph tree from the common ancestor of the selected paragraphs
 * to find enclosing blocks of a given kind, and SelectionRestorer records dot and mark so the
 * selection can be put back, optionally shifted, after edits.
 */
package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.doc.CharacterStyle;
import com.calnolio.lisa.doc.ParagraphStyle;
import com.calnolio.lisa.doc.html.MediaContent;
import com.calnolio.lisa.widgets.treetable.LNTreeTableCell;
import com.calnolio.lisa.widgets.treetable.LNTreeTableSelection;
import com.calnolio.lisa.widgets.treetable.TreePathRange;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.text.Caret;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.tree.TreePath;

public class HTMLEditorSelection implements EditorConstants {
    private HTMLEditor editor;
    
    /**
     * Cached lookups; null means not yet computed since the last updateFromCaret.
     */
    private HTMLEditorDocument.HTMLCharacterElement focusedCharacterElement;
    private HTMLEditorDocument.HTMLCharacterElement[] selectedCharacterElements;
    
    private HTMLEditorDocument.HTMLBlockElement focusedParagraphElement;
    private HTMLEditorDocument.HTMLBlockElement[] selectedParagraphElements;
    
    private HTMLEditorTableSelection tableSelection;
    
    /**
     * Raw caret positions, where dot may lie before or after mark; firstOffset and lastOffset hold
     * the same two values sorted, e.g. dot 12 and mark 5 give firstOffset 5 and lastOffset 12.
     */
    private int dot;
    private int mark;
    private int firstOffset;
    private int lastOffset;
    
    /**
     * State captured by saveDotAndMark and consumed by restoreDotAndMark; only one save can be
     * pending, and a second save replaces the first.
     */
    private SelectionRestorer savedRestorer = null;
    
    public HTMLEditorSelection(HTMLEditor editor) {
        this.editor = editor;
        // Fills dot, mark and both offsets at once so every getter is valid from construction on.
        updateFromCaret();
    }
    
    public SelectionRestorer createSelectionRestorer() {
        return new SelectionRestorer();
    }
    
    public void saveDotAndMark() {
        savedRestorer = createSelectionRestorer();
    }
    
    /**
     * Restores the saved selection shifted by caretOffset and then clears the saved state, so each
     * save allows exactly one restore; calling it with nothing saved throws.
     */
    public void restoreDotAndMark(int caretOffset) {
        if (savedRestorer == null) {
            throw new IllegalStateException("nothing saved yet!");
        }
        savedRestorer.restore(caretOffset);
        savedRestorer = null;
    }
    
    public int getDot() {
        return dot;
    }
    
    public int getMark() {
        return mark;
    }
    
    public int getFirstOffset() {
        return firstOffset;
    }
    
    public int getLastOffset() {
        return lastOffset;
    }
    
    /**
     * True if the selection is not empty.
     */
    public boolean isSelection() {
        return dot != mark;
    }   
    
    public int getLength() {
        // Zero when nothing is selected, because first and last offset are then equal.
        return lastOffset - firstOffset;
    }
    
    public boolean isSelectionConterminousToTextReference() {
        // With no selection, true when the focused paragraph contains a text reference; with a
        // selection, true when it starts at the end of, or ends at the start of, a paragraph
        // containing one. The two helpers are only reached when a selection exists, as their
        // guards require.
        if (!isSelection()) {
            if (getFocusedParagraphElement().isContainingTextReference()) {
               return true; 
            }
        } else if (isSelectionStartAtParagraphEnd() || isSelectionEndAtParagraphStart()) {
            return true;
        }
        return false;
    }
    
    public HTMLEditorDocument.HTMLCharacterElement getFocusedCharacterElement() {
        if (focusedCharacterElement == null) {
            // Looked up at dot rather than at the selection start, and cached until the next
            // updateFromCaret.
            focusedCharacterElement = editor.getHTMLEditorDocument().getHTMLCharacterElement(dot);
        }
        return focusedCharacterElement;
    }
    
    public HTMLEditorDocument.HTMLBlockElement getFocusedParagraphElement() {
        if (focusedParagraphElement == null) {
            focusedParagraphElement = editor.getHTMLEditorDocument().getHTMLParagraphElement(dot);
        }
        return focusedParagraphElement;
    }
    
    public HTMLEditorDocument.HTMLCharacterElement[] getSelectedCharacterElements() {
        if (selectedCharacterElements == null) {
            selectedCharacterElements = editor.getHTMLEditorDocument().getHTMLCharacterElements(firstOffset, lastOffset); 
        }
        return selectedCharacterElements;
    }
    
    public HTMLEditorDocument.HTMLBlockElement[] getSelectedParagraphElements() {
        if (selectedParagraphElements == null) {
            selectedParagraphElements = editor.getHTMLEditorDocument().getHTMLParagraphElements(firstOffset, lastOffset); 
        }
        return selectedParagraphElements;
    }
    
    public HTMLEditorDocument.HTMLBlockElement getLastSelectedParagraphElement() { 
        // Assumes at least one selected paragraph; an empty array would throw
        // ArrayIndexOutOfBoundsException, as would the first-element variant below.
        HTMLEditorDocument.HTMLBlockElement[] elements = getSelectedParagraphElements();
        return elements[elements.length-1];
    }
    
    public HTMLEditorDocument.HTMLBlockElement getFirstSelectedParagraphElement() { 
        HTMLEditorDocument.HTMLBlockElement[] elements = getSelectedParagraphElements();
        return elements[0];
    }
    
    public HTMLEditorDocument.HTMLBlockElement getSingleInfoBlockSelectiion() {
        // Returns the INFO block found from the common ancestor of the selected paragraphs, or
        // null if there is none.
        return getTopSelectedBlockElement(INFO);
    }
    
    public boolean isSingleInfoBlockSelection() {
        return getSingleInfoBlockSelectiion() != null;
    }
    
    public boolean isSingleParagraphSelected() {
        return getSelectedParagraphElements().length == 1;
    }
    
    public ParagraphStyle[] getParagraphStyles() {
        // Collects the distinct paragraph styles registered under "editor" for the selected
        // paragraphs; unmatched style ids are skipped, and the HashSet leaves the result order
        // unspecified.
        Set<ParagraphStyle> styleSet = new HashSet<>();
        // The selected paragraphs are cached after the first call, so calling the getter each
        // iteration does not repeat the document lookup.
        for (int i=0; i<getSelectedParagraphElements().length; i++) {
            HTMLEditorDocument.HTMLBlockElement para = getSelectedParagraphElements()[i];
            ParagraphStyle style = editor.getDocumentSource().getParagraphStyle("editor", ParagraphStyle.getStyleID(para));
            if (style != null) {
                styleSet.add(style);
            }
        }
        return styleSet.toArray(new ParagraphStyle[styleSet.size()]);
    }
    
    public CharacterStyle[] getCharacterStyles() {
        // With no selection the style comes from the editor kit's input attributes, the style
        // newly typed text would receive, giving zero or one result.
        if (dot == mark) {
            MutableAttributeSet inputAttrs = editor.getHTMLEditorKit().getInputAttributes();            
            CharacterStyle style = editor.getDocumentSource().getCharacterStyle("editor", CharacterStyle.getStyleID(inputAttrs));
            if (style == null) {
                return new CharacterStyle[0];
            }
            return new CharacterStyle[] {style};
        }
        Set<CharacterStyle> styleSet = new HashSet<>();
        for (int i=0; i<getSelectedCharacterElements().length; i++) {
            HTMLEditorDocument.HTMLCharacterElement elem = getSelectedCharacterElements()[i];
            // Only text elements count, so non-text elements in the selection contribute no style.
            if (elem.isText()) {
                CharacterStyle style = editor.getDocumentSource().getCharacterStyle("editor", CharacterStyle.getStyleID(elem));
                if (style != null) {
                    styleSet.add(style);
                }
            }
        }
        return styleSet.toArray(new CharacterStyle[styleSet.size()]);
    }
    
    public boolean isDotAtBeginOfParagraph() {
        return getFocusedParagraphElement().isDotAtBegin(getDot());
    }
    
    public boolean isDotAtEndOfParagraph() {
        return getFocusedParagraphElement().isDotAtEnd(getDot());
    }
    
    public boolean isDotInsideOfParagraph() {
        return getFocusedParagraphElement().isDotInside(getDot());
    }
    
    public boolean isDotInside(EditorPathElement check) {
        return getFocusedParagraphElement().isChildOf(check);
    }
    
    public HTMLEditorTableSelection getTableSelection() {
        // Created on demand and dropped by updateFromCaret, so it reflects the selection as of the
        // last caret update.
        if (tableSelection == null) {
            tableSelection = new HTMLEditorTableSelection(this);
        }
        return tableSelection;
    }
    
    /**
     * Searches for the most specific parent-ELEMENTS of the selected paragraphs, which are wrapped completely
     * by the selection.
     */
    public HTMLEditorDocument.HTMLBlockElement[] getTopSelectedBlockElements() {
        HTMLEditorDocument.HTMLBlockElement common = getCommonAncestorParagraph();
        List<HTMLEditorDocument.HTMLBlockElement> toHighlight = new ArrayList<>();
        // A P is returned as is. A BODY or TD, or an ancestor whose first or last child lies
        // outside the selection, is not wholly covered, so its children that intersect the
        // selection are returned instead. Otherwise the ancestor is spanned end to end and is
        // returned alone.
        if (common.check(P)) {
            toHighlight.add(common);
        }
        else if (common.check(BODY) || common.check(TD) || !common.getHTMLBlockElement(0).intersectsSelection(this)
                                                        || !common.getLastHTMLBlockElement().intersectsSelection(this)) {
            for (int i=0; i<common.getChildCount(); i++) {
                HTMLEditorDocument.HTMLBlockElement highlight = common.getHTMLBlockElement(i);
                if (highlight.intersectsSelection(this)) {
                    toHighlight.add(highlight);
                }
            }
        } 
        else {
            toHighlight.add(common);
        }
        return toHighlight.toArray(new HTMLEditorDocument.HTMLBlockElement[toHighlight.size()]);
    }
    
    private HTMLEditorDocument.HTMLBlockElement getCommonAncestorParagraph() {
        HTMLEditorDocument.HTMLBlockElement[] paragraphs = getSelectedParagraphElements();
        // Starts from the first selected paragraph and climbs its parents until it contains each
        // later paragraph in turn; because the candidate only moves upward, the final one contains
        // all of them.
        HTMLEditorDocument.HTMLBlockElement common = paragraphs[0];
        for (int i=1; i<paragraphs.length; i++) {
            HTMLEditorDocument.HTMLBlockElement paragraph = paragraphs[i];
            while (!common.isAncestorOf(paragraph)) {
                common = common.getParentBlockElement();
            }
        }
        return common;
    }
    
    /**
     * Searches for the next parent-ELEMENT which is an instance of the given check, starting with the
     * common ancestor paragraph of the paragraphs contained in the selection.
     */
    public HTMLEditorDocument.HTMLBlockElement getTopSelectedBlockElement(EditorPathElement check) {
        HTMLEditorDocument.HTMLBlockElement element = getCommonAncestorParagraph();
        if (element == null) {
            return null;
        }
        if (element.check(check)) {
           return element;
        }
        return element.getAncestorOrThis(check);
    }
    
    public HTMLEditorDocument.HTMLBlockElement[] getTopSelectedBlockElements(EditorPathElement check) {
        HTMLEditorDocument.HTMLBlockElement common = getCommonAncestorParagraph();
        if (common == null) {
            return new HTMLEditorDocument.HTMLBlockElement[0];
        }
        
        // The common ancestor if it matches check, else its intersecting children that match; if
        // neither yields anything, whatever getAncestorOrThis(check) finds from the common
        // ancestor is used, and the result is empty when that is null too.
        List<HTMLEditorDocument.HTMLBlockElement> toHighlight = new ArrayList<>();
        if (common.check(check)) {
            toHighlight.add(common);
        }
        else if (common.getTag() == HTML.Tag.P) {
            // a paragraph has no block children to inspect
        } else {
            for (int i=0; i<common.getChildCount(); i++) {
                HTMLEditorDocument.HTMLBlockElement child = common.getHTMLBlockElement(i);
                if (child.check(check) && child.intersectsSelection(this)) {
                    toHighlight.add(child);
                }
            }
        }
        
        if (toHighlight.isEmpty()) {
            HTMLEditorDocument.HTMLBlockElement parent = common.getAncestorOrThis(check);
            if (parent != null) {
                toHighlight.add(parent);
            }
        }
        return toHighlight.toArray(new HTMLEditorDocument.HTMLBlockElement[toHighlight.size()]);
    }
    
    public MediaContent[] getMediaContentBeforeDot() {
        // Only valid for a collapsed caret; returns the media content between the start of the
        // focused paragraph and dot.
        if (isSelection()) {
            throw new IllegalStateException("do not call if selection!");
        }
        return editor.getHTMLEditorDocument().getMediaContent(getFocusedParagraphElement().getStartOffset(), dot);
    }
    
    public MediaContent[] getMediaContentAfterDot() {
        // Only valid for a collapsed caret; returns the media content between dot and the end of
        // the focused paragraph.
        if (isSelection()) {
            throw new IllegalStateException("do not call if selection!");
        }
        return editor.getHTMLEditorDocument().getMediaContent(dot, getFocusedParagraphElement().getEndOffset());
    }
    
    void updateFromCaret() {
        // Must run after every caret move, since clearing all caches here is what keeps the
        // getters from returning elements of an earlier selection.
        focusedCharacterElement = null;
        selectedCharacterElements = null;
        focusedParagraphElement = null;
        selectedParagraphElements = null;
        tableSelection = null;
        
        Caret caret = editor.getCaret();
        dot = caret.getDot();
        mark = caret.getMark();
        
        firstOffset = Math.min(dot, mark);
        lastOffset = Math.max(dot, mark);
    }
    
    LNTreeTableSelection createTreeTableSelection() {
        // Turns each selected character element into a single-cell range at column 0 keyed by its
        // full tree path, and passes the focused character element's cell for all three cell
        // arguments.
        List<TreePathRange> selection = new ArrayList<>();
        for (int i=0; i<getSelectedCharacterElements().length; i++) {
            selection.add(new TreePathRange(new LNTreeTableCell(toTreePath(getSelectedCharacterElements()[i]), 0)));
        }
        TreePathRange[] selectionArr = selection.toArray(new TreePathRange[selection.size()]);
        LNTreeTableCell focusedCell = new LNTreeTableCell(toTreePath(getFocusedCharacterElement()), 0);
        return new LNTreeTableSelection(selectionArr, focusedCell, focusedCell, focusedCell);
    }
    
    private static TreePath toTreePath(Element elem) {
        // Builds the path root first by prepending each parent until getParentElement returns
        // null, e.g. an element C with parent P under root R yields [R, P, C].
        List<Element> path = new ArrayList<>();
        
        Element current = elem;
        while (current != null) {
            path.add(0, current);
            current = current.getParentElement();
        }
        return new TreePath(path.toArray());
    }
    
    private boolean isSelectionEndAtParagraphStart() {
        // True when the last selected paragraph contains a text reference and the selection ends
        // at or before its start, i.e. only touches it.
        if (!isSelection()) {
            throw new IllegalStateException("do not call if not selection!");
        }
        
        HTMLEditorDocument.HTMLBlockElement lastParagraph = editor.getSelection().getLastSelectedParagraphElement();
        if (!lastParagraph.isContainingTextReference()) {
            return false;
        }
        // A last offset beyond the paragraph start means the selection reaches into the paragraph.
        if (editor.getSelection().getLastOffset() > lastParagraph.getStartOffset()) {
            return false;
        }
        return true;
    }
    
    private boolean isSelectionStartAtParagraphEnd() {
        if (!isSelection()) {
            throw new IllegalStateException("do not call if not selection!");
        }
        
        HTMLEditorDocument.HTMLBlockElement firstParagraph = editor.getSelection().getFirstSelectedParagraphElement();
        if (!firstParagraph.isContainingTextReference()) {
            return false;
        }
        // The +1 treats the last position before the paragraph end as the end, e.g. with end
        // offset 20 a first offset of 19 passes but 18 returns false.
        if (editor.getSelection().getFirstOffset() + 1 < firstParagraph.getEndOffset()) {
            return false;
        }
        return true;
    }
    
    /**
     * Captures dot and mark from the enclosing selection at construction, through
     * createSelectionRestorer or saveDotAndMark.
     */
    public class SelectionRestorer {
        private int savedDot;
        private int savedMark;
        
        private SelectionRestorer() {
            this.savedDot = HTMLEditorSelection.this.dot;
            this.savedMark = HTMLEditorSelection.this.mark;
        }
        
        public void clearSelection() {
            // Collapses the editor selection to offset 0; the saved values stay, so restore still
            // works afterwards.
            editor.select(0, 0);
        }
        
        public void restore() {
            restore(0);
        }
        
        public void restore(int caretOffset) {
            // Shifts both ends by caretOffset, e.g. by 3 after inserting 3 characters before the
            // selection, then clamps each to 0 through the document length, so a shift of -10 on
            // dot 4 gives 0.
            int mark = savedMark + caretOffset;
            int dot = savedDot + caretOffset;
            int docLen = editor.getDocument().getLength();
            if (mark < 0) {
                mark = 0;
            }
            if (mark > docLen) {
                mark = docLen;
            }
            if (dot < 0) {
                dot = 0;
            }
            if (dot > docLen) {
                dot = docLen;
            }
            // Mark is set first and dot moved second, so the range between them is selected and
            // the caret ends on the saved dot.
            editor.setCaretPosition(mark);
            editor.moveCaretPosition(dot);            
        }
    }
}
