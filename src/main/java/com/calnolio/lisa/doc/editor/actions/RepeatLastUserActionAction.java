/*
 * Re-runs the editor's last user action and labels itself with that action's repeat name. The
 * label is fixed when the object is built, while enablement follows the last action's own state.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.widgets.LNKeyStroke;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

/**
 * Wiederholt letzte user-action.
 * 
 * @see HTMLEditor#getLastUserAction()
 */
public class RepeatLastUserActionAction extends HTMLEditorAction {
    public RepeatLastUserActionAction(HTMLEditor editor) {
        super(editor, UIText.DE("Wiederholen"), "RepeatLastUserActionAction", LNKeyStroke.REDO);
        if (editor.getLastUserAction() != null) {
            // The cast requires the stored last action to implement Repeatable.
            Data name = ((Repeatable)editor.getLastUserAction()).getRepeatName();
            setName(UIText.textDE("Wiederholen: '%1'").param("%1", name).build());
        }
    }

    @Override public boolean isEnabled() {
        HTMLEditorAction lastUserAction = editor.getLastUserAction();
        return lastUserAction != null && lastUserAction.isEnabled() && super.isEnabled();
    }
    
    @Override protected void doExecute(ActionEvent event) {
        final HTMLEditorAction action = editor.getLastUserAction();
        // prepareRepeat runs first so the action can ready itself before executeNow runs it again
        // without an event.
        action.prepareRepeat();
        action.executeNow(null);
    }
}
