/*
 * Passes every UndoableEdit method, and toString, unchanged to the edit given at construction, so
 * a subclass can override only the calls whose behaviour it needs to change.
 */
package com.calnolio.lisa.doc.editor;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

abstract class UndoableEditDelegate implements UndoableEdit {
    private UndoableEdit edit;

    UndoableEditDelegate(UndoableEdit edit) {
        // The wrapped edit is not checked, so a null edit fails only when the first method is
        // called.
        this.edit = edit;
    }
    
    @Override
    public void undo() throws CannotUndoException {
        edit.undo();
    }

    @Override
    public void redo() throws CannotRedoException {
        edit.redo();
    }

    @Override
    public void die() {
		edit.die();        
    }

    @Override
    public boolean canUndo() {
        return edit.canUndo();
    }

    @Override
    public boolean canRedo() {
        return edit.canRedo();
    }

    @Override
    public boolean addEdit(UndoableEdit anEdit) {
        // The answer comes from the wrapped edit; true means anEdit was absorbed into that edit,
        // not into this wrapper.
        return edit.addEdit(anEdit);
    }

    @Override
    public boolean replaceEdit(UndoableEdit anEdit) {
        // Only the wrapped edit decides whether it replaces anEdit; this wrapper adds nothing to
        // that decision.
        return edit.replaceEdit(anEdit);
    }

    @Override
    public boolean isSignificant() {
        return edit.isSignificant();
    }

    @Override
    public String getPresentationName() {
        return edit.getPresentationName();
    }

    @Override
    public String getUndoPresentationName() {
        return edit.getUndoPresentationName();
    }

    @Override
    public String getRedoPresentationName() {
        return edit.getRedoPresentationName();
    }
    
    @Override
    public String toString() {
        return edit.toString();
    }
}
