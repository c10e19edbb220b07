/*
 * Check-box action that toggles the margin between the focused table and the document. The value
 * to apply is fixed in the constructor as the inverse of the table's current margin flag.
 * doExecute then rebuilds the table with it.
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
 * Action used to set the margin of a table.
 */
public class SetTableMarginAction extends AbstractTableAction implements HTMLEditorAction.Repeatable{

    private boolean margin;

    public SetTableMarginAction(HTMLEditor editor){
        super(editor, UIText.DE("Abstand zwischen Tabelle und Dokument"));
        setCheckBox(true);
        if (!isEnabled()) return;
        // Example: a table without a margin gives margin = true and an unticked box, so executing
        // adds the margin.
        margin = ! getTableBlock(false).isMargin();
        setSelected(! margin);
    }

    @Override
    @NotNull public Data getRepeatName(){return getName();}

    @Override
    protected void doExecute(ActionEvent e){
        TableBlock block = getTableBlock(true);
        block.setMargin(margin);
        block.fill(this);
        replaceParentOfFocusedParagraph(TABLE, true);
    }
}
