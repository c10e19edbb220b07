package com.calnolio.lisa.widgets.util;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.widgets.LNAction;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNKeyStroke;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_log.Logger;
import ln.base_util.ArrayUtil;

/**
 * This class manages undo for a component. Therefore it holds an instance of a standard
 * java undo manager and adds undo and redo buttons to it.
 *
 * You can also register a Listener here which is notified about edits, undo and redo.
 */
public class UndoManager implements UndoableEditListener, Localizable {

    /**
     * Counts nested beginAtomicEdit calls; only the outermost begin and end pair opens and closes
     * the compound edit.
     */
    private final AtomicInteger atomicEditDepth = new AtomicInteger(0);
    private javax.swing.undo.UndoManager undoLog;
    private UndoAction undoAction;
    private RedoAction redoAction;
    private Listener[] listeners;
    private JComponent component;
    /**
     * Non-null only while an atomic edit is open; edits arriving then are gathered here instead of
     * the undo log.
     */
    private CompoundEdit compoundEdit = null;

    public UndoManager() {
        this(null);
    }

    /**
     * The component may be null; then no key bindings are installed and the editability check in
     * the actions never applies.
     */
    public UndoManager(JComponent component) {
        undoLog = new javax.swing.undo.UndoManager();
        undoAction = new UndoAction();
        redoAction = new RedoAction();
        // Registered weakly, so the locale manager does not keep this instance alive;
        // localeChanged refreshes the undo and redo descriptions.
        UILocaleManager.getInstance().addLocalizableWeakReference(this);

        // install key bindings only when the component is set
        if (component != null) {
            installKeyBindings(component);
            this.component = component;
        }

        // Sets the initial disabled state and descriptions for an empty log.
        refreshActions();
    }

    /**
     * Listeners and the button states are only told about edits that reach the undo log, so inner
     * edits of an atomic edit cause no notification.
     */
    public void undoableEditHappened(UndoableEditEvent undoableEditEvent) {
        // collect the edit into the running atomic edit, if there is one
        if (compoundEdit != null && compoundEdit.isInProgress()) {
            compoundEdit.addEdit(undoableEditEvent.getEdit());
        } else {
            undoLog.addEdit(undoableEditEvent.getEdit());
            refreshActions();
            if (listeners != null) {
                for (Listener ml : listeners) {
                    ml.undoableEditHappened(undoableEditEvent);
                }
            }
        }
    }

    public void beginAtomicEdit() {
        // Only the transition from depth 0 to 1 starts a new compound edit; nested begins just
        // raise the counter.
        if (atomicEditDepth.getAndIncrement() == 0) {
            if (compoundEdit != null) {
                // End the previous undo if it's still in progress
                compoundEdit.end();
            }

            compoundEdit = new CompoundEdit();
        }
    }

    public void endAtomicEdit() {
        // Only the call that brings the depth from 1 to 0 closes the edit. An end without a
        // matching begin drives the counter below zero, and later begins then never reach 0 again.
        if (atomicEditDepth.getAndDecrement() == 1) {
            compoundEdit.end();

            // After ending atomic change we want to let the UndoManager know about it
            undoableEditHappened(new UndoableEditEvent(component, compoundEdit));
            // Cleared after filing so later edits go straight to the undo log.
            compoundEdit = null;
        }
    }

    public void localeChanged() {
        refreshActions();
    }

    /**
     * clears the undo and redo edits
     */
    public void clear() {
        undoLog.discardAllEdits();
        refreshActions();
    }

    public LNButton createUndoButton(boolean large) {
        Dimension d = new Dimension(16, 16);
        if (large) d = new Dimension(24, 24);
        LNButton bUndo = LNButton.createToolbarButton(undoAction, d);
        bUndo.setIcon(large ? Symbol.UNDO_24 : Symbol.UNDO_16);
        return bUndo;
    }

