package com.calnolio.lisa.widgets.combobox;

import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * a simple combo box model, which is backed by a list of items.
 * The items can be of any type (it is possible to mix types), but
 * they must have a valid <code>equals</code> implementation; {@link java.util.List#contains}
 * is used to find out if a selected item is known to the model.
 *
 */
public class DefaultLNComboBoxModel extends AbstractLNComboBoxModel implements MutableLNComboBoxModel {
    private List items;
    private Object selectedItem;

    public DefaultLNComboBoxModel() {
        // Without data the model is filled with fixed demo strings.
        this(defaultItems());
    }

    public DefaultLNComboBoxModel(List data) {
        setItemList(data);
    }

    /**
     * constructor
     *
     * @param data     the list of data
     * @param readOnly if we have a readonly model
     */
    public DefaultLNComboBoxModel(final List data, boolean readOnly) {
        // Read-only is set before the list, so setSelectedItem returns at once and the first item
        // is not auto-selected.
        setReadOnly(readOnly);
        setItemList(data);
    }

    /**
     * constructor
     *
     * @param items   the list of data
     */
    public DefaultLNComboBoxModel(final Object [] items) {
        // The array is copied into an ArrayList, so later changes to the array do not reach the
        // model.
        setItemList(new ArrayList<Object>(Arrays.asList(items)));
    }

    @Override
    public void activate() {
    }

    @Override
    public void deactivate() {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setItemList(List items) {
        // The list is stored, not copied; outside changes to it show up here without any event.
        this.items = items;

        // select first element (if it is not selected already)
        if (getSelectedItem() == null || !items.contains(getSelectedItem()))
            setSelectedItem(getSize() > 0 ? getElementAt(0) : null);

        fireTotalChange(this);
    }

    /**
     * set the selected item
     *
     * @param itemToSelect the item to select, or <code>null</code> (no selection)
     */
    @Override
    public void setSelectedItem(@Nullable Object itemToSelect) {
        // Read-only ignores every change silently, including the one made by setItemList.
        if (isReadOnly()) return;

        if (selectedItem != null) {
            if (!selectedItem.equals(itemToSelect)) {
                try {
                    // The veto comes before the state change; a veto leaves selectedItem as it was
                    // and no events are fired.
                    fireLNVetoableChange("selectionChanged", selectedItem, itemToSelect);
                    // The old value is kept so the property event still reports it after
                    // selectedItem is replaced.
                    Object vObject = selectedItem;
                    selectedItem = itemToSelect;
                    fireSelectedItemChanged(this);
                    fireLNPropertyChange("selectionChanged", vObject, selectedItem);
                } catch (PropertyVetoException e) {
                    // fail silently
                    //propertyChange not sent because of Exception from veto listener
                }
            }
        } else {
            // nothing selected; select if something to select
            if (itemToSelect != null) {
                try {
                    // selectedItem is null here, so the veto listeners get null as the old value.
                    fireLNVetoableChange("selectionChanged", selectedItem, itemToSelect);
                    Object vObject = selectedItem;
                    selectedItem = itemToSelect;
                    fireSelectedItemChanged(this);
                    fireLNPropertyChange("selectionChanged", vObject, selectedItem);
                } catch (PropertyVetoException pve) {
                    // fail silently
                    // propertyChange not sent because of Exception from veto listener
                }
            }
        }
    }

    /**
     * get the selected item
     *
     * @return an object which was selected
     */
    @Override
    public Object getSelectedItem() {
        return selectedItem;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSize() {
        return items.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getElementAt(int index) {
        // Out-of-range indexes give null instead of throwing, so getElementAt(0) on an empty list
        // is null.
        if (index >= 0 && index < items.size())
            return items.get(index);
        else
            return null;
    }

    private static List<String> defaultItems() {
        // add demo items
        List<String> list = new ArrayList<String>();
        list.add("Porsche 911 Turbo");
        list.add("BMW M 3 Coupe");
        list.add("Mercedes SL 500");
        list.add("Ferrari F 50");

        return list;
    }
}
