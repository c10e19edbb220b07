/*
 * Deletes the table columns selected by column selection. prepareRepeat reduces the selected cells
 * to a column range from firstColumn to lastColumn, and the constructor uses that range for the
 * menu name. doExecute removes the columns and then either rebuilds the table or, when no column
 * is left, removes the table or replaces it with a paragraph.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.editor.HTMLEditorUtils;
import com.calnolio.lisa.doc.html.TableBlock;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * Löschen von Spalten.
 */
public class DeleteColumnsAction
  extends AbstractTableAction
  implements HTMLEditorAction.Repeatable
{

  /**
   * These fields hold the lowest and highest column index of the selection. They are filled by
   * prepareRepeat, which the constructor calls only when the action is enabled.
   */
  private int firstColumn;

  private int lastColumn;

  /**
   * Erzeugt DeleteColumnsAction
   * @param editor der Editor
   */
  public DeleteColumnsAction(HTMLEditor editor)
  {
    super(editor, UIText.DE("Löschen"));

    setSymbol(Symbol.COLUMN_DELETE_16);

    if (! isEnabled())
      return;

    prepareRepeat();
    // A single column gives "Löschen"; columns 2 to 4 give "3 Spalten löschen".
    setName(UIText.iif(lastColumn == firstColumn).
      thenDE("Löschen").otherwise("%1 Spalten löschen").
      param("%1", lastColumn - firstColumn + 1).build());
  }

  @Override
  @NotNull
  public Data getRepeatName()
  {
    return UIText.DE("Spalten löschen");
  }

  @Override
  public void prepareRepeat()
  {
    firstColumn = Integer.MAX_VALUE;
    lastColumn = Integer.MIN_VALUE;
    HTMLEditorDocument.HTMLBlockElement[] selected = getTableSelection().getSelectedDatasByColumnSelection();
    for (int i = 0; i < selected.length; i++)
    {
      int colIndex = calcColumnIndex(selected[i]);
      firstColumn = Math.min(firstColumn, colIndex);
      lastColumn = Math.max(lastColumn, colIndex);
    }
  }

  /**
   * Führt die Aktion aus.
   */
  @Override
  protected void doExecute(ActionEvent e)
  {
    TableBlock table = getTableBlock(true);
    // Each removal shifts later columns one to the left, so the same index firstColumn is removed
    // range-length times; for columns 2 to 4, column 2 is removed three times.
    for (int i = 0; i < lastColumn - firstColumn + 1; i++)
    {
      table.removeColumn(firstColumn);
    }
    if (table.getColumnCount() == 0)
    {
      removeEmptyTable(getSelection().getTopSelectedBlockElement(TABLE));
    } else
    {
      // The changed table model is written into the buffer and then replaces the table element in
      // the document.
      table.fill(this);
      replaceBlock(getSelection().getTopSelectedBlockElement(TABLE), false);
    }
  }


  private void removeEmptyTable(HTMLEditorDocument.HTMLBlockElement blockElement)
  {
    HTMLEditorDocument.HTMLBlockElement replacedByElement = HTMLEditorUtils.needsToBeReplaced(blockElement);
    if (replacedByElement != null)
      replaceBlockWithParagraph(replacedByElement);
    else
      removeBlock(blockElement);
  }
}
