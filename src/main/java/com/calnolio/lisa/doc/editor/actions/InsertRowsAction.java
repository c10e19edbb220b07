/*
 * Inserts one table row above or below the selected row, and is enabled only for a single-row
 * selection. doExecute configures a new row from the selected row's block and buffers it with
 * fill. It then flushes the buffer before or after the selected row element.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.html.TableRowBlock;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * Action zur Einfügung von Zeilen oberhalb oder unterhalb der ausgewählten Zeile.
 */
public class InsertRowsAction extends AbstractTableAction implements HTMLEditorAction.Repeatable {

    /**
     * Fixed at construction; it chooses label, symbol, repeat name and the flush direction.
     */
    private boolean insertAbove;

    public InsertRowsAction(HTMLEditor editor, boolean insertAbove) {
        super(editor, insertAbove ? UIText.DE("Oberhalb einfügen") : UIText.DE("Unterhalb einfügen"));
        this.insertAbove = insertAbove;
        setSymbol(insertAbove ? Symbol.ROW_ADD_BEFORE16 : Symbol.ROW_ADD_AFTER16);
    }

    @Override
    public @NotNull
    Data getRepeatName() {
        return insertAbove ? UIText.DE("Zeile oberhalb einfügen") : UIText.DE("Zeile unterhalb einfügen");
    }

    @Override
    public boolean isEnabled() {
        if (!super.isEnabled()) return false;
        else return getTableSelection().isSingleRowSelection();
    }

    @Override
    protected void doExecute(ActionEvent e) {
        HTMLEditorDocument.HTMLBlockElement rowToInsert = getSelection().getTopSelectedBlockElement(TR);
        TableRowBlock row = new TableRowBlock();
        // The new row is configured from a copy of the selected row, so it matches that row's
        // layout.
        row.configureBy((TableRowBlock) rowToInsert.createHTMLBlock(true));
        row.fill(this);
        if (insertAbove) flushBufferBefore(rowToInsert, false);
        else flushBufferAfter(rowToInsert, false);
    }
}
