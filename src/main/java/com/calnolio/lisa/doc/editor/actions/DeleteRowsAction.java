/*
 * Deletes the table rows that are top-level selected. The menu name shows the number of selected
 * rows. doExecute removes all rows but the last directly; the last row is removed or, when
 * needsToBeReplaced says so, replaced by a paragraph, and then the caret is placed next to where
 * the rows were.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.editor.HTMLEditorUtils;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * Löschen von Zeilen.
 */
public class DeleteRowsAction
  extends AbstractTableAction
  implements HTMLEditorAction.Repeatable
{

  public DeleteRowsAction(HTMLEditor editor)
  {
    super(editor, UIText.DE("Löschen"));

    setSymbol(Symbol.ROW_DELETE_16);

    setName(UIText.iif(editor.getSelection().getTopSelectedBlockElements(TR).length == 1).
      thenDE("Löschen").otherwise("%1 Zeilen löschen").
      param("%1", editor.getSelection().getTopSelectedBlockElements(TR).length).build());
  }

  @Override
  @NotNull
  public Data getRepeatName()
  {
    return UIText.DE("Zeilen löschen");
  }

  @Override
  protected void doExecute(ActionEvent e)
  {

    // At least one row must be selected, because the first element is read without a length check.
    HTMLEditorDocument.HTMLBlockElement[] selectedRows = getSelection().getTopSelectedBlockElements(TR);

    // The caret goes one offset before the first deleted row, a position that the row removals do
    // not shift.
    int dot = selectedRows[0].getStartOffset() - 1;

    for (int i = 0; i < selectedRows.length - 1; i++)
      removeBlock(selectedRows[i]);

    HTMLEditorDocument.HTMLBlockElement replacedByElement = HTMLEditorUtils.needsToBeReplaced(selectedRows[selectedRows.length - 1]);
    if (replacedByElement != null)
    {
      replaceBlockWithParagraph(replacedByElement);
      // The replacing paragraph starts one offset later, so the caret moves forward into it.
      dot++;
    }
    else
      removeBlock(selectedRows[selectedRows.length - 1]);

    setDot(dot);
  }

}
