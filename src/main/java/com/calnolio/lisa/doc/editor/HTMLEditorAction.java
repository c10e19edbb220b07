/*
 * Base class for editor actions that change the HTML document inside one undoable compound edit. A
 * subclass implements doExecute and builds element specs in this action's buffer. It can do so
 * directly or through block fills, because the action is itself the FillContext. It then flushes
 * the buffer into the document through helpers that replace the buffer afterwards. Actions are
 * disabled while the editor is not editable. Actions implementing Repeatable become the editor's
 * last user action after a successful run. registerAction binds the command key and the
 * accelerator into the editor's action and input maps.
 */
package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.html.DefaultFillContext;
import com.calnolio.lisa.doc.html.ElementSpecBuffer;
import com.calnolio.lisa.doc.html.FillContext;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.widgets.LNKeyStroke;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import ln.base_data.Data;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

public abstract class HTMLEditorAction extends AbstractUserAction implements EditorConstants, FillContext {
  protected final HTMLEditor editor;

  /**
   * Collects element specs and elements to remove until a flush. It is swapped for a fresh
   * instance after each flush and at the end of every execute, so leftovers never reach the next
   * run.
   */
  private ElementSpecBuffer buffer = new ElementSpecBuffer();

  protected HTMLEditorAction(HTMLEditor editor, @NotNull Data name) {
    this(editor, name, Symbol.NIL, null, null);
  }

  protected HTMLEditorAction(HTMLEditor editor, @NotNull Data name, String command) {
    this(editor, name, Symbol.NIL, command, null);
  }

  protected HTMLEditorAction(HTMLEditor editor, @NotNull Data name, String command, LNKeyStroke keyStroke) {
    this(editor, name, Symbol.NIL, command, keyStroke);
  }

  /**
   * The shorter constructors delegate here with Symbol.NIL as the icon and null for any command or
   * keystroke they lack.
   */
  protected HTMLEditorAction(HTMLEditor editor, @NotNull Data name, @NotNull Symbol icon, String command, LNKeyStroke keyStroke) {
    super(editor.getUIContext(), name, icon);
    this.editor = editor;
    putValue(Action.ACTION_COMMAND_KEY, command);
    setAccelerator(keyStroke);
  }

  @Override
  public boolean isEnabled() {
    // Editability takes precedence over whatever enabled state the superclass holds.
    if (!editor.isEditable()) {
      return false;
    }

    return super.isEnabled();
  }

  @Override
  public ElementSpecBuffer getBuffer() {
    return buffer;
  }

  @Override
  public MediaDocumentSource getMediaDocumentSource() {
    return getDocument().getMediaDocumentSource();
  }

  @Override
  public int nextObjectID() {
    // This class's isPasteMode always returns false, so unless a subclass overrides it, calling
    // nextObjectID throws IllegalStateException.
    if (!isPasteMode()) {
      throw new IllegalStateException();
    }
    return getDocument().nextObjectID();
  }

  @Override
  public boolean isPasteMode() {
    return false;
  }

  @Override
  protected final void execute(ActionEvent e) {
    try {
      editor.getUndoableEditHandler().beginCompoundEdit();
      // Undo bracket: every change made by doExecute is grouped into one undoable edit, and
      // endCompoundEdit runs in finally so the bracket is always closed even when doExecute throws.
      doExecute(e);
      // The action is recorded only after doExecute returns normally; if doExecute throws, the
      // previous last action is kept.
      if (this instanceof Repeatable) {
        editor.setLastUserAction(this);
      }
    } finally {
      // Discards anything still buffered but never flushed.
      resetBuffer();
      editor.getUndoableEditHandler().endCompoundEdit();
    }
  }

  protected abstract void doExecute(ActionEvent e);

  /**
   * Empty default with the same signature as Repeatable.prepareRepeat, so a subclass implementing
   * Repeatable already satisfies that method.
   */
  public void prepareRepeat() {
  }

  protected void removeSelection() {
    // Replacing the selection with an empty string deletes the selected text.
    editor.replaceSelection("");
  }

  protected void setDot(int pos) {
    // An empty range collapses the selection to a caret at pos.
    editor.select(pos, pos);
  }

  protected void debugInfoln(String text) {
    if (editor.isDebug()) {
      System.out.println(text);
    }
  }

  protected void addBlockToBeRemoved(HTMLEditorDocument.HTMLBlockElement be) {
    buffer.addElementToRemove(be);
  }

  protected void addBlocksToBeRemoved(HTMLEditorDocument.HTMLBlockElement[] elements) {
    for (HTMLEditorDocument.HTMLBlockElement element : elements) {
      buffer.addElementToRemove(element);
    }
  }

  protected void flushBufferBefore(HTMLEditorDocument.HTMLBlockElement be, boolean restoreSelection) {
    // When restoreSelection is set, dot and mark are saved before the document changes and
    // restored with delta 0 afterwards.
    if (restoreSelection)
      saveDotAndMark();
    getDocument().flushBufferBefore(be, buffer);
    if (restoreSelection)
      restoreDotAndMark();
    resetBuffer();
  }