    public LNButton createRedoButton(boolean large) {
        Dimension d = new Dimension(16, 16);
        if (large) d = new Dimension(24, 24);
        LNButton bRedo = LNButton.createToolbarButton(redoAction, d);
        bRedo.setIcon(large ? Symbol.REDO_24 : Symbol.REDO_16);
        return bRedo;
    }

    public void addUndoableEditListener(Listener listener) {
        if (listeners == null)
            listeners = new Listener[] { listener };
        else
            listeners = ArrayUtil.addToArray(listeners, listener, new Listener[0]);
    }

    public void removeUndoableEditListener(Listener listener) {
        // Dropping the last listener resets the array to null, the state the notify loops check
        // for.
        listeners = ArrayUtil.removeFromArray(listeners, listener);
        if(listeners.length == 0)
            listeners = null;
    }

    public void installKeyBindings(JComponent component) {
        InputMap inputMap = component.getInputMap();
        ActionMap actionMap = component.getActionMap();

        // install all actions into the key maps
        inputMap.put(LNKeyStroke.UNDO_1.getKeyStroke(), undoAction);
        inputMap.put(LNKeyStroke.UNDO_2.getKeyStroke(), undoAction);
        inputMap.put(LNKeyStroke.REDO.getKeyStroke(), redoAction);
        // The action object itself serves as the action map key, matching the input map values
        // above.
        actionMap.put(undoAction, undoAction);
        actionMap.put(redoAction, redoAction);
    }


    private void refreshActions() {
        undoAction.updateState();
        redoAction.updateState();
    }


    // --- undo and redo action ---
    private class UndoAction extends LNAction {

        private UndoAction() {
            super(Symbol.UNDO_16);
        }

        @Override
        public boolean isEnabled() {
            // For an HTML editor, the enabled state follows editability only, even when there is
            // nothing to undo; actionPerformed still checks canUndo.
            if (component instanceof HTMLEditor) {
                // we have to check if we can edit
                return ((HTMLEditor) component).isEditable();
            }
            return super.isEnabled();
        }

        public void actionPerformed(ActionEvent actionEvent) {
            if (undoLog.canUndo()) {
                try {
                    undoLog.undo();
                } catch (CannotUndoException e) {
                    Logger.fatal((Data) Text.valueOf("Unable to undo"), e);
                }
            }
            // Runs even if nothing was undone, and listeners are told of an undo regardless.
            refreshActions();
            if (listeners != null) {
                for (UndoableEditListener ml : listeners) {
                    ((Listener) ml).undoHappened();
                }
            }
        }

        private void updateState() {
            setEnabled(undoLog.canUndo());
            // keep the short description up to date
            putValue(SHORT_DESCRIPTION, undoLog.getUndoPresentationName());
        }

    }

    private class RedoAction extends LNAction {

        private RedoAction() {
            super(Symbol.REDO_16);
        }

        @Override
        public boolean isEnabled() {
            // Same editability rule as the undo action.
            if (component instanceof HTMLEditor) {
                // we have to check if we can edit
                return ((HTMLEditor) component).isEditable();
            }
            return super.isEnabled();
        }

        public void actionPerformed(ActionEvent actionEvent) {
            if (undoLog.canRedo()) {
                try {
                    undoLog.redo();
                } catch (CannotRedoException e) {
                    Logger.fatal((Data) Text.valueOf("Unable to redo"), e);
                }
            }
            refreshActions();
            if (listeners != null) {
                for (UndoableEditListener ml : listeners) {
                    ((Listener) ml).redoHappened();
                }
            }
        }

        private void updateState() {
            setEnabled(undoLog.canRedo());
            // keep the short description up to date
            putValue(SHORT_DESCRIPTION, undoLog.getRedoPresentationName());
        }
    }


    /**
     * Implement this listener instead of a standard UndoableEditListener to receive
     * notifications when undo or redo is performed.
     */
    public interface Listener extends UndoableEditListener {

        public void undoHappened();

        public void redoHappened();

    }

}
