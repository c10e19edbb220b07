/*
 * Radio-button action that sets the focused table's horizontal alignment to the value it was built
 * with. The button is ticked when the table already has that alignment. doExecute writes the value
 * into a table block, fills it into the action's buffer and replaces the surrounding table, after
 * first checking whether anything would change.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.html.TableBlock;

import java.awt.event.ActionEvent;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * Action used to set the horizontal alignment of a table.
 */
public class SetTableHorizontalAlignmentAction extends AbstractTableAction implements HTMLEditorAction.Repeatable{

    private byte horizontalAlignment;

    public SetTableHorizontalAlignmentAction(HTMLEditor editor,
                                             byte horizontalAlignment){
        super(editor, alignmentLabel(horizontalAlignment));
        setRadioButton(true);
        // Assigned only after the enabled check, so a disabled instance keeps the default 0 and
        // selects nothing.
        if (!isEnabled()) return;
        this.horizontalAlignment = horizontalAlignment;
        setSelected(getTableBlock(false).getHorizontalAlignment()
                == horizontalAlignment);
    }

    @Override
    @NotNull public Data getRepeatName(){return getName();}

    @Override
    protected void doExecute(ActionEvent e){
        // Returns early when the alignment already matches, leaving the document and caret
        // untouched instead of rebuilding the table.
        if (getTableBlock(false).getHorizontalAlignment() == horizontalAlignment) return;
        TableBlock block = getTableBlock(true);
        block.setHorizontalAlignment(horizontalAlignment);
        block.fill(this);
        replaceParentOfFocusedParagraph(TABLE, true);
    }
}