  protected void flushBufferAfter(HTMLEditorDocument.HTMLBlockElement be, boolean restoreSelection) {
    if (restoreSelection)
      saveDotAndMark();
    getDocument().flushBufferAfter(be, buffer);
    if (restoreSelection)
      restoreDotAndMark();
    resetBuffer();
  }

  protected void flushBufferAfterParentOfFocusedParagraph(EditorPathElement pathElement, boolean restoreSelection) {
    // Flushes after the nearest ancestor of the focused paragraph that matches pathElement, or
    // after the paragraph itself if it matches.
    flushBufferAfter(getSelection().getFocusedParagraphElement().getAncestorOrThis(pathElement), restoreSelection);
  }

  protected void replaceParentOfFocusedParagraph(EditorPathElement pathElement, boolean restoreSelection) {
    replaceBlock(getSelection().getFocusedParagraphElement().getAncestorOrThis(pathElement), restoreSelection);
  }

  protected void replaceBlock(HTMLEditorDocument.HTMLBlockElement blockElement, boolean restoreSelection) {
    replaceBlocks(new HTMLEditorDocument.HTMLBlockElement[]{blockElement}, restoreSelection);
  }

  protected void replaceBlocks(HTMLEditorDocument.HTMLBlockElement[] blockElements, boolean restoreSelection) {
    // Queues every block for removal, then flushes after the last one. blockElements needs at
    // least one entry, since the last index is read directly.
    for (HTMLEditorDocument.HTMLBlockElement element : blockElements) {
      buffer.addElementToRemove(element);
    }
    flushBufferAfter(blockElements[blockElements.length - 1], restoreSelection);
  }

  protected void insertContent(int offset) {
    getDocument().insertContent(offset, buffer);
    resetBuffer();
  }

  protected void insertBreak(int offset) {
    getDocument().insertBreak(offset);
    resetBuffer();
  }

  protected void replaceContent(HTMLEditorDocument.HTMLCharacterElement characterElement) {
    getDocument().replaceContent(characterElement, buffer);
    resetBuffer();
  }

  protected void remove(int startOffset, int endOffset) {
    // Unlike the other document helpers, this one neither reads nor resets the buffer.
    getDocument().removeFromDocument(startOffset, endOffset);
  }

  protected void replaceBlockWithParagraph(HTMLEditorDocument.HTMLBlockElement block) {
    // Builds the paragraph in its own DefaultFillContext, leaving this action's pending buffer
    // untouched.
    DefaultFillContext context = new DefaultFillContext(getDocument(), false);
    String styleID = MediaDocumentSource.ID_P_NORMAL;
    // Inside a table cell the replacement gets the cell paragraph style; for example, a block
    // whose parent is a TD gets "p_cell_paragraph", and any other block gets ID_P_NORMAL.
    if (block.getParentBlockElement().check(TD_TH)) {
      styleID = "p_cell_paragraph";
    }
    new ParagraphBlock(styleID).fill(context);
    getDocument().replaceBlocks(new HTMLEditorDocument.HTMLBlockElement[]{block}, context.getBuffer());
  }

  protected void removeBlock(HTMLEditorDocument.HTMLBlockElement block) {
    getDocument().removeBlock(block);
  }

  protected String getText(HTMLEditorDocument.HTMLBlockElement be) {
    return getDocument().getText(be);
  }

  String getActionCommandKey() {
    return (String) getValue(Action.ACTION_COMMAND_KEY);
  }

  void registerAction() {
    // Maps the command key to this action, and the accelerator, if one is set, to the command key.
    // A key press therefore resolves through the input map to this action.
    String actionKey = (String) getValue(Action.ACTION_COMMAND_KEY);
    editor.getActionMap().put(actionKey, this);
    LNKeyStroke keyStroke = getAccelerator();
    if (keyStroke != null) {
      editor.getInputMap().put(keyStroke.getKeyStroke(), actionKey);
    }
  }

  protected HTMLEditorSelection getSelection() {
    return editor.getSelection();
  }

  protected void saveDotAndMark() {
    getSelection().saveDotAndMark();
  }

  protected void restoreDotAndMark() {
    // A delta of 0 restores the saved positions unshifted.
    restoreDotAndMark(0);
  }

  protected void restoreDotAndMark(int delta) {
    getSelection().restoreDotAndMark(delta);
  }

  protected HTMLEditorDocument getDocument() {
    return editor.getHTMLEditorDocument();
  }

  private void resetBuffer() {
    buffer = new ElementSpecBuffer();
  }

  /**
   * An implementing action receives the editor selection through updateState to update its own
   * state.
   */
  public interface Stateful {
    void updateState(HTMLEditorSelection selection);
  }

  /**
   * execute records any action implementing this as the editor's last user action; getRepeatName
   * must not return null.
   */
  public interface Repeatable {
    void prepareRepeat();

    @NotNull
    Data getRepeatName();
  }
}
