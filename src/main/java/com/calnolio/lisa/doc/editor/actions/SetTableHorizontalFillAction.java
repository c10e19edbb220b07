/*
 * Check-box action that switches horizontal fill of the focused table on or off. The constructor
 * stores the value to apply, which is the opposite of the table's current setting. doExecute
 * writes that value into a table block and replaces the table with it.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.html.TableBlock;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

/**
 * Action used to set the horizontal fill of a table.
 */
public class SetTableHorizontalFillAction extends AbstractTableAction implements HTMLEditorAction.Repeatable{

    private boolean horizontalFill;

    public SetTableHorizontalFillAction(HTMLEditor editor){
        super(editor, UIText.DE("Horizontal füllen"));
        setCheckBox(true);
        if (!isEnabled()) return;
        // Holds the target value, not the current one: for a table that fills now, the field is
        // false, the box is ticked and executing turns fill off.
        horizontalFill = ! getTableBlock(false).isHorizontalFill();
        setSelected(! horizontalFill);
    }

    @Override
    @NotNull public Data getRepeatName(){return getName();}

    @Override
    protected void doExecute(ActionEvent e){
        TableBlock block = getTableBlock(true);
        block.setHorizontalFill(horizontalFill);
        block.fill(this);
        replaceParentOfFocusedParagraph(TABLE, true);
    }
}
