/*
 * Handles the Delete and Backspace keys in the HTML editor: a selection is removed as a whole, a
 * hyperlink next to the caret is removed as one unit, and otherwise a single character is removed.
 * At a paragraph boundary, doExecute passes control to joinNextBlockAtEnd or
 * joinPreviousBlockAtStart. These walk an ordered chain of structural cases (plain paragraphs,
 * list bullets, lists, chapters, info blocks, table cells, empty paragraphs), and the first match
 * decides the edit. The helpers write content into the action's buffer through fill(this), mark
 * blocks for removal, flush or insert at an offset, and then restore the caret with setDot.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.EditorPathElement;
import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument.HTMLBlockElement;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument.HTMLCharacterElement;
import com.calnolio.lisa.doc.editor.HTMLEditorUtils;
import com.calnolio.lisa.doc.html.ListBulletBlock;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TextContent;
import com.calnolio.lisa.doc.view.EditorViewFactory;

import java.awt.event.ActionEvent;

import ln.base_data.text.Text;

/**
 * Enf- oder Zurücktaste für Editor.
 */
public class DeleteCharAction extends HTMLEditorAction
{
  /**
   * True for Delete, which works on the character after the caret; false for Backspace, which
   * works on the one before it. The constructor also uses this flag to choose the action name and
   * command key.
   */
  private boolean forward;

  /**
   * Erzeugt Lösch-Aktion für HTMLEdior.
   * @param editor der Editor
   * @param forward Entfernen nach rechts?
   */
  public DeleteCharAction(HTMLEditor editor, boolean forward)
  {
    super(editor,
      Text.valueOf(forward ? "Delete" : "Backspace"),
      forward ?
        "delete-next" :
        "delete-previous", null);
    this.forward = forward;
  }

  @Override
  protected void doExecute(ActionEvent e)
  {
    // A selection that lines up exactly with a text reference is left untouched, so a reference
    // cannot be deleted as a selected range.
    if (getSelection().isSelection())
    {
      if (getSelection().isSelectionConterminousToTextReference())
        return;
      removeSelection();
    }
    else
    {
      int dot = getSelection().getDot();
      HTMLBlockElement blockElement = getSelection().getFocusedParagraphElement();
      if (forward)
      {
        if (getSelection().isDotAtEndOfParagraph())
        {
          debugInfoln("++++++++++++ entf-Taste +++++++++++++++");
          joinNextBlockAtEnd(dot, blockElement);
        }
        else
        {
          // A hyperlink is one character element, so the whole element is removed rather than one
          // offset, which would split it.
          if (isHyperlinkAt(dot))
          {
            removeCharacterAt(dot);
          }
          else
          {
            debugInfoln("delete next character");
            remove(dot, 1);
          }
        }
      }
      else
      {
        if (getSelection().isDotAtBeginOfParagraph())
        {
          debugInfoln("++++++++++++++ backspace -Taste +++++++++++++++++++");
          joinPreviousBlockAtStart(dot, blockElement);
        }
        else
        {
          // Backspace looks at dot-1, the character left of the caret; with the caret at offset 5,
          // offset 4 is checked and removed.
          if (isHyperlinkAt(dot-1))
          {
            removeCharacterAt(dot-1);
          }
          else
          {
            debugInfoln("delete previous character");
            remove(dot - 1, 1);
          }
        }
      }
    }
  }

  private boolean isHyperlinkAt(int position)
  {
    // The tag is compared by reference with the view factory's constant, so only that tag instance
    // counts as a hyperlink.
    HTMLCharacterElement e = getDocument().getHTMLCharacterElement(position);
    return e != null && e.getTag() == EditorViewFactory.TAG_HYPERLINK;
  }

  private void removeCharacterAt(int position)
  {
    HTMLCharacterElement e = getDocument().getHTMLCharacterElement(position);
    if (e != null)
      remove(e.getStartOffset(), e.getLength());
  }

