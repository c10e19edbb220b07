/*
 * Duplicates the selected table columns and inserts the copies right after the original range.
 * loadSelectedCells turns the selected cells into a range of cell indices and remembers the row in
 * selectedRow; expandRangeForSpans converts that range to column positions, counting horizontal
 * spans. checkSpanOverlap disables the action when a spanning cell crosses the edge of the range.
 * doExecute inserts empty columns, copies each source column into its duplicate, rebuilds the
 * table and selects the range in the remembered row. prepareRepeat repeats the whole preparation
 * against the current table.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument.HTMLBlockElement;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.TableBlock;
import com.calnolio.lisa.doc.html.TableDataBlock;
import com.calnolio.lisa.doc.html.TableRowBlock;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * Duplizieren einer Spalte.
 */
public class DuplicateColumnAction
  extends AbstractTableAction
  implements HTMLEditorAction.Repeatable
{

  /** Erste Spalte. */
  private int firstColumn;

  /** Letzte Spalte. */
  private int lastColumn;

  /** current selected row. */
  private int selectedRowIndex;

  /** Duplizieren enabled? */
  private boolean canDuplicate = true;

  /** Die Tabelle. */
  private TableBlock table = getTableBlock(true);

  /** Aktuell selektierte Zeile. */
  private TableRowBlock selectedRow;


  /**
   * Erzeugt DuplicateColumnAction
   * @param editor der Editor
   */
  public DuplicateColumnAction(HTMLEditor editor)
  {
    // The table field is already set by its initializer at this point. The two calls must run in
    // this order, because checkSpanOverlap needs the range and selectedRow computed first.
    super(editor, UIText.DE("Duplizieren"));

    loadSelectedCells();
    checkSpanOverlap();

    setSymbol(Symbol.COLUMN_ADD_16);

    setName(UIText.iif(lastColumn == firstColumn).
      thenDE("Spalte duplizieren").otherwise("%1 Spalten duplizieren").
      param("%1", lastColumn - firstColumn + 1).build());

    setEnabled(canDuplicate);
  }

  @Override
  public boolean isPasteMode()
  {
    return true;
  }

  @Override
  @NotNull
  public Data getRepeatName()
  {
    return UIText.DE("Spalten duplizieren");
  }

  @Override
  public void prepareRepeat()
  {
    table = getTableBlock(true);
    loadSelectedCells();
    checkSpanOverlap();
  }

  public int getFirst()
  {
    return firstColumn;
  }

  public int getLast()
  {
    return lastColumn;
  }

  /**
   * Führt die Aktion aus.
   */
  @Override
  protected void doExecute(ActionEvent e)
  {
    // For columns 1 to 3, columns is 3, so column 1 is copied to 4, 2 to 5 and 3 to 6. A single
    // column c is copied to c+1.
    int columns = lastColumn - firstColumn + 1;
    if (firstColumn == lastColumn)
    {
      table.insertColumnsForDuplication(firstColumn, lastColumn);
      copyColumn(table, lastColumn + 1, lastColumn);
    }
    else
    {
      table.insertColumnsForDuplication(firstColumn, lastColumn);
      for (int i = firstColumn; i <= lastColumn; i++)
        copyColumn(table, i + columns, i);
    }

    table.fill(this);

    replaceBlock(getSelection().getTopSelectedBlockElement(TABLE), false);

    selectDuplicatedCells();
  }

  /**
   * Selektiert die duplizierten Zellen.
   */
  private void selectDuplicatedCells()
  {
    HTMLBlockElement tableElement = getSelection().getTopSelectedBlockElement(TABLE);
    TableRowBlock row = table.getTableRow(selectedRowIndex);
    // The selection spans from the start of the cell covering firstColumn to the end of the cell
    // covering lastColumn, in the row remembered as selectedRowIndex of the rebuilt table.
    int start = tableElement.getHTMLBlockElement(selectedRowIndex).getHTMLBlockElement(getCellIndexAt(row, firstColumn)).getStartOffset();
    int end = tableElement.getHTMLBlockElement(selectedRowIndex).getHTMLBlockElement(getCellIndexAt(row, lastColumn)).getEndOffset() - 1;
    editor.setSelectionStart(start);
    editor.setSelectionEnd(end);
  }

  /**
   * Kopiert Spalte toColIndex -> fromColIndex
   * @param table die Tabelle
   * @param fromColIndex Ziel
   * @param toColIndex Quelle
   */
  private void copyColumn(TableBlock table, int fromColIndex, int toColIndex)
  {
    // The source cell is the one at column toColIndex and the target is the one at fromColIndex.
    // If a single spanning cell covers both positions, that row is skipped.
    for (int r = 0; r < table.getChildCount(); r++)
    {
      TableRowBlock row = table.getTableRow(r);
      TableDataBlock fromColumn = row.getTableDataBlock(getCellIndexAt(row, toColIndex));
      TableDataBlock toColumn = row.getTableDataBlock(getCellIndexAt(row, fromColIndex));
      int horizontalSpan = fromColumn.getHorizontalSpan();
      if (! fromColumn.equals(toColumn))
      {
        if (horizontalSpan > 1)
        {
          // A source that spans several columns makes its target span the same. The cells the
          // target now covers are removed; with span 3, two cells go.
          removeCells(row, getCellIndexAt(row, fromColIndex) + 1, horizontalSpan);
          toColumn.setHorizontalSpan(fromColumn.getHorizontalSpan());
        }
        toColumn.setHeader(fromColumn.isHeader());
        toColumn.clearChildren();
        MediaBlock[] media = fromColumn.getBlockChildren();
        for (MediaBlock child : media)
          toColumn.addBlock(child);
      }
    }
  }

  /**
   * Entfernt cells
   * @param row die Row
   * @param start Startindex
   * @param length Länge
   */
  private void removeCells(TableRowBlock row, int start, int length)
  {
    for (int d = 0; d < length - 1; d++)
    {
      // Each removal shifts the following cells left, so the same index is removed every time.
      row.removeChild(start);
    }
  }

  /**
   * Liefert Index der DataCell, die an dieser column ist.
   * @param row die Row
   * @param column die Column
   * @return der Index
   */
  private int getCellIndexAt(TableRowBlock row, int column)
  {

    int colCounter = 0;

    // The horizontal spans are added up until the total passes the column; with spans [1,2,1],
    // column 2 maps to cell index 1. The method returns -1 if no cell reaches the column.
    for (int i = 0; i < row.getChildCount() || i <= column; i++)
    {
      TableDataBlock cell = row.getTableDataBlock(i);
      colCounter = colCounter + cell.getHorizontalSpan();
      if (colCounter > column)
        return i;
    }
    return -1;
  }

  private void loadSelectedCells()
  {
    HTMLBlockElement[] selected = editor.getSelection().getTopSelectedBlockElements(TD_TH);
    if (selected.length == 0)
    {
      // With no selected cell, the range fields keep their default value 0 and the action is only
      // disabled.
      canDuplicate = false;
    }
    else
    {
      computeColumnRange(selected);
    }
  }

  /**
   * Computes the index range for the given selected elements.
   * @param selected
   */
  private void computeColumnRange(HTMLBlockElement[] selected)
  {
    firstColumn = Integer.MAX_VALUE;
    lastColumn = Integer.MIN_VALUE;

    if (selected.length == 0)
      return;

    for (HTMLBlockElement element : selected)
    {
      // These are cell indices within a row, not column positions; expandRangeForSpans converts
      // them afterwards. When several rows are involved, selectedRow ends up as the row of the
      // last element.
      int colIndex = getColumnIndexOf(element);
      firstColumn = Math.min(firstColumn, colIndex);
      lastColumn = Math.max(lastColumn, colIndex);
    }

    expandRangeForSpans();
  }

  /**
   * Liefert den Index der Zelle in ihrer Zeile und merkt sich die Zeile.
   */
  private int getColumnIndexOf(HTMLBlockElement element)
  {
    HTMLBlockElement tableRowElement = element.getParentBlockElement();
    selectedRow = (TableRowBlock)tableRowElement.createHTMLBlock(true);
    for (int i = 0; i < selectedRow.getChildCount(); i++)
    {
      HTMLBlockElement blockElement = tableRowElement.getHTMLBlockElement(i);
      if (element.equals(blockElement))
        return i;
    }
    return -1;
  }

  /**
   * Erweitert die gefundenen Indexe, wenn Zellen selektiert sind, die einen HorizontalSpan größer 1 haben.
   */
  private void expandRangeForSpans()
  {
    int first = firstColumn;
    int last = lastColumn;
    for (int i = 0; i < selectedRow.getChildCount() || i <= lastColumn; i++)
    {
      TableDataBlock cell = selectedRow.getTableDataBlock(i);
      int span = cell.getHorizontalSpan();
      // A spanning cell before the range shifts both ends right by span-1, and one inside the
      // range widens only the end. With spans [2,1,1] and cell 1 selected, first and last both
      // become 2.
      if (span > 1)
      {
        if (i <= firstColumn - 1)
        {
          first = first + span - 1;
          last = last + span - 1;
        }
        else if (i <= lastColumn)
        {
          last = last + span - 1;
        }
      }
    }

    firstColumn = first;
    lastColumn = last;
  }

  private void checkSpanOverlap()
  {
    for (int i = 0; i < table.getChildCount(); i++)
    {
      TableRowBlock row = table.getTableRow(i);
      // This loop also records the index of the remembered row, which selectDuplicatedCells needs.
      if (row.equals(selectedRow))
        selectedRowIndex = i;
      int spanSoFar = 0;
      for (int j = 0; j < row.getChildCount(); j++)
      {
        TableDataBlock cell = row.getTableDataBlock(j);
        int span = cell.getHorizontalSpan();
        int begin = spanSoFar;
        int end = begin + (span - 1);
        spanSoFar = spanSoFar + span;
        // Each cell covers columns begin to end. Once a cell starts beyond lastColumn, the rest of
        // the row cannot overlap the range.
        if (begin > lastColumn && end > lastColumn)
          break;
        // Only a multi-column range can be disabled. That happens when a spanning cell starts
        // before the range and ends inside it, or starts inside it and ends after it. With the
        // range 1 to 3, a cell covering 0 to 1 disables the action.
        if (firstColumn != lastColumn && span > 1 && firstColumn <= end &&
            lastColumn >= begin && (begin < firstColumn && end >= firstColumn && end < lastColumn || end > lastColumn &&
                begin <= lastColumn && begin > firstColumn))
        {
          canDuplicate = false;
          return;
        }
      }
    }
  }
}
