/*
 * Opens the insert-element popup menu at the caret. The editor's popup menu builder creates the
 * user action list, and this action passes its own accelerator to it. The caret offset is mapped
 * to view coordinates, and the menu is shown there through PopupManager.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.tabbedpane.PopupManager;

import java.awt.event.ActionEvent;

import ln.base_data.text.Text;

/**
 * Action to popup insert element menu.
 */
public class ShowInsertPopupMenuAction extends HTMLEditorAction{

    public static final LNKeyStroke ACCELERATOR = LNKeyStroke.NEW;

    public ShowInsertPopupMenuAction(HTMLEditor editor){
        super(editor, Text.valueOf("no_name"), "ShowInsertPopupMenuAction", ACCELERATOR);
    }

    @Override
    protected void doExecute(ActionEvent e){
        try{
            UserActionList uaList = editor.getPopupMenuBuilder()
                    .createInsertUserActionList(editor, true, getAccelerator());
            // modelToView turns the caret offset into a rectangle in editor coordinates, and its
            // top-left corner anchors the popup.
            java.awt.Rectangle relPos = editor.getUI()
                    .modelToView(editor, getSelection().getDot());
            PopupManager.showPopup(uaList, editor, relPos.x, relPos.y, false);
        }
        catch (javax.swing.text.BadLocationException ex){
            throw new RuntimeException(ex);
        }
    }
}
