package com.calnolio.lisa.widgets.combobox;

import java.util.Comparator;

import javax.swing.tree.TreePath;

import ln.base_locale.BaseLocaleManager;

/**
 * A list that may be populated from a tree.
 */
public interface FlatModel {
	/** Comparator for sorting table nodes. */
	Comparator<TreePath> comparator = new Comparator<TreePath>() {
		/**
		 * Compares the last components of two tree paths, ignoring case.
		 *
		 * @param   cell0 the first path
		 * @param   cell1 the second path
		 *
		 * @return  The comparison result.
		 * @see     BaseLocaleManager#compareStrings(String, String)
		 */
		@Override
		public int compare(TreePath cell0, TreePath cell1) {
			// Both names are lowercased before the locale-aware comparison, so letter case never
			// changes the order; names with the same spelling keep their relative order because
			// Collections.sort is stable.
			return BaseLocaleManager.compareStrings(
				cell0.getLastPathComponent().toString().toLowerCase(),
				cell1.getLastPathComponent().toString().toLowerCase());
		}
	};

	/**
	 * Sets the index of the underlying model from which this model draws or writes data.
	 *
	 * @param   modelIndex the model index
	 */
	void setModelIndex(int modelIndex);

	/**
	 * Returns the number of elements in the list.
	 *
	 * @return see return value
	 */
	int getSize();

	/**
	 * Returns the element at the given index.
	 *
	 * @param index the index of the element.
	 * @return see return value
	 */
	TreeSelectionFieldTreePath getElementAt(int index);


	/**
	 * Clears the list and the contained element set.
	 */
	void clear();

	/**
	 * Sorts the list of elements contained in the model.
	 */
	void sortElements();

	/**
	 * Adds a tree path to the underyling list.
	 *
	 * @param   treePath the path
	 */
	void addToFlatList(TreePath treePath);
}
