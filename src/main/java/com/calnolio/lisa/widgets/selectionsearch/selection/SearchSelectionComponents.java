package com.calnolio.lisa.widgets.selectionsearch.selection;

import javafx.beans.property.ListPropertyBase;

/**
 * Adds a dynamic list of components to a parent component, of which each may modify a selection
 * including more than one item.
 *
 * @param <T> Type of the selectable entity.
 */
public interface SearchSelectionComponents<T> {

  void beforeAdding();

  void add(T value);

  void afterAdding();

  ListPropertyBase<T> propSelectedValues();
}
