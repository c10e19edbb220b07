package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.selection.SelectionException;
import com.calnolio.lisa.widgets.treetable.LNTreeTableControlModel;
import com.calnolio.lisa.widgets.treetable.LNTreeTableFormatModel;
import com.calnolio.lisa.widgets.treetable.LNTreeTableModel;
import com.calnolio.lisa.widgets.treetable.LNTreeTableModelEvent;

import java.util.EventListener;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * Model interface for tree selections.
 *
 */
public interface TreeSelectionFieldModel {
	/**
	 * This method will be called once the field gets activated.
	 */
	public void activate();

	/**
	 * This method is called once the field gets deactivated.
	 */
	public void deactivate();

	/**
	 * Checks if the model has been activated.
	 * 
	 * @return true, if the model has been activated
	 */
	public boolean isActivated();

	/**
	 * Returns the currently selected item in this model.
	 * 
	 * @return the selected item
	 */
	public TreeSelectionFieldTreePath getSelection();

	/**
	 * Sets the selection in this model.
	 * 
	 * @param selection the new selection
	 */
	public void setSelection(TreeSelectionFieldTreePath selection);

	/**
	 * Converts the argument to an original domain object.
	 * 
	 * @param source any source element
	 * @return a null object or the source-object as returned from the context
	 *         model
	 */
	public abstract Object toObject(final TreeSelectionFieldTreePath source);

	/**
	 * Converts the argument to a TreeSelectionFieldTreePath.
	 * 
	 * @param source any source element
	 * @return a null object or a {@link com.calnolio.lisa.widgets.combobox.TreeSelectionFieldTreePath} element
	 *         for the source-object
	 */
	public abstract TreeSelectionFieldTreePath toTreePath(final Object source);

	/**
	 * Adds a selection listener.
	 * 
	 * @param listener the listener
	 */
	public void addSelectionListener(SelectionListener listener);

	/**
	 * Removes a selection listener.
	 * 
	 * @param listener the listener
	 */
	public void removeSelectionListener(SelectionListener listener);
	
	/**
	 * Registers a listener for tree model change events.
	 */
	public void addModelListener(ModelListener listener);

	public void removeModelListener(ModelListener listener);

	/**
	 * Returns the number of models managed by this model.
	 * 
	 * @return the model count
	 */
	public int getModelCount();
	
	/**
	 * Returns the key for the i-th model.
	 * 
	 * @param i model index
	 * @return the model key
	 */
	public String getKey(int i);

	/**
	 * Returns the title of the i-th model.
	 * 
	 * @param i model index
	 * @return the title
	 */
	@NotNull
	public Data getTitle(int i);

	/**
	 * Returns the symbol of the i-th model.
	 * @param i model index
	 * @return symbol
	 */
	public Symbol getSymbol(int i);

	/**
	 * Returns the tooltip of the i-th model.
	 * 
	 * @param i model index
	 * @return the tooltip UIText
	 */
	@NotNull
	public UIText getToolTip(int i);

	/**
	 * Returns the i-th model.
	 * 
	 * @param i model index
	 * @return the model
	 */
	public LNTreeTableModel getModel(int i);

	/**
	 * Returns the flat model for the i-th model index.
	 */
	public FlatModel getFlatModel(int i);

	/**
	 * Returns the i-th popup model.
	 * 
	 * @param i popup model index
	 * @return the popup model
	 */
	public LNTreeTableModel getPopupModel(int i);

	/**
	 * Returns the i-th popup format model.
	 * 
	 * @param i popup format model index
	 * @return the popup format model
	 */
	public LNTreeTableFormatModel getPopupFormatModel(int i);

	/**
	 * Returns the i-th popup control model.
	 * 
	 * @param i popup control model index
	 * @return the popup control model
	 */
	public LNTreeTableControlModel getPopupControlModel(int i);

	/**
	 * Is the root visible if the i-th model is presented in the GUI?
	 * 
	 * @param i model index
	 * @return true, if the root node will be shown
	 */
	public boolean isRootVisible(int i);

	/**
	 * Validates the selection and returns a TreeSelectionValidatorResponse instead of throwing a SelectionException.
	 * 
	 * @param path the path to check
	 * @return a validator response
	 */
	public TreeSelectionValidatorResponse checkSelectionWithoutException(final TreeSelectionFieldTreePath path);

	/**
	 * Validates the selection and throws a SelectionException if path is invalid.
	 * 
	 * @param path the path to check
	 * @throws SelectionException if the selection is invalid
	 */
	public void checkSelection(final TreeSelectionFieldTreePath path) throws SelectionException;


	/**
	 * Listener for changes in {@link TreeSelectionFieldModel tree selection models}.
	 * 
	 */
	public interface SelectionListener extends EventListener {
		/**
		 * Called with the previous and the new selection.
		 */
		void selectionChanged(TreeSelectionFieldTreePath oldSelection, TreeSelectionFieldTreePath newSelection);
	}
	
	public interface ModelListener extends EventListener {
		/**
		 * Receives tree model change events.
		 */
		void modelChanged(LNTreeTableModelEvent e);
	}
}