  private void joinNextBlockAtEnd(int dot, HTMLBlockElement blockElement)
  {
    // If this block or the next one holds a text reference, Delete at paragraph end does nothing,
    // so references are never merged away.
    if (blockElement.isContainingTextReference() ||
      blockElement.checkNextBlockContainsTextReference())
      ;// nothing to do
    else
    {
      // The cases are tested in order and the first match wins. Case A joins the next paragraph
      // into this one only if this paragraph has text or is the first paragraph of a chapter; an
      // empty paragraph falls through to case J and is removed instead.
      if (blockElement.checkNextBlock(P) &&
          (blockElement.check(CHAPTER, P_FIRST) || ! blockElement.check(P_EMPTY)))
      {
        debugInfoln("A");
        joinTextBlocks(blockElement, blockElement.getNextBlock());
      }
      else if (blockElement.check(TD_TH, P_LAST))
      {
        debugInfoln("B - Ende TD_TH: do nothing");
      }
      else if (blockElement.check(UL_OL, LI_LAST, P_LAST) &&
        blockElement.getAncestorOrThis(UL_OL).checkNextBlock(UL_OL))
      {
        debugInfoln("C - join lists");
        mergeNextBlockInto(blockElement.getAncestorOrThis(UL_OL));
        setDot(dot);
      }
      else if (blockElement.check(UL_OL, LI_LAST, P_LAST) &&
        blockElement.getAncestorOrThis(UL_OL).checkNextBlock(P))
      {
        debugInfoln("D");
        joinTextBlocks(blockElement, blockElement.getAncestorOrThis(UL_OL).getNextBlock());
      }
      else if (blockElement.check(UL_OL, LI_NOT_LAST, P_LAST))
      {
        // Case E applies to the last paragraph of a bullet that has a following sibling; that
        // sibling bullet is joined into this one.
        debugInfoln("E");
        joinNextListBullets(dot, blockElement.getAncestorOrThis(LI));
      }
      else if (blockElement.checkNextBlock(UL_OL) && ! blockElement.check(P_EMPTY))
      {
        debugInfoln("F");
        joinTextBlocks(blockElement,
          blockElement.getNextBlock().getHTMLBlockElement(0).getHTMLBlockElement(0));
      }
      else if (blockElement.check(new EditorPathElement[]{UL_OL, LI_NOT_LAST, UL_OL, LI_LAST, P_LAST}))
      {
        debugInfoln("G");
        joinTextBlocks(blockElement,
          blockElement.getAncestorOrThis(UL_OL).getAncestorOrThis(LI).
          getNextBlock().getHTMLBlockElement(0));
      }
      else if (blockElement.check(CHAPTER, P_LAST_NOT_EMPTY) &&
        blockElement.getAncestorOrThis(CHAPTER).checkNextBlock(CHAPTER))
      {
        debugInfoln("H - join chapters");
        mergeNextBlockInto(blockElement.getAncestorOrThis(CHAPTER));
        setDot(dot);
      }
      else if (blockElement.check(INFO, P_LAST) &&
        blockElement.getAncestorOrThis(INFO).checkNextBlock(INFO))
      {
        debugInfoln("I - join infoBlocks");
        mergeNextBlockInto(blockElement.getAncestorOrThis(INFO));
        setDot(dot);
      }
      else if (blockElement.check(P_EMPTY))
      {
        debugInfoln("J - Lösche leeren P");
        removeEmptyParagraph(blockElement);
        setDot(dot);
      }
    }
  }

