package com.calnolio.lisa.widgets.selectionsearch.selection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.beans.property.ListPropertyBase;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;

import ln.base_util.Predicates;
import ln.base_util.Util;

/**
 * Provides a controller class for handling selection of several selectable entities, while being
 * able to use a filter e.g. in a search field to show only matching entities. The component in
 * which the selection occurs itself does not know about the filter and does not modify it.
 *
 * @param <T> Type of the selectable entity
 */
public abstract class SearchSelectionController<T> {

  protected final ListPropertyBase<T> currentSelectedValues;
  /**
   * Stored in a field so that dispose can remove the same instance.
   */
  protected final ChangeListener<? super ObservableList<T>> listener =
      (observable, oldList, newList) -> selectedValuesChanged(newList);
  /**
   * Holds only the values that passed the last filter; selection commands are limited to these.
   */
  private final Set<T> visibleValues = new HashSet<>();
  private final Comparator<T> comparator;
  private final SearchSelectionComponents<T> components;
  protected final List<T> values = new ArrayList<>();

  public SearchSelectionController(
      SearchSelectionComponents<T> components, Comparator<T> comparator) {
    this.comparator = comparator;
    this.components = components;
    currentSelectedValues = components.propSelectedValues();
    currentSelectedValues.addListener(listener);
  }

  /**
   * updates the state of the controller
   *
   * @param newSelectedValues the new selected values
   */
  protected abstract void selectedValuesChanged(List<T> newSelectedValues);

  /**
   * Updates the list of values to display.
   *
   * @param filter A {@link Predicate} to filter the values with
   */
  public void update(Predicate<? super T> filter) {
    // Rebuilds the rows: only filtered values, sorted by the comparator.
    components.beforeAdding();
    addFilteredValues(filter, components::add);
    components.afterAdding();
  }

  /**
   * Sets the values to select
   *
   * @param newValues Values that are selectable
   */
  public void setValues(Collection<T> newValues) {
    // An unchanged list keeps the current selection; a changed list clears the selection and
    // visible values before filling.
    if (!Util.equals(this.values, newValues)) {
      this.clear();
      this.values.addAll(newValues);
    }
  }

  /** Clears current selected values and internal collections */
  public void clear() {
    currentSelectedValues.clear();
    visibleValues.clear();
    values.clear();
  }

  /** Selects all currently visible values. */
  public void selectAll() {
    // Hidden values are not selected, because setSelectionWithin filters by visibleValues.
    setSelectionWithin(values);
  }

  /** Removes all values from the selection. */
  public void deselectAll() {
    // An empty list yields an empty selection, including values that are selected but hidden.
    setSelectionWithin(new ArrayList<>());
  }

  public ObservableList<T> getCurrentSelectedValues() {
    return currentSelectedValues.get();
  }

  /** remove the listener from the current property */
  public void dispose() {
    currentSelectedValues.removeListener(listener);
  }

  public boolean isAllSelected() {
    // True when no value is visible, because an empty set is always contained.
    return currentSelectedValues.containsAll(visibleValues);
  }

  private void setSelectionWithin(Collection<? extends T> values) {
    // setAll replaces the whole selection, so values selected earlier but now hidden are dropped.
    currentSelectedValues.setAll(
        values.stream().filter(Predicates.in(visibleValues)).collect(Collectors.toList()));
  }

  private void addFilteredValues(Predicate<? super T> filterPredicate, Consumer<T> adder) {
    // Cleared first so visibleValues matches only the rows added in this pass.
    visibleValues.clear();
    values.stream()
        .filter(filterPredicate)
        .sorted(comparator)
        .forEach(v -> {
      visibleValues.add(v);
      adder.accept(v);
    });
  }
}
