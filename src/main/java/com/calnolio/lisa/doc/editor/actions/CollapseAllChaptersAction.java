/*
 * Collapses or expands every chapter in the document, depending on the flag fixed at construction,
 * by walking the block tree down from the root element. Icon, tooltip and action command differ
 * per flag, so a collapse and an expand instance can coexist. The action is always enabled.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;

import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;

public class CollapseAllChaptersAction extends HTMLEditorAction {
    private final boolean collapsed;

    public CollapseAllChaptersAction(HTMLEditor editor, boolean collapsed) {
        super(editor, (Data) Text.NIL, collapsed ? Symbol.FOLDER_COLLAPSE_16 : Symbol.FOLDER_EXPAND_16, "CollapseAllChaptersAction" + collapsed, null);
        this.collapsed = collapsed;
        this.setTooltip(collapsed ? (Data) UIText.DE("Alle Kapitel zuklappen") : (Data) UIText.DE("Alle Kapitel aufklappen"));
    }

    public void doExecute(ActionEvent event) {
        collapseChapters((HTMLEditorDocument.HTMLBlockElement) getDocument().getDefaultRootElement());
    }

    public boolean isEnabled() {
        return true;
    }

    private void collapseChapters(HTMLEditorDocument.HTMLBlockElement rootBlock) {
        // A matching chapter is set first and its children are still visited, so nested chapters
        // get the same state.
        if (rootBlock.check(CHAPTER)) {
            editor.setCollapsed(rootBlock, collapsed);
        }

        for (int i = 0; i < rootBlock.getChildCount(); i++) {
            // Non-block children are skipped; only block elements are descended into.
            if (rootBlock.getElement(i) instanceof HTMLEditorDocument.HTMLBlockElement) {
                collapseChapters(rootBlock.getHTMLBlockElement(i));
            }
        }
    }
}
