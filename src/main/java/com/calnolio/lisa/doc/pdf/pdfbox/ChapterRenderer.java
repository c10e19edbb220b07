/*
 * Turns a chapter's first child paragraph into a numbered, bold headline, then lets the base class
 * convert the children. The number label is built from the chapterIndex of this renderer and of
 * each enclosing ChapterRenderer, outermost first and joined by dots. The depth counts how many
 * chapters are nested here. setChapterIndex must be called before convertChildren, because the
 * label reads chapterIndex. The chain of enclosing chapters must end at a DocumentRenderer, or
 * label building throws.
 */
package com.calnolio.lisa.doc.pdf.pdfbox;

import com.calnolio.lisa.doc.html.ChapterBlock;
import com.calnolio.lisa.doc.html.HyperlinkTargetContent;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.MediaContent;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TextContent;
import com.calnolio.lisa.util.print.PDFPrintProperties;

import java.io.IOException;
import java.util.Optional;

import ln.base_util.ArrayUtil;

import org.jetbrains.annotations.Nullable;

final class ChapterRenderer extends AbstractPdfBlock {
    private int chapterIndex;

    public ChapterRenderer(ChapterBlock root) {
        super(root);
    }

    void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    @Override
    void convertChildren(MediaBlock[] newChildren) throws IOException {
        // The first child must be a ParagraphBlock: an empty array or another block type throws
        // here.
        final ParagraphBlock headLine = (ParagraphBlock) newChildren[0];
        // A link target found in the old headline is placed ahead of the new text, so it survives
        // the rebuild.
        final HyperlinkTargetContent target = findHyperlinkTarget(headLine);

        final String aNumberLabel = getNumberLabel();
        final String aHeadlineText = headLine.getPrintableText();
        // For example, label "2.3" and text "Setup" give "2.3 Setup".
        final String label = aNumberLabel + " " + aHeadlineText;

        final int aChapterDepth = getDepth();
        final TextContent headLineContent = new TextContent(label);
        // The page marker keeps the text, the label and the depth separately rather than the
        // joined string.
        headLineContent.setUserObject(PageMarkerElement.createChapterPageMarker(aHeadlineText, aNumberLabel, aChapterDepth));
        headLineContent.setCharacterStyleID("c_strong");

        final MediaContent[] headLineChildren = target != null ?
                new MediaContent[]{ target, headLineContent } :
                new MediaContent[]{ headLineContent };

        // The page-break flag and page size are copied so the replacement headline keeps the
        // original's layout settings.
        final boolean oldPageBreakBefore = headLine.isPageBreakBefore();
        final PDFPrintProperties oldPageSize = headLine.getElementPageSize();

        final ParagraphBlock newHeadLine = new ParagraphBlock("p_headline_chapter", headLineChildren);
        newHeadLine.setPageBreakBefore(oldPageBreakBefore);
        newHeadLine.setElementPageSize(oldPageSize);
        // Replacing in place means the base class converts the new headline in place of the old
        // one.
        newChildren[0] = newHeadLine;

        super.convertChildren(newChildren);
    }

    @Nullable
    private HyperlinkTargetContent findHyperlinkTarget(ParagraphBlock headLine) {
        HyperlinkTargetContent target = null;
        for (MediaContent content : headLine.getContentChildren()) {
            if (content instanceof HyperlinkTargetContent) {
                target = (HyperlinkTargetContent) content;
                break;
            }
        }
        return target;
    }

    private String getNumberLabel() {
        final StringBuilder result = new StringBuilder();
        // collectNumbers returns the innermost index first, so the loop walks backwards: index 3
        // under a parent with index 2 gives [3, 2] and prints "2.3".
        int[] numbers = collectNumbers(new int[0]);
        for (int i = numbers.length - 1; i >= 0; --i) {
            if (i < numbers.length - 1) {
                result.append(".");
            }
            result.append(numbers[i]);
        }
        return result.toString();
    }

    /**
     * A chapter whose parent is not a chapter has depth 1, and each nested chapter adds one.
     */
    private int getDepth() {
        return getParent() instanceof ChapterRenderer ?
                ((ChapterRenderer) getParent()).getDepth() + 1 :
                1;
    }

    private int[] collectNumbers(final int[] intermediate) {
        // Appends this chapter's index, then recurses upward so each ancestor appends its own.
        final int[] result = ArrayUtil.addToArray(intermediate, chapterIndex);
        if (getParent() instanceof ChapterRenderer) {
            return ((ChapterRenderer) getParent()).collectNumbers(result);
        }

        // Top of the chapter chain: any parent other than a DocumentRenderer, including null, is
        // rejected.
        if (!(getParent() instanceof DocumentRenderer)) {
            throw new IllegalStateException("Chapter is not under Document or Chapter but: "
                    + Optional.ofNullable(getParent()).map(b -> b.getClass().getName()).orElse("null"));
        }

        return result;
    }
}
