package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

import static ln.base_data.i18n.UIText.DE;
import static ln.base_data.i18n.UIText.iif;

/**
 * Duplicates row(s) in a table.
 */
public class DuplicateRowAction extends AbstractTableAction implements HTMLEditorAction.Repeatable {

    /**
     * Row count captured once in the constructor; doExecute branches on it instead of re-reading
     * the selection, so the name shown and the rows duplicated agree even if the selection changes
     * later.
     */
    private final int rowCount;

    /**
     * Creates a new action.
     * 
     * @param editor
     *            The editor this action belongs to. Must not be <code>null</code>.
     */
    public DuplicateRowAction(HTMLEditor editor) {
        super(editor, DE("Duplizieren"));
        setSymbol(Symbol.ROW_ADD_16);

        // Determine, how many rows we duplicate
        setName(iif(editor.getSelection().getTopSelectedBlockElements(TR).length == 1)
            .thenDE("Zeile duplizieren")
            .otherwise("%1 Zeilen duplizieren")
            .param("%1", editor.getSelection().getTopSelectedBlockElements(TR).length)
            .build());

        // cache the number of rows that we duplicate
        rowCount = getSelection().getTopSelectedBlockElements(TR).length;
    }

    /**
     * The current name already carries the row count, so the repeat name is a general label
     * instead.
     */
    @Override
    @NotNull
    public Data getRepeatName() {
        // we don't have any parameter so the name would be the same as the current action name.
        // Hence I've set it here to something more general
        return DE("Zeilen duplizieren");
    }

    @Override
    public boolean isPasteMode() {
        // Returning true marks this action as paste mode.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doExecute(ActionEvent e) {
        // A count of zero takes the else branch, where trElems would be empty and indexing its
        // last element throws.
        if (rowCount == 1) { // duplicate single row

            // get tr element and insert a fill with correct selection into buffer
            HTMLEditorDocument.HTMLBlockElement trElem = getSelection().getTopSelectedBlockElement(TR);
            trElem.createHTMLBlock(true).fill(this);
            // The buffer is flushed after the same row it was filled from, so the copy lands
            // directly below the original.
            flushBufferAfter(trElem, false);

        } else { // duplicate multiple rows

            HTMLEditorDocument.HTMLBlockElement[] trElems = getSelection().getTopSelectedBlockElements(TR);

            // All selected rows are filled into the buffer first and flushed once, so the copies
            // appear as one block after the last selected row, in selection order.
            for (HTMLEditorDocument.HTMLBlockElement trElem : trElems) { // for each selected tr, insert a fill with correct selection into buffer
                trElem.createHTMLBlock(true).fill(this);
            }

            // flush buffer after last element
            flushBufferAfter(trElems[trElems.length - 1], false);

        }
    }

}
