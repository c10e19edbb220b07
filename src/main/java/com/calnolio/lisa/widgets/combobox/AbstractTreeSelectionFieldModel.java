package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.selection.SelectionException;
import com.calnolio.lisa.widgets.treetable.LNTreeTableModel;
import com.calnolio.lisa.widgets.treetable.LNTreeTableModelEvent;
import com.calnolio.lisa.widgets.treetable.LNTreeTableModelListener;

import java.util.Collections;
import java.util.HashSet;

import javax.swing.event.EventListenerList;

public abstract class AbstractTreeSelectionFieldModel implements TreeSelectionFieldModel {
    private EventListenerList listeners = new EventListenerList();
    private TreeSelectionFieldValidationDelegate validationDelegate = new TreeSelectionFieldValidationDelegate(this);

    private TreeTableModelForwarder[] modelListeners;
    private TreeSelectionValidator selectionValidator;

    protected AbstractTreeSelectionFieldModel() {
    }


    @Override
    public void addModelListener(ModelListener l) {
        listeners.add(ModelListener.class, l);
    }

    @Override
    public void removeModelListener(ModelListener l) {
        listeners.remove(ModelListener.class, l);
    }


    /**
     * activate this field model. After activating this field model, it will
     * fire model change and selection change events.
     *
     * @throws IllegalStateException if this model is already activated
     */
    @Override
    public void activate() throws IllegalStateException {
        // A second activate would register a second set of forwarders and double every model
        // event.
        if (isActivated()) throw new IllegalStateException("already activated!");

        // The selection is checked before listeners are attached, so the field starts from a valid
        // state.
        validationDelegate.validateSelection();

        // create model listeners and register them
        modelListeners = new TreeTableModelForwarder[getModelCount()];
        for (int i = 0; i < getModelCount(); i++) {
            modelListeners[i] = new TreeTableModelForwarder(getModel(i));
            modelListeners[i].register();
        }
    }

    /**
     * return if this field model is activated (ie. can fire model change events
     * and selection change events).
     * Note that deactivated field models can still be used,
     * but then they will neither fire change events nor the field's state
     * will be synchronized with those of the models.
     *
     * @return <code>true</code> if activated
     */
    @Override
    public boolean isActivated() {
        // The forwarder array doubles as the activation flag: null means deactivated.
        return modelListeners != null;
    }

    /**
     * close this field model. This means that all model listeners are un-registered from the models
     *
     * @throws IllegalStateException if this model is not activated
     */
    @Override
    public void deactivate() throws IllegalStateException {
        if (!isActivated()) throw new IllegalStateException("not activated before!");

        for (TreeTableModelForwarder listener : modelListeners) {
            listener.unregister();
        }
        // Clearing the array is what marks the model deactivated, so it must come after every
        // forwarder is unregistered.
        modelListeners = null;
    }


    /**
     * add a selection change listener
     *
     * @param l the selection listener
     */
    @Override
    public void addSelectionListener(SelectionListener l) {
        listeners.add(SelectionListener.class, l);
    }

    /**
     * remove a selection change listener
     *
     * @param l the selection listener
     */
    @Override
    public void removeSelectionListener(SelectionListener l) {
        listeners.remove(SelectionListener.class, l);
    }


    /**
     * convert a tree-path of the model to the underlying object
     *
     * @param path the tree path. May be {@link com.calnolio.lisa.widgets.combobox.TreeSelectionFieldTreePath#EMPTY}
     * @return the underlying object, or <code>null</code> if the empty path was given
     */
    @Override
    public Object toObject(TreeSelectionFieldTreePath path) {
        // EMPTY must be caught here; it has no tree path whose last component could be read.
        if (path.isEmpty()) return null;
        return path.getTreePath().getLastPathComponent();
    }

