/*
 * Routes document edits through the editor's undo handler. Removals and insertions record the
 * caret state first. A replace wraps its removal and insertion in one compound edit, so a single
 * undo reverts both.
 */
package com.calnolio.lisa.doc.editor;

import javax.swing.RepaintManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A filter for document edits that can be undone and redone. 
 *
 */
class UndoableDocumentFilter extends DocumentFilter {

    UndoableDocumentFilter(HTMLEditor.UndoableEditHandler handler) {
        undoHandler = handler;
    }

    private HTMLEditor.UndoableEditHandler undoHandler;

    public void remove(DocumentFilter.FilterBypass fp, int offset, int length) throws BadLocationException {
        undoHandler.captureCaretState();
        fp.remove(offset, length);
        // Lays out components marked invalid right away instead of at the next repaint pass.
        RepaintManager.currentManager(null).validateInvalidComponents();
    }

    public void insertString(DocumentFilter.FilterBypass fp, int offset, String string, AttributeSet attr) throws BadLocationException {
        undoHandler.captureCaretState();
        super.insertString(fp, offset, string, attr);
    }

    public void replace(DocumentFilter.FilterBypass fp, int offset, int length, String string, AttributeSet attrs) throws BadLocationException {
        try {
            undoHandler.beginCompoundEdit();
            if (length > 0) {
                ((HTMLEditorDocument)fp.getDocument()).removeIntelligent(offset, length);
            }
            super.insertString(fp, offset, string, attrs);
        } finally {
            // In finally so the compound edit is closed even when the removal or insertion throws.
            undoHandler.endCompoundEdit();
        }
    }
}
