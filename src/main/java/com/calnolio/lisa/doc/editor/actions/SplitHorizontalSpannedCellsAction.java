/*
 * Splits one column off a horizontally spanned cell. The selected cell's span shrinks by one, and
 * a new cell set up from the cell's properties is inserted after it. The dot and mark are saved
 * before the edits and restored after them.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.html.TableDataBlock;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

/**
 * Action used to split horizontally spanned table cells.
 */
public class SplitHorizontalSpannedCellsAction extends AbstractTableAction implements HTMLEditorAction.Repeatable{

    public SplitHorizontalSpannedCellsAction(HTMLEditor editor){
        super(editor, UIText.DE("Zellen trennen"));
    }
    @Override
    @NotNull public Data getRepeatName(){return getName();}

    @Override
    public boolean isEnabled(){
        if (!super.isEnabled()) return false;
        if (! getTableSelection().isSingleCellSelection()) return false;
        // Only a single cell that spans more than one column can be split.
        return getTableDataBlock(false).getHorizontalSpan() > 1;
    }

    @Override
    protected void doExecute(ActionEvent e){
        saveDotAndMark();
        TableDataBlock cell1 = getTableDataBlock(true);
        TableDataBlock cell2 = new TableDataBlock("");
        cell2.configurePropertiesBy(cell1, false);
        // Example: a span of 3 becomes 2, and the new cell takes the freed column.
        cell1.setHorizontalSpan(cell1.getHorizontalSpan() - 1);
        cell1.fill(this);
        replaceParentOfFocusedParagraph(TD_TH, false);
        // The reduced cell is written back first, and the new cell is then flushed after it, so it
        // lands to the right of the original.
        cell2.fill(this);
        flushBufferAfterParentOfFocusedParagraph(TD_TH, false);
        restoreDotAndMark();
    }
}