    /**
     * convert an object to a tree-path. If the object is not known, {@link com.calnolio.lisa.widgets.combobox.TreeSelectionFieldTreePath#EMPTY} is returned.
     *
     * @param object the object
     * @return the tree-path for the object. If the object is not known or <code>null</code>, {@link com.calnolio.lisa.widgets.combobox.TreeSelectionFieldTreePath#EMPTY} is returned.
     */
    @Override
    public TreeSelectionFieldTreePath toTreePath(Object object) {
        if (object == null) return TreeSelectionFieldTreePath.EMPTY;

        // UNOPT: traverses all elements
        TreeSelectionFieldModelIterator it = new TreeSelectionFieldModelIterator(false,
                this, 0, true, Collections.<Integer>emptySet());
        while (it.hasNext()) {
            TreeSelectionFieldTreePath curPath = it.next();
            // Calls equals on the node, so a null node in a model would throw here.
            if (curPath.getTreePath().getLastPathComponent().equals(object)) {
                return curPath;
            }
        }

        return TreeSelectionFieldTreePath.EMPTY; // not known
    }


    /**
     * check if a selection (specified by a path) is valid.
     *
     * @param treePath the tree path to check
     * @return validation result; OK if no selection validator was set
     */
    @Override
    public final TreeSelectionValidatorResponse checkSelectionWithoutException(TreeSelectionFieldTreePath treePath) throws IllegalStateException {
        // Without a validator every path, including EMPTY, counts as valid.
        if (selectionValidator != null)
            return selectionValidator.checkSelectionWithoutException(treePath);
        return TreeSelectionValidatorResponse.OK;
    }

    /**
     * same as {@link #checkSelectionWithoutException(com.calnolio.lisa.widgets.combobox.TreeSelectionFieldTreePath)} but throws an exception on error or warning.
     *
     * @see com.calnolio.lisa.widgets.combobox.TreeSelectionValidator#checkSelection(com.calnolio.lisa.widgets.combobox.TreeSelectionFieldTreePath)
     */
    @Override
    public final void checkSelection(TreeSelectionFieldTreePath treePath) throws SelectionException {
        if (selectionValidator != null)
            selectionValidator.checkSelection(treePath);
    }


    /**
     * Set the selection validator used by the check methods of this model.
     * Only one selection validator can be set at the same time.
     * If <code>null</code>, every selection is accepted.
     *
     * @param selectionValidator the validator
     * @see TreeSelectionValidator
     */
    public void setSelectionValidator(TreeSelectionValidator selectionValidator) {
        this.selectionValidator = selectionValidator;
    }

    /**
     * fires a selection change event. To be called by subclasses.
     */
    protected void fireSelectionChanged(TreeSelectionFieldTreePath oldValue, TreeSelectionFieldTreePath newValue) {
        // Deactivated models stay silent, which matches the isActivated contract.
        if (!isActivated()) return;
        // Listeners are copied to an array first, so a listener may add or remove listeners during
        // the callback.
        SelectionListener[] listeners = this.listeners.getListeners(SelectionListener.class);
        for (SelectionListener l : listeners) {
            l.selectionChanged(oldValue, newValue);
        }
    }


    /**
     * forward a model changed event to all field model listeners
     */
    private void fireModelChanged(LNTreeTableModelEvent ev) {
        ModelListener[] listeners = this.listeners.getListeners(ModelListener.class);
        for (ModelListener l : listeners) {
            l.modelChanged(ev);
        }
    }


    /**
     * the class listens to the model of a child component
     * and forwards the update events to the field model listeners if needed
     *
     */
    private class TreeTableModelForwarder implements LNTreeTableModelListener {
        private LNTreeTableModel model;

        public TreeTableModelForwarder(LNTreeTableModel model) {
            this.model = model;
        }

        private void register() {
            model.addTreeTableModelListener(this);
        }

        private void unregister() {
            model.removeTreeTableModelListener(this);
        }


