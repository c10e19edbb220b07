/*
 * Chapter block that works out its level and number, such as 2 or 2.1, while the tree is built,
 * and renders only its children.
 */
package com.calnolio.lisa.doc.htmlmail;

import com.calnolio.lisa.doc.html.MediaBlock;

public class MailChapterBlock extends AbstractMailMediaBlock
{
    //---------------------------------------+
    // Fields.                               +
    //---------------------------------------+

    private String chapterNumber = null;
    private int chapterLevel;


    //---------------------------------------+
    // Methods.                              |
    //---------------------------------------+

    @Override
    public void fillWithHtmlFormattedText(final StringBuffer buffer)
    {
        super.fillWithHtmlFormattedText(buffer);
    }

    public String getChapterNumber() {
        return chapterNumber;
    }

    @Override
    public void addChildren(MediaBlock[] children)
    {
        // Runs after the parent has added this block to its children, so the count includes this
        // chapter and earlier ones but no later sibling. Example: a second top-level chapter finds
        // one earlier level-0 chapter plus itself, giving 2. Its first subchapter gets level 1 and
        // number 2.1.
        MailMediaBlock parent = findEnclosingContainer();
        if (parent instanceof MailChapterBlock) {
            MailChapterBlock parentChapterBlock = (MailChapterBlock) parent;
            this.chapterLevel = parentChapterBlock.chapterLevel + 1;
            this.chapterNumber = parentChapterBlock.getChapterNumber() + "." + countChaptersInScope();
        }
        else {
            this.chapterLevel = 0;
            this.chapterNumber = "" + countChaptersInScope();
        }
        super.addChildren(children);
    }

    private int countChaptersInScope() {
        return countChaptersIn(findEnclosingContainer());
    }

    /**
     * Counts chapters at this block's level anywhere below container. It descends into every
     * child, including other chapters, whose nested chapters have a deeper level and are not
     * counted.
     */
    private int countChaptersIn(MailMediaBlock container) {
        int result = 0;
        for (int i = 0; i < container.getChildCount(); i++ ) {
            MailMediaBlock child = container.getChild(i);
            if(child instanceof MailChapterBlock) {
                if(((MailChapterBlock)child).chapterLevel == this.chapterLevel) {
                    result++;
                }
            }
            result += countChaptersIn(child);
        }
        return result;
    }

    /**
     * Climbs to the nearest chapter ancestor, or to the root when there is none.
     */
    private MailMediaBlock findEnclosingContainer() {
        MailMediaBlock parent = this.getParent();
        while(! (parent instanceof MailChapterBlock) && parent.getParent() != null) {
            parent = parent.getParent();
        }
        return parent;
    }
}
