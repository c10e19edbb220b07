/*
 * Toggles the collapsed state of one chapter. That chapter is either fixed at construction or,
 * when none was given, the top chapter of the current selection at execution time. Only the
 * selection-based constructor binds the TOGGLE_EXPANSION key stroke.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.widgets.LNKeyStroke;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

/**
 * Klappt das Kapitel ein bzw. aus. Faengt ggfs. selbst das Kapitel ab, in dem sich die Selektion befindet.
 */
public class CollapseChapterAction extends HTMLEditorAction {
    private HTMLEditorDocument.HTMLBlockElement chapter;

    public CollapseChapterAction(HTMLEditor editor, HTMLEditorDocument.HTMLBlockElement chapter) {
        super(editor, (Data) UIText.DE("Kapitel auf-/zuklappen"), "CollapseChapterAction", null);
        this.chapter = chapter;
    }

    public CollapseChapterAction(HTMLEditor editor) {
        super(editor, (Data) UIText.DE("Kapitel auf-/zuklappen"), "CollapseChapterAction", LNKeyStroke.TOGGLE_EXPANSION);
    }

    public boolean isEnabled() {
        // Enabling always checks the selection, even for an instance bound to a fixed chapter.
        return getSelection().getTopSelectedBlockElement(CHAPTER) != null;
    }

    public void doExecute(ActionEvent event) {
        if (chapter == null)
            toggleCollapsed(getSelection().getTopSelectedBlockElement(CHAPTER));
        else
            toggleCollapsed(chapter);
    }

    private void toggleCollapsed(HTMLEditorDocument.HTMLBlockElement element) {
        // Reads the current state from the element and writes its inverse through the editor.
        editor.setCollapsed(element, !element.isCollapsed());
    }
}
