/*
 * Handles Shift+Enter: the selection is always deleted, and a plain break is inserted only inside
 * a list item's paragraph. No new list item is created there.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.widgets.LNKeyStroke;

import java.awt.event.ActionEvent;

import ln.base_data.text.Text;

/**
 * Diese Action fuegt einen "shift-enter" ein. In Listen wird keine neue Listbullet-Zeile eingefügt.
 */
public class InsertShiftBreakAction extends HTMLEditorAction {

    public InsertShiftBreakAction(HTMLEditor editor) {
        super(editor, Text.valueOf("InsertShiftBreakAction"), "InsertShiftBreakAction", LNKeyStroke.SHIFT_ENTER);
    }

    @Override
    protected void doExecute(ActionEvent e) {
        removeSelection();
        HTMLEditorDocument.HTMLBlockElement paragraph = getSelection().getFocusedParagraphElement();
        // Outside a list item nothing is inserted, so only the selection deletion takes effect.
        if (paragraph.check(UL_OL, LI, P)) {
            debugInfoln("Zeilenumbruch in einem LI");
            int dot = getSelection().getDot();
            insertBreak(dot);
            // The caret moves one position, past the inserted break.
            setDot(dot + 1);
        }
    }
}
