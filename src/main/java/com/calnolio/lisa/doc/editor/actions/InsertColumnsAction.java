/*
 * Inserts one table column to the left or right of the selected column, and is enabled only for a
 * single-column selection. doExecute derives the column index from the topmost selected cell. It
 * then lets the table block insert the column, buffers the changed table and replaces the whole
 * table element with it.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.html.TableBlock;
import com.calnolio.lisa.doc.html.TableDataBlock;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * Action zur Einfügung einer Spalte links oder rechts der ausgewählten Spalte.
 */
public class InsertColumnsAction extends AbstractTableAction implements HTMLEditorAction.Repeatable {

    /**
     * Fixed at construction; it chooses label, symbol, repeat name and the side of insertion.
     */
    private boolean insertBefore;

    public InsertColumnsAction(HTMLEditor editor, boolean insertBefore) {
        super(editor, insertBefore ? UIText.DE("Links einfügen") : UIText.DE("Rechts einfügen"));
        this.insertBefore = insertBefore;
        setSymbol(insertBefore ? Symbol.COLUMN_ADD_BEFORE16 : Symbol.COLUMN_ADD_AFTER_16);
    }

    @Override
    public @NotNull
    Data getRepeatName() {
        return insertBefore ? UIText.DE("Spalte links einfügen") : UIText.DE("Spalte rechts einfügen");
    }

    @Override
    public boolean isEnabled() {
        if (!super.isEnabled()) return false;
        else return getTableSelection().isSingleColumnSelection();
    }

    @Override
    protected void doExecute(ActionEvent e) {
        int columnIndex = calcColumnIndex(getSelection().getTopSelectedBlockElement(TD_TH));
        if (!insertBefore) {
            // To the right, the cell's horizontal span is added so the column follows all spanned
            // columns. Example: a cell at index 2 spanning 2 gives index 4.
            columnIndex += ((TableDataBlock) getSelection().getTopSelectedBlockElement(TD_TH).createHTMLBlock(true))
                    .getHorizontalSpan();
        }
        TableBlock tableBlock = getTableBlock(true);
        tableBlock.insertColumns(columnIndex, 1, insertBefore);
        tableBlock.fill(this);
        // The entire table element is replaced because the new column changes every row.
        replaceBlock(getSelection().getTopSelectedBlockElement(TABLE), true);
    }
}
