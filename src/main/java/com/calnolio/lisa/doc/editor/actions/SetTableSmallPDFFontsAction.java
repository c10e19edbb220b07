/*
 * Check-box action that toggles whether the focused table uses smaller fonts in PDF export. The
 * constructor records the inverse of the table's current flag as the value to apply. doExecute
 * writes it into a table block and replaces the table around the focused paragraph.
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
 * Action used to set whether a table uses smaller fonts on PDF export or not.
 */
public class SetTableSmallPDFFontsAction extends AbstractTableAction implements HTMLEditorAction.Repeatable{

    private boolean smallPDFFonts;

    public SetTableSmallPDFFontsAction(HTMLEditor editor){
        super(editor, UIText.DE("Kleine Schriftgröße beim PDF-Export verwenden"));
        setCheckBox(true);
        if (!isEnabled()) return;
        // The field holds the opposite of the current state, which is why the tick uses its
        // negation.
        smallPDFFonts = ! getTableBlock(false).isSmallPDFFonts();
        setSelected(! smallPDFFonts);
    }

    @Override
    @NotNull public Data getRepeatName(){return getName();}

    @Override
    protected void doExecute(ActionEvent e){
        TableBlock block = getTableBlock(true);
        block.setSmallPDFFonts(smallPDFFonts);
        block.fill(this);
        replaceParentOfFocusedParagraph(TABLE, true);
    }
}
