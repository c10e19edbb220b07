/*
 * Builds a scrollable list of selectable rows that all share one observable selection list. A
 * caller must run beforeAdding, then add once per element, then afterAdding. add uses the row
 * layout that beforeAdding creates, so calling add first fails on a null layout. Each row comes
 * from the factory, which is handed the shared selectedValues, so clicks in rows change the list
 * that propSelectedValues exposes. The items panel and the empty-result caption sit in the same
 * cell, and afterAdding shows exactly one of them.
 */
package com.calnolio.lisa.widgets.selectionsearch.selection;

import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.scroll.LNScrollPane;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import javafx.beans.property.ListPropertyBase;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;

import javax.swing.JComponent;

import ln.base_data.i18n.UIText;

public class DefaultSearchSelectionComponents<T> implements SearchSelectionComponents<T> {

  /**
   * One list is shared by every row created here, and beforeAdding never clears it, so selections
   * stay in place across new passes of rows.
   */
  private final ListPropertyBase<T> selectedValues =
      new SimpleListProperty<>(FXCollections.observableArrayList());
  private final InnerFormPanel formPanel = new InnerFormPanel();
  private final LNScrollPane scrollPane = LNScrollPane.createForInnerFormPanel(formPanel);
  private final LNLabel emptyLabel =
      LNLabel.createCaption(UIText.DE("Für den Suchbegriff wurden keine Kategorien gefunden!"));
  private final InnerFormPanel itemsPanel = new InnerFormPanel();
  private final List<Component> childComponents = new ArrayList<>();
  private final BiFunction<ListPropertyBase<T>, T, Component> componentFactory;
  private VerticalFormFlowLayout rowLayout;

  public DefaultSearchSelectionComponents(
      BiFunction<ListPropertyBase<T>, T, Component> componentFactory) {
    this.componentFactory = componentFactory;

    FormLayout layout = FormLayout.createNoGap(formPanel);
    // Both children occupy cell (0,0); afterAdding toggles their visibility so only one of them
    // shows at a time.
    layout.add(0, 0, itemsPanel, FormAlignment.BOTH_FILL);
    layout.add(0, 0, emptyLabel, FormAlignment.CENTER);
    layout.addColumnToFillIfSpaceAvailable(0);
    layout.addRowToFillIfSpaceAvailable(0);
  }

  public JComponent getComponent() {
    return scrollPane;
  }

  @Override
  public void beforeAdding() {
    itemsPanel.removeAll();
    childComponents.clear();
    // A new row layout is built for each pass, after removeAll has dropped the previous rows from
    // itemsPanel.
    rowLayout = VerticalFormFlowLayout.createNoGap(itemsPanel);
  }

  @Override
  public void add(T element) {
    Component component = componentFactory.apply(selectedValues, element);
    childComponents.add(component);
    rowLayout.addRow(component);
  }

  @Override
  public void afterAdding() {
    // With no rows the caption replaces the list. Otherwise the first row gets the extra border
    // line, which needs the factory to have produced a DefaultSelectablePanel for that row.
    if (isEmpty()) {
      itemsPanel.setVisible(false);
      emptyLabel.setVisible(true);
    } else {
      ((DefaultSelectablePanel<?>) getChildComponents().get(0)).setFirstBorderLine();
      emptyLabel.setVisible(false);
      itemsPanel.setVisible(true);
    }
    LNSwingUtilities.validateAndRepaint(formPanel);
  }

  public List<Component> getChildComponents() {
    // Returns a copy, so callers cannot alter the list that isEmpty reads.
    return new ArrayList<>(childComponents);
  }

  public boolean isEmpty() {
    return childComponents.isEmpty();
  }

  @Override
  public ListPropertyBase<T> propSelectedValues() {
    return selectedValues;
  }
}
