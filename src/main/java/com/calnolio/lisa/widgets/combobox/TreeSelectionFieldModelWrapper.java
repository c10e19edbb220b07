/*
 * Abstract base for a TreeSelectionFieldModel that forwards structure, titles, keys and popup
 * models to a wrapped model, while the selection is kept in a separate SelectionModel. Subclasses
 * supply toObject, and toTreePath defaults to the wrapped model. Selections are therefore stored
 * in the SelectionModel as objects and turned back into paths on read and on change events.
 * setSelectionModel must be called before activate. activate registers listeners, validates the
 * selection and marks the wrapper active, and selection and model events reach this wrapper's own
 * listeners only while it is active.
 */
package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.selection.SelectionException;
import com.calnolio.lisa.selection.SelectionModel;
import com.calnolio.lisa.widgets.treetable.LNTreeTableControlModel;
import com.calnolio.lisa.widgets.treetable.LNTreeTableFormatModel;
import com.calnolio.lisa.widgets.treetable.LNTreeTableModel;
import com.calnolio.lisa.widgets.treetable.LNTreeTableModelEvent;

import javax.swing.event.EventListenerList;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * This class allows easy maintaining of a TreeSelectionFieldModel;
 */
public abstract class TreeSelectionFieldModelWrapper implements TreeSelectionFieldModel,
        TreeSelectionFieldModel.ModelListener {
    /**
     * One list holds both selection listeners and model listeners, kept apart by their class key.
     */
    private final EventListenerList listeners = new EventListenerList();

    protected final TreeSelectionFieldModel delegate;
    protected final AbstractTreeSelectionFieldModel.TreeSelectionFieldValidationDelegate validationDelegate;

    /**
     * Last selection set through setSelection or reported by the SelectionModel; setSelection
     * compares against it so that an unchanged value is not written back.
     */
    private TreeSelectionFieldTreePath selection = TreeSelectionFieldTreePath.EMPTY;
    private SelectionModel sm;
    /**
     * SelectionModel that already has this wrapper's listener. That listener is not removed on
     * deactivate, so this check prevents a second registration when the same model is activated
     * again.
     */
    private SelectionModel listenedSm;
    private boolean activated = false;
    private TreeSelectionValidator validator;

    public TreeSelectionFieldModelWrapper(TreeSelectionFieldModel delegate) {
        this.delegate = delegate;
        this.validationDelegate = new AbstractTreeSelectionFieldModel
                .TreeSelectionFieldValidationDelegate(this);
    }

    /**
     * Setting a SelectionModel in this TreeSelectionFieldModel.  WARNING: This method
     * needs to be called BEFORE activate() is called.
     */
    public void setSelectionModel(SelectionModel sm) {
        this.sm = sm;
    }

    @Override
    public void activate() {
        // A second activate is rejected because it would register this wrapper on the delegate
        // twice.
        if (activated) throw new IllegalStateException("already activated!");
        delegate.activate();
        // Throws a NullPointerException if setSelectionModel was never called.
        sm.activate();
        if (listenedSm != sm) {
            sm.addSelectionModelListener((from, oldSel, selection) -> onSelectionModelChanged(oldSel, selection));
            listenedSm = sm;
        }
        // The activated flag is still false here, so any selection change that reaches
        // fireSelectionChanged during this validation is not passed on to listeners.
        validationDelegate.validateSelection();
        delegate.addModelListener(this);
        activated = true;
    }

    /**
     * Keeps the cached selection in step with the SelectionModel, then converts both values and
     * notifies listeners. After deactivate the cache is still updated, but fireSelectionChanged
     * drops the event.
     */
    private void onSelectionModelChanged(Object oldSel, Object selection) {
        TreeSelectionFieldTreePath sel = toTreePath(selection);
        this.selection = sel;
        fireSelectionChanged(toTreePath(oldSel), sel);
    }

    @Override
    public void deactivate() {
        if (!activated) throw new IllegalStateException("not activated before!");
        delegate.deactivate();
        sm.deactivate();
        delegate.removeModelListener(this);
        activated = false;
    }

    @Override
    public boolean isActivated() {
        return activated;
    }

    /**
     * Setting a validator.
     */
    public void setSelectionValidator(TreeSelectionValidator validator) {
        this.validator = validator;
    }

    @Override
    public TreeSelectionFieldTreePath getSelection() {
        // Reads from the SelectionModel rather than the cached field, so a value changed there
        // directly is returned even before any event arrives.
        return toTreePath(sm.getSelection());
    }

    @Override
    public void setSelection(TreeSelectionFieldTreePath selection) {
        // The cache is updated before the SelectionModel, so when that model reports the change
        // back, onSelectionModelChanged finds the same value already stored.
        if (!this.selection.equals(selection)) {
            this.selection = selection;
            sm.setSelection(toObject(selection));
        }
    }

    /**
     * This method should return an Object which consistently identifies a certain selected
     * TreeSelectionFieldTreePath.  It could be a String to be displayed in the result list or somehows
     * a number which is then translated into an element in the result list.
     */
    @Override
    public abstract Object toObject(TreeSelectionFieldTreePath selection);

    /**
     * This method returns a TreeSelectionFieldTreePath out of a given Object.
     * By default the wrapped model is asked; should be overwritten if necessary
     */
    @Override
    public TreeSelectionFieldTreePath toTreePath(Object o) {
        return delegate.toTreePath(o);
    }

    @Override
    public void addSelectionListener(SelectionListener listener) {
        listeners.add(SelectionListener.class, listener);
    }

    @Override
    public void removeSelectionListener(SelectionListener listener) {
        listeners.remove(SelectionListener.class, listener);
    }

    @Override
    public void addModelListener(ModelListener listener) {
        listeners.add(ModelListener.class, listener);
    }

    @Override
    public void removeModelListener(ModelListener listener) {
        listeners.remove(ModelListener.class, listener);
    }

    @Override
    public int getModelCount() {
        return delegate.getModelCount();
    }

    @Override
    public String getKey(int modelIndex) {
        return delegate.getKey(modelIndex);
    }

    @NotNull
    @Override
    public Data getTitle(int modelIndex) {
        return delegate.getTitle(modelIndex);
    }

    @Override
    public Symbol getSymbol(int modelIndex) {
        return delegate.getSymbol(modelIndex);
    }

    @NotNull
    @Override
    public UIText getToolTip(int modelIndex) {
        return delegate.getToolTip(modelIndex);
    }

    @Override
    public LNTreeTableModel getModel(int modelIndex) {
        return delegate.getModel(modelIndex);
    }

    @Override
    public FlatModel getFlatModel(int modelIndex) {
        return delegate.getFlatModel(modelIndex);
    }

    @Override
    public LNTreeTableModel getPopupModel(int modelIndex) {
        return delegate.getPopupModel(modelIndex);
    }

    @Override
    public LNTreeTableFormatModel getPopupFormatModel(int modelIndex) {
        return delegate.getPopupFormatModel(modelIndex);
    }

    @Override
    public LNTreeTableControlModel getPopupControlModel(int modelIndex) {
        return delegate.getPopupControlModel(modelIndex);
    }

    @Override
    public boolean isRootVisible(int modelIndex) {
        return delegate.isRootVisible(modelIndex);
    }

    @Override
    public final TreeSelectionValidatorResponse checkSelectionWithoutException(TreeSelectionFieldTreePath p) {
        // Without a validator every path counts as valid: this returns OK, and checkSelection
        // throws nothing.
        if (validator != null) {
            return validator.checkSelectionWithoutException(p);
        }
        return TreeSelectionValidatorResponse.OK;
    }

    @Override
    public final void checkSelection(TreeSelectionFieldTreePath p) throws SelectionException {
        if (validator != null) {
            validator.checkSelection(p);
        }
    }

    @Override
    public void modelChanged(LNTreeTableModelEvent event) {
        // Events that arrive while inactive are dropped.
        if (!isActivated()) {
            return;
        }
        // This wrapper's own listeners see the model change before the selection is revalidated
        // against the new model content.
        for (ModelListener listener : listeners.getListeners(ModelListener.class)) {
            listener.modelChanged(event);
        }
        validationDelegate.validateSelection();
    }

    protected SelectionModel getSelectionModel() {
        return sm;
    }

    /**
     * Informs all Listeners about an occurred selection change
     */
    protected void fireSelectionChanged(TreeSelectionFieldTreePath oldSelection,
                                        TreeSelectionFieldTreePath selection) {
        if (!isActivated()) {
            return;
        }

        for (SelectionListener listener : listeners.getListeners(SelectionListener.class)) {
            listener.selectionChanged(oldSelection, selection);
        }
    }
}