        /**
         * revalidate the selection and forward the event
         *
         * @param ev the event
         * @see LNTreeTableModelListener#modelChanged(LNTreeTableModelEvent)
         */
        @Override
        public void modelChanged(LNTreeTableModelEvent ev) {
            // Only these three event types revalidate and get forwarded; all other types are
            // dropped.
            if (ev.getType() == LNTreeTableModelEvent.Type.TOTAL_RESET
                    || ev.getType() == LNTreeTableModelEvent.Type.TABLE_DATA_CHANGED
                    || ev.getType() == LNTreeTableModelEvent.Type.TREE_TABLE_CELL_DATA_CHANGED) {
                // Revalidation runs before forwarding so field listeners see an already corrected
                // selection.
                validationDelegate.validateSelection();
                fireModelChanged(ev);
            }
        }
    }


    /**
     * helper class that ensures the selection of the field model is valid
     */
    public static class TreeSelectionFieldValidationDelegate {
        private final TreeSelectionFieldModel model;

        public TreeSelectionFieldValidationDelegate(TreeSelectionFieldModel model) {
            this.model = model;
        }

        /**
         * ensure that the selection of the field is a valid node of its model.
         * If not, the empty selection or else the first valid node is selected
         */
        public void validateSelection() {
            boolean fallBack = false;

            TreeSelectionFieldTreePath curSelection = model.getSelection();
            if (curSelection.isEmpty()) {
                // check that empty selection is valid.
                try {
                    model.checkSelection(TreeSelectionFieldTreePath.EMPTY);
                } catch (SelectionException e) {
                    // no: pre-select something
                    fallBack = true;
                }
            } else {
                // does the current selection still exist in the model?
                LNTreeTableModel model = this.model.getModel(curSelection.getModelIndex());
                // Assumes a non-empty selection has a path with at least a root element; path[0]
                // is read without a length check.
                Object[] path = curSelection.getTreePath().getPath();

                // check that root of path is really root of that model
                if ((path[0].equals(model.getRoot()))) {
                    // go through path.
                    for (int i = 0; i < path.length - 1; i++) {
                        // Each step must still be a child of the previous one; -1 from
                        // getIndexOfChild means a node was removed or moved.
                        if (model.getIndexOfChild(path[i], path[i + 1]) == -1) {
                            // child not found
                            fallBack = true;
                            break;
                        }
                    }
                } else {
                    // "paths do not begin with a root"
                    fallBack = true;
                }

                if (!fallBack) {
                    // the tree seems to be valid, but check if would also be accepted
                    // by the model.
                    try {
                        // The structure is valid, but the validator may still reject the path, for
                        // example after cell data changed.
                        this.model.checkSelection(new TreeSelectionFieldTreePath(curSelection.getModelIndex(), curSelection.getTreePath()));
                    } catch (SelectionException e) {
                        fallBack = true;
                    }
                }
            }

            // Fallback order: first the empty selection, then the first valid node.
            if (!fallBack) return;


            // fallback. First try to select the empty selection
            try {
                // The check comes before setSelection, so EMPTY is set only when the validator
                // accepts it.
                model.checkSelection(TreeSelectionFieldTreePath.EMPTY);
                model.setSelection(TreeSelectionFieldTreePath.EMPTY);
                return;
            } catch (SelectionException e2) {
                // empty selection not allowed.
            }

            // empty selection not allowed either. Select the first valid node.
            selectFirstValid();
        }

        /**
         * helper function. Select the first valid node by means of {@link TreeSelectionFieldModel#checkSelection(TreeSelectionFieldTreePath)}.
         * If no valid node was found, throw an IllegalStateException
         */
        private void selectFirstValid() {
            // The same iterator setup as toTreePath, so "first valid" follows that traversal
            // order.
            TreeSelectionFieldModelIterator it = new TreeSelectionFieldModelIterator(false,
                    model, 0, true, new HashSet<Integer>()
            );
            while (it.hasNext()) {
                TreeSelectionFieldTreePath curPath = it.next();
                try {
                    model.checkSelection(curPath);
                    model.setSelection(curPath);
                    return; // success
                } catch (SelectionException e) {
                    // continue.
                }
            }

            // nothing selected.
            throw new IllegalStateException("nothing to select!");
        }

    }
}