  private void joinPreviousBlockAtStart(int dot, HTMLBlockElement blockElement)
  {
    // This mirrors joinNextBlockAtEnd for Backspace at paragraph start, with the same
    // text-reference guard and a first-match-wins order.
    if (blockElement.isContainingTextReference() ||
      blockElement.checkPreviousBlockContainsTextReference())
      ;// nothing to do
    else
    {
      // Case A1 removes an empty paragraph before this one, unless that paragraph is a chapter's
      // first paragraph. The removed paragraph lay before the caret, so the caret moves back one
      // offset.
      if (blockElement.checkPreviousBlock(P_EMPTY) &&
          ! blockElement.checkPreviousBlock(CHAPTER, P_FIRST))
      {
        debugInfoln("A1");
        removeEmptyParagraph(blockElement.getPreviousBlock());
        setDot(dot - 1);
      }
      else if (blockElement.checkPreviousBlock(P))
      {
        debugInfoln("A2");
        joinTextBlocks(blockElement.getPreviousBlock(), blockElement);
      }
      else if (blockElement.check(TD_TH, P_FIRST))
      {
        debugInfoln("B - Begin TD_TH: do nothing");
      }
      else if (blockElement.check(UL_OL, LI_FIRST, P_FIRST) &&
        blockElement.getAncestorOrThis(UL_OL).checkPreviousBlock(UL_OL))
      {
        debugInfoln("C - join lists");
        mergeNextBlockInto(blockElement.getAncestorOrThis(UL_OL).getPreviousBlock());
        setDot(dot);
      }
      else if (blockElement.check(UL_OL, LI_FIRST, P_FIRST) &&
          blockElement.getAncestorOrThis(UL_OL).checkPreviousBlock(P))
      {
        debugInfoln("D");
        joinTextBlocks(blockElement.getAncestorOrThis(UL_OL).getPreviousBlock(), blockElement);
      }
      else if (blockElement.check(UL_OL, LI_NOT_FIRST, P_FIRST))
      {
        debugInfoln("E");
        // Case E joins the previous bullet with its next sibling, which is the bullet holding the
        // caret.
        joinNextListBullets(dot, blockElement.getAncestorOrThis(LI).getPreviousBlock());
      }
      else if (blockElement.checkPreviousBlock(UL_OL) &&
        blockElement.getPreviousBlock().getLastHTMLBlockElement().getLastHTMLBlockElement().
        check(UL_OL, LI, P))
      {
        debugInfoln("F");
        joinTextBlocks(blockElement.getPreviousBlock().getLastHTMLBlockElement().
          getLastHTMLBlockElement(), blockElement);
      }
      else if (blockElement.check(CHAPTER, P_FIRST) &&
        blockElement.getAncestorOrThis(CHAPTER).checkPreviousBlock(CHAPTER))
      {
        debugInfoln("H - join chapters");
        mergeNextBlockInto(blockElement.getAncestorOrThis(CHAPTER).getPreviousBlock());
        setDot(dot);
      }
      else if (blockElement.check(INFO, P_FIRST) &&
        blockElement.getAncestorOrThis(INFO).checkPreviousBlock(INFO))
      {
        debugInfoln("I - join infoBlocks");
        mergeNextBlockInto(blockElement.getAncestorOrThis(INFO).getPreviousBlock());
        setDot(dot);
      }
      else if (blockElement.check(P_EMPTY))
      {
        debugInfoln("J - Lösche leeren P");
        // If the empty paragraph had to be replaced by a fresh paragraph, the caret keeps its
        // offset. If it was removed outright, the caret steps back one.
        if (removeEmptyParagraph(blockElement))
          setDot(dot);
        else
          setDot(dot - 1);
      }
    }
  }

  /**
   * Verschmiltz ein Blockelement mit dem nachfolgenden Blockelement.
   * @param blockElement
   */
  private void mergeNextBlockInto(HTMLBlockElement blockElement)
  {
    // The next block's content is buffered, the next block is marked for removal, and the buffer
    // is flushed after this block's last child, so the content ends up at the end of this block.
    HTMLBlockElement nextBlockElement = blockElement.getNextBlock();
    // For a chapter, the headline (child 0) becomes an ordinary paragraph styled
    // "p_headline_paragraph". The remaining children are copied from index 1 on, so the headline
    // is not duplicated.
    if (nextBlockElement.check(CHAPTER))
    {
      new ParagraphBlock("p_headline_paragraph",
                         new TextContent(nextBlockElement.getHTMLBlockElement(0).getText())).fill(this);
      MediaBlock[] children =
        nextBlockElement.createHTMLBlock(true).getBlockChildren();
      for (int j = 1; j < children.length; j++)
      {
        children[j].fill(this);
      }
    }
    else
    {
      nextBlockElement.createHTMLBlock(true).fillChildren(this);
    }
    addBlockToBeRemoved(nextBlockElement);
    flushBufferAfter(blockElement.getLastHTMLBlockElement(), false);
  }

