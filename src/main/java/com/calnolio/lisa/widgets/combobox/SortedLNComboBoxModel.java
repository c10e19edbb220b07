/*
 * Presents the elements of a MutableLNComboBoxModel in sorted order and passes selection,
 * activation and item-list changes straight to the wrapped model. The constructor registers a
 * listener on the delegate and takes a first sorted snapshot. Every add, remove or change event
 * from the delegate rebuilds the sorted array and fires a total change. Indexes here therefore
 * differ from the delegate's indexes.
 */
package com.calnolio.lisa.widgets.combobox;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class SortedLNComboBoxModel extends AbstractLNComboBoxModel implements MutableLNComboBoxModel {

    private Comparator comparator;
    private Object[] sortedItems;
    private MutableLNComboBoxModel delegate;

    /**
     *
     * @param delegate model to be sorted
     */
    public SortedLNComboBoxModel(MutableLNComboBoxModel delegate) {
        this(delegate, null);
    }

    /**
     *
     * @param delegate model to be sorted
     * @param comparator comparator to be used for sorting
     */
    public SortedLNComboBoxModel(MutableLNComboBoxModel delegate, Comparator comparator) {
        this.comparator = comparator;
        this.delegate = delegate;
        delegate.addListDataListener(sourceListener);

        resort();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSize() {
        return sortedItems.length;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getElementAt(int index) {
        return sortedItems[index];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSelectedItem(Object anItem) {
        // Selection and activation live in the delegate, not in the sorted copy.
        delegate.setSelectedItem(anItem);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getSelectedItem() {
        return delegate.getSelectedItem();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void activate() {
        delegate.activate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deactivate() {
        delegate.deactivate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setItemList(final List list) {
        // The sorted array is rebuilt only when the delegate then fires a list event.
        delegate.setItemList(list);
    }

    /**
     * This field is initialized before the constructor body runs, so it is ready when it is
     * registered with the delegate.
     */
    private ListDataListener sourceListener = new ListDataListener() {

        @Override
        public void intervalAdded(ListDataEvent e) {
            resort();
        }

        @Override
        public void intervalRemoved(ListDataEvent e) {
            resort();
        }

        @Override
        public void contentsChanged(ListDataEvent e) {
            resort();
        }
    };

    private void resort() {
        sortedItems = new Object[delegate.getSize()];
        for (int i = 0; i < sortedItems.length; i++) {
            sortedItems[i] = delegate.getElementAt(i);
        }

        // A null comparator means natural ordering, so the elements must then be Comparable; for
        // example, delegate [c, a, b] gives getElementAt(0)=a.
        Arrays.sort(sortedItems, comparator);
        fireTotalChange(this);
    }
}
