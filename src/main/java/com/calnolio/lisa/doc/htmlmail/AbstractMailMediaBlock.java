/*
 * Base for the mail HTML blocks: it builds a tree of mail blocks that mirrors a source MediaBlock
 * tree and renders it by appending each child's HTML in order. addChildren converts the source
 * blocks through MailMediaBlockFactory and links each result to this block before recursing, so
 * parent links exist before a child builds its own children. Embedded images and the model file
 * provider are looked up on the tree's root.
 */
package com.calnolio.lisa.doc.htmlmail;

import com.calnolio.lisa.doc.html.MediaBlock;

import java.util.ArrayList;
import java.util.List;

import javax.activation.DataSource;

public abstract class AbstractMailMediaBlock implements MailMediaBlock
{
    //---------------------------------------+
    // Fields.                               |
    //---------------------------------------+

    protected static final String FONT_SIZE = "10pt";
    protected static final String FONT_SIZE_HEADER = "14pt";
    private List<MailMediaBlock> children;
    private MailMediaBlock parent;
    /**
     * Position of the source block in the array passed to the parent's addChildren. Source blocks
     * that the factory turns into null still use up an index, so this can differ from the position
     * in the parent's children.
     */
    private int index;


    //---------------------------------------+
    // Methods.                              |
    //---------------------------------------+

    public AbstractMailMediaBlock()
    {
        this.children = new ArrayList();
    }

    @Override
    public void addChildren(MediaBlock[] blocks)
    {
        for (int i = 0; i < blocks.length; i++) {
            AbstractMailMediaBlock mailBlock = blocks[i].createConvertedMediaBlock(MailMediaBlockFactory.INSTANCE);
            // A null result drops the source block together with its whole subtree.
            if(mailBlock != null) {
                mailBlock.parent = this;
                mailBlock.index = i;
                this.children.add(mailBlock);
                mailBlock.addChildren(blocks[i].getBlockChildren());
            }
        }
    }

    @Override
    public MailMediaBlock getParent()
    {
        return parent;
    }

    @Override
    public int getIndex()
    {
        return index;
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    @Override
    public MailMediaBlock getChild(int index) {
        return children.get(index);
    }

    @Override
    public void fillWithHtmlFormattedText(StringBuffer buffer)
    {
        for(MailMediaBlock mailBlock : children) {
            mailBlock.fillWithHtmlFormattedText(buffer);
        }
    }

    @Override
    public void putEmbeddedImage(String contentID, DataSource dataSource) {
        findDocumentPart().putEmbeddedImage(contentID, dataSource);
    }

    @Override
    public ModelFileProvider getModelFileProvider() {
        return findDocumentPart().getModelFileProvider();
    }

    /**
     * Starts at the parent and climbs until a block has no parent. That root is cast to
     * MediaDocumentMailPart, so a tree with any other kind of root fails with ClassCastException.
     */
    private MediaDocumentMailPart findDocumentPart() {
        MailMediaBlock parentBlock = parent;
        while (true) {
            if (parentBlock.getParent() != null) {
                parentBlock = parentBlock.getParent();
            }
            else break;
        }
        return (MediaDocumentMailPart)parentBlock;
    }
}