  /**
   * Hängt ein Listenbullet an ein Listenelement an, damit verschmilzt die ganze Liste zukünftig.
   * @param insertBeforeElement
   * @param joinBulletElement
   */
  private void appendNextListBullet(HTMLBlockElement insertBeforeElement, HTMLBlockElement joinBulletElement)
  {
    debugInfoln("appendNextListBullet");
    // Every child block of the bullet is copied into the buffer, the bullet is marked for removal,
    // and the buffer is flushed after insertBeforeElement.
    ListBulletBlock nextBullet = (ListBulletBlock)joinBulletElement.createHTMLBlock(true);
    for (int j = 0; j < nextBullet.getChildCount(); j++)
    {
      nextBullet.getBlock(j).fill(this);
    }
    addBlockToBeRemoved(joinBulletElement);
    flushBufferAfter(insertBeforeElement, false);
  }

  private void joinNextListBullets(int dot, HTMLBlockElement blockElement)
  {
    HTMLBlockElement blockToJoin = blockElement.getNextBlock();
    // The text-level join is possible only when this bullet ends in a paragraph and the next
    // bullet starts with one. Otherwise the whole next bullet is merged in as blocks.
    if (blockElement.getLastHTMLBlockElement().check(LI, P) &&
        blockToJoin.getHTMLBlockElement(0).check(LI, P))
    {
      HTMLBlockElement first =
        blockElement.getLastHTMLBlockElement();
      HTMLBlockElement second = blockToJoin.getHTMLBlockElement(0);
      // If the next bullet holds only that single paragraph, joining the text is enough. If it
      // holds more, the rest of its content is appended after the joined paragraph as well.
      if (second.check(LI, P_SINGLE))
      {
        joinTextBlocks(first, second);
      }
      else
      {
        debugInfoln("join next text and append content of next list bullet");
        joinTextBlocks(first, second);
        appendNextListBullet(first, blockToJoin);
        setDot(dot);
      }
    }
    else
    {
      mergeNextBlockInto(blockElement);
      setDot(dot);
    }
  }

  private void joinTextBlocks(HTMLBlockElement first,
      HTMLBlockElement second)
  {
    debugInfoln("textjoin");
    // The join point is just before the first block's terminating position; if first spans offsets
    // 10 to 15, text is inserted at 14 and the caret ends there.
    int dot = first.getEndOffset() - 1;
    // The first argument strips character styles from the copied content when the target
    // paragraph's style does not allow them.
    ParagraphBlock paragraph = (ParagraphBlock)second.createHTMLBlock(
        ! first.getParagraphStyle().isCharacterStylesAllowed(), true);
    paragraph.fillChildren(this);
    insertContent(dot);
    removeBlock(second);
    setDot(dot);
  }

  private boolean removeEmptyParagraph(HTMLBlockElement blockElement)
  {
    // needsToBeReplaced returns a block that must be turned into an empty paragraph instead of
    // being deleted, or null. The return value tells the caller which of the two happened, so it
    // can place the caret.
    HTMLBlockElement replacedByElement = HTMLEditorUtils.needsToBeReplaced(blockElement);
    if (replacedByElement != null)
    {
      replaceBlockWithParagraph(replacedByElement);
      return true;
    }
    else
    {
      removeBlock(blockElement);
    }
    return false;
  }
}
