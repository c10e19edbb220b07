/*
 * Removes a document range that may span several paragraphs and block levels, planning the removal
 * first and running it later. The constructor builds a list of edit operations from the paragraphs
 * the range touches. For simple ranges the plan is one plain character removal; otherwise it trims
 * the partly covered edge paragraphs and removes the highest fully covered blocks. execute sorts
 * the operations and applies them from front to back. It carries a running count of removed
 * characters so each operation can shift its original offsets.
 */
package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.doc.html.DefaultFillContext;
import com.calnolio.lisa.doc.html.ParagraphBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ln.base_util.ArrayUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Performs an edit operation with a range of blocks in the document.
 *
 */
class BlockRangeEditor implements EditorConstants {

    private HTMLEditorDocument doc;
    private int startOffset;
    private int endOffset;

    /**
     * One planned removal in original document offsets; level -1 marks a plain character range,
     * and any other level names a whole block to look up again when applied.
     */
    private class EditOperation implements Comparable<EditOperation> {
        
        private int level = -1;
        private int start, end;
        
        private EditOperation(HTMLEditorDocument.HTMLBlockElement block) {
            this(block.getLevel(), block.getStartOffset(), block.getEndOffset());
        }
        
        private EditOperation(int start, int end) {
            this(-1, start, end);
        }
        
        private EditOperation(int level, int start, int end) {
            this.level = level;
            this.start = start;
            this.end = end;
        }
        
        /**
         * Takes the count of characters removed by earlier operations and returns the new total.
         * For example, after [10,15) the count is 5, so a later [20,30) is removed at 15 with
         * length 10 and 15 is returned. An empty range changes nothing.
         */
        private int apply(int alreadyRemoved) {
            if (start == end) {
                return alreadyRemoved;
            } else if (level != -1) {
                HTMLEditorDocument.HTMLBlockElement block = doc.getHTMLBlockElement(start - alreadyRemoved, end - alreadyRemoved, level);
                if (block.check(TD_TH)) {
                    // Empty the table cell
                    DefaultFillContext context = new DefaultFillContext(doc, false);
                    new ParagraphBlock("p_cell_paragraph").fill(context);
                    HTMLEditorDocument.HTMLBlockElement[] paraBlocks = new HTMLEditorDocument.HTMLBlockElement[block.getChildCount()];
                    for (int i = 0; i < block.getChildCount(); i++) {
                        paraBlocks[i] = block.getHTMLBlockElement(i);
                    }
                    doc.replaceBlocks(paraBlocks, context.getBuffer());
                    // The cell keeps one character after its children are replaced, so one less
                    // than its length counts as removed.
                    return alreadyRemoved + end - start - 1;
                } else {
                    doc.removeBlock(block);
                    return alreadyRemoved + end - start;
                }
            } else {
                int length = end - start;
                doc.removeFromDocument(start - alreadyRemoved, length);
                return alreadyRemoved + length;
            }
        }

        /**
         * Ordering and equality use only the start offset, so two operations with the same start
         * test as equal whatever their ends or levels.
         */
        @Override
        public int compareTo(@NotNull EditOperation o) {
            return start - o.start;
        }
        
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            EditOperation that = (EditOperation) o;

            return start == that.start;
        }

        @Override
        public int hashCode() {
            return start;
        }
    }

    BlockRangeEditor(HTMLEditorDocument document, int start, int end) {
        doc = document;
        this.startOffset = start;
        this.endOffset = end;
        buildOperations();
    }

    /**
     * Do the edits, based on the internal list of operations.
     */
    void execute() {
        // Sorting is required because apply's offset shift is only right once every
        // earlier-starting operation has already run.
        Collections.sort(operations);
        int alreadyRemoved = 0;
        for (EditOperation op : operations) {
            alreadyRemoved = op.apply(alreadyRemoved);
        }
    }

    private void buildOperations() {
        // Both ends of the array are read below, so the range must touch at least one paragraph;
        // an empty array would throw.
        HTMLEditorDocument.HTMLBlockElement[] elements = doc.getHTMLParagraphElements(startOffset, endOffset);
        // Clear the character styles of the last paragraph if the first paragraph does not allow them
        HTMLEditorDocument.HTMLBlockElement lastEle = elements[elements.length - 1];
        HTMLEditorDocument.HTMLBlockElement firstEle = elements[0];
        if (firstEle != lastEle && (!firstEle.getParagraphStyle().isCharacterStylesAllowed())) {
            doc.setCharacterStyle(lastEle.getStartOffset(), lastEle.getEndOffset(), null);
        }
        
        // A single character removal is enough when both ends share a parent, or both pass
        // check(LI, P) under the same UL_OL ancestor.
        if (elements[0].getParentBlockElement() == elements[elements.length - 1].getParentBlockElement()) {
            operations.add(new EditOperation(startOffset, endOffset));
        } else if (elements[0].check(LI, P) && elements[elements.length - 1].check(LI, P)
                && elements[0].getAncestorOrThis(UL_OL) == elements[elements.length - 1].getAncestorOrThis(UL_OL)) {
            operations.add(new EditOperation(startOffset, endOffset));
        } else {
            // First and last elements maintain their structure, only offsets
            // are updated
            if (addEdgeOperation(elements[0])) {
                // The partly covered edge paragraph is handled by its trim, so it is dropped from
                // the blocks to remove whole; the length check below covers a now-empty array.
                elements = ArrayUtil.removeFromArray(elements, 0);
            }
            if (elements.length > 0 && addEdgeOperation(elements[elements.length - 1])) {
                elements = ArrayUtil.removeFromArray(elements, elements.length - 1);
            }
            // Find highest blocks. Elements that are equal or descends of these
            // blocks are covered
            HTMLEditorDocument.HTMLBlockElement[] blocks = HTMLEditorUtils.getHighestBlocks(elements, startOffset, endOffset);
            // Blocks passing check(CHAPTER, P_FIRST) or check(LI, P_FIRST) are removed as ranges
            // stopping one short of their end, keeping their last character; the others are
            // removed whole by level.
            for (HTMLEditorDocument.HTMLBlockElement block : blocks) {
                if (block.check(CHAPTER, P_FIRST)) {
                    operations.add(new EditOperation(block.getStartOffset(), block.getEndOffset() - 1));
                } else if (block.check(LI, P_FIRST)) {
                    operations.add(new EditOperation(block.getStartOffset(), block.getEndOffset() - 1));
                } else {
                    operations.add(new EditOperation(block));
                }
            }
        }
    }
    
    /**
     * Field initializers run before the constructor body, so this list exists when the constructor
     * calls buildOperations.
     */
    private List<EditOperation> operations = new ArrayList<EditOperation>();
    
    /**
     * Returns true when a trim was planned for a partly covered block, and false when the range
     * covers it fully. For block [5,20) and range [10,40) the trim is [10,19), keeping the last
     * character; for range [0,12) it is [5,12).
     */
    private boolean addEdgeOperation(HTMLEditorDocument.HTMLBlockElement block) {
        int blockStart = block.getStartOffset();
        int blockEnd = block.getEndOffset();
        if (blockStart < startOffset) {
            if (endOffset < blockEnd) {
                // Remove the whole range
                operations.add(new EditOperation(startOffset, endOffset));
            } else {
                // Trim the last part from the first block
                operations.add(new EditOperation(startOffset, blockEnd - 1));
            }
            return true;
        } else if (blockEnd > endOffset) {
            // Trim the first part from the last block
            operations.add(new EditOperation(blockStart, endOffset));
            return true;
        } else {
            return false;
        }
    }
}
