/*
 * Radio-button action that gives the focused table the cell padding passed to the constructor, one
 * instance per padding value. The constructor ticks the button when the table already uses that
 * padding. doExecute stores the value in a table block, fills it into this action's buffer and
 * replaces the table around the focused paragraph.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.html.TableBlock;

import java.awt.event.ActionEvent;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * Action used to set the cell padding of a table.
 */
public class SetTableCellPaddingAction extends AbstractTableAction implements HTMLEditorAction.Repeatable{

    private byte cellPadding;

    public SetTableCellPaddingAction(HTMLEditor editor, byte cellPadding){
        super(editor, cellPaddingLabel(cellPadding));
        setRadioButton(true);
        // The field is only assigned when enabled; otherwise it keeps its default 0.
        if (!isEnabled()) return;
        this.cellPadding = cellPadding;
        setSelected(getTableBlock(false).getCellPadding() == cellPadding);
    }

    @Override
    @NotNull public Data getRepeatName(){return getName();}

    @Override
    protected void doExecute(ActionEvent e){
        TableBlock block = getTableBlock(true);
        block.setCellPadding(cellPadding);
        block.fill(this);
        replaceParentOfFocusedParagraph(TABLE, true);
    }
}
