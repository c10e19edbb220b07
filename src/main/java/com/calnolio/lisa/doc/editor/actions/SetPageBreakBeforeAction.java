/*
 * Check-box action that sets or clears a page break before the one focused paragraph, with the
 * tick taken from that paragraph's current flag. The constructor and doExecute both depend on
 * isEnabled: one paragraph selected, editor editable, page breaks available there.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.editor.HTMLEditorSelection;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

/**
 * Action to set/reset page break before paragraph.
 */
public class SetPageBreakBeforeAction extends HTMLEditorAction implements HTMLEditorAction.Repeatable{

    public SetPageBreakBeforeAction(HTMLEditor editor){
        super(editor, UIText.DE("Seitenumbruch vor diesem Absatz"));
        setCheckBox(true);
        // Skips reading the flag when disabled, leaving the tick unset by this constructor.
        if (!isEnabled()) return;
        setSelected(getSelection().getFocusedParagraphElement()
                .isPageBreakBefore());
    }

    @Override
    public boolean isEnabled(){
        HTMLEditorSelection selection = getSelection();
        return editor.isEditable() && selection.isSingleParagraphSelected()
                && selection.getFocusedParagraphElement()
                .isPageBreakAvailable();
    }

    @Override
    @NotNull public Data getRepeatName(){return getName();}

    @Override
    protected void doExecute(ActionEvent e){
        // The flag is read again at execution rather than taken from the tick, so the toggle
        // always inverts the paragraph's state at that moment.
        HTMLEditorDocument.HTMLBlockElement focused =
                getSelection().getFocusedParagraphElement();
        editor.setPageBreakBefore(focused, ! focused.isPageBreakBefore());
    }
}
