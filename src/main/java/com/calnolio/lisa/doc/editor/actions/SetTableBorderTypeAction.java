package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.html.TableBlock;

import java.awt.event.ActionEvent;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * Action used to set the border type of a table.
 */
public class SetTableBorderTypeAction extends AbstractTableAction implements HTMLEditorAction.Repeatable{

    private byte borderType;

    public SetTableBorderTypeAction(HTMLEditor editor, byte borderType){
        super(editor, borderLabel(borderType));
        setRadioButton(true);
        // When disabled, borderType stays 0 and the table is not read, because there may be no
        // table block to query.
        if (!isEnabled()) return;
        this.borderType = borderType;
        setSelected(getTableBlock(false).getBorderType() == borderType);
    }

    @Override
    @NotNull public Data getRepeatName(){return getName();}

    @Override
    protected void doExecute(ActionEvent e){
        // The table already has this border type, so rewriting the table would change
        // nothing.
        if (getTableBlock(false).getBorderType() == borderType) return;
        TableBlock block = getTableBlock(true);
        block.setBorderType(borderType);
        block.fill(this);
        replaceParentOfFocusedParagraph(TABLE, true);
    }
}
