/*
 * Shows the editor's context menu, either at given editor-relative coordinates or, when executed,
 * at the caret. The menu content is built each time, using the editor's current editable state.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.tabbedpane.PopupManager;

import java.awt.event.ActionEvent;

import ln.base_data.text.Text;

/**
 * Popup menu action to show context menu.
 */
public class ShowPopupMenuAction extends HTMLEditorAction{

    public ShowPopupMenuAction(HTMLEditor editor){
        super(editor, Text.NIL, "ShowPopupMenuAction", LNKeyStroke.ALT_ENTER);
    }

    /**
     * Public so a caller can open the menu at any editor-relative point. The list is rebuilt on
     * each call, so it always matches whether the editor is editable at that moment.
     */
    public void showPopupMenu(int x, int y){
        PopupManager.showPopup(editor.getPopupMenuBuilder()
                .createUserActionList(editor, editor.isEditable()), editor, x, y, false);
    }

    @Override
    protected void doExecute(ActionEvent e){
        try{
            // Uses the top-left of the caret's view rectangle as the popup position.
            java.awt.Rectangle relPos = editor.getUI().modelToView(editor,
                    getSelection().getDot());
            showPopupMenu(relPos.x, relPos.y);
        }
        catch (javax.swing.text.BadLocationException ex){
            throw new RuntimeException(ex);
        }
    }
}
