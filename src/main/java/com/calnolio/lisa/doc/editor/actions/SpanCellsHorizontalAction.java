/*
 * Merges the single selected table cell with its left or right neighbour. In both directions the
 * left one of the two cells survives, its span growing by the right cell's span and its content
 * gaining the right cell's children. The left cell is written back and the right cell is removed
 * from the document.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.html.TableDataBlock;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

/**
 * Action used to merge one table cell with another. To left as well as to right
 * are supported by this action.
 */
public class SpanCellsHorizontalAction extends AbstractTableAction implements HTMLEditorAction.Repeatable{

    private boolean toLeft;

    public SpanCellsHorizontalAction(HTMLEditor editor, boolean toLeft){
        super(editor, toLeft ? UIText.DE("Nach links verbinden") : UIText.DE("Nach rechts verbinden"));
        this.toLeft = toLeft;
    }

    @Override
    @NotNull public Data getRepeatName(){return getName();}

    @Override
    public boolean isEnabled(){
        if (!super.isEnabled()) return false;
        if (! getTableSelection().isSingleCellSelection()) return false;
        // Merging left needs a cell before the selected one, and merging right needs one after it.
        // The first or last cell of a row therefore disables the matching direction.
        if (toLeft) return ! getSelection().getTopSelectedBlockElement(TD_TH)
                .check(TD_TH_FIRST);
        else return ! getSelection().getTopSelectedBlockElement(TD_TH)
                .check(TD_TH_LAST);
    }

    @Override
    protected void doExecute(ActionEvent e){
        saveDotAndMark();
        HTMLEditorDocument.HTMLBlockElement cell;
        // Merging left is turned into a right-merge of the previous cell, so the rest of the
        // method only handles one case.
        if (toLeft) cell = getSelection().getTopSelectedBlockElement(TD_TH)
                .getPreviousBlock();
        else cell = getSelection().getTopSelectedBlockElement(TD_TH);
        HTMLEditorDocument.HTMLBlockElement nextCell = cell.getNextBlock();
        TableDataBlock cell1 = (TableDataBlock)cell.createHTMLBlock(true);
        TableDataBlock cell2 = (TableDataBlock)nextCell
                .createHTMLBlock(true);
        // Example: a left cell spanning 2 and a right cell spanning 1 give a merged cell spanning
        // 3.
        cell1.setHorizontalSpan(cell1.getHorizontalSpan()
                + cell2.getHorizontalSpan());
        // The right cell's blocks are appended after the left cell's content, keeping their order.
        for (int i = 0; i < cell2.getChildCount(); i++)
            cell1.addBlock(cell2.getBlockChild(i));
        cell1.fill(this);
        // The left cell is replaced before the right one is removed. The dot and mark were saved
        // earlier, so they are restored after both edits.
        replaceBlock(cell, false);
        removeBlock(nextCell);
        restoreDotAndMark();
    }
}
