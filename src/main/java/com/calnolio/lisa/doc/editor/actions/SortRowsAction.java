/*
 * Sorts the selected rows of a table ascending or descending, using the column of the cell that
 * holds the focus as the key. Each instance is fixed to one direction, which decides its label and
 * symbol. doExecute finds the child indices of the first and last selected rows in their table and
 * has a table block reorder that range. It then swaps the whole table in the document for the
 * sorted copy and puts the caret back at the first row's old start.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.html.TableBlock;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * Action used to sort the rows of a table.
 */
public class SortRowsAction extends AbstractTableAction implements HTMLEditorAction.Repeatable{

    private boolean ascending;

    public SortRowsAction(HTMLEditor editor, boolean ascending){
        super(editor, ascending ?
                UIText.DE("Aufsteigend sortieren") : UIText.DE("Absteigend sortieren"));
        this.ascending = ascending;
        setSymbol(ascending ? Symbol.SORT_A_TO_Z_16 : Symbol.SORT_Z_TO_A_16);
    }

    @Override
    @NotNull public Data getRepeatName(){return getName();}

    @Override
    public boolean isEnabled(){
        if (!super.isEnabled()) return false;
        // Sorting needs at least two rows, so a single-row selection disables the action.
        return ! getTableSelection().isSingleRowSelection();
    }

    @Override
    protected void doExecute(ActionEvent e){
        // The key column comes from the cell around the focused paragraph, not from the first
        // selected row.
        int column = calcColumnIndex(getSelection()
                .getFocusedParagraphElement().getAncestorOrThis(TD_TH));
        HTMLEditorDocument.HTMLBlockElement[] rows = getSelection().getTopSelectedBlockElements(TR);
        // Taken before the table is replaced, so the caret can return to the same offset
        // afterwards.
        int position = rows[0].getStartOffset();
        HTMLEditorDocument.HTMLBlockElement table = rows[0].getParentBlockElement();
        // Rows are located by their start offsets as child indices of the table. Example:
        // selecting the third to fifth rows gives startRow 2 and endRow 4.
        int startRow = table.getElementIndex(rows[0].getStartOffset());
        int endRow = table.getElementIndex(rows[rows.length - 1].getStartOffset());
        TableBlock block = (TableBlock)table.createHTMLBlock(true);
        block.sortRows(startRow, endRow, column, ascending);
        block.fill(this);
        // The whole table is rewritten, because reordered rows change offsets across the table.
        replaceBlock(table, false);
        setDot(position);
    }
}
