/*
 * Renders one selectable entity as a row with its icon, its display name and, optionally, its
 * additional text in a third column. A click adds the entity to the shared selection list, or
 * removes it if it is already there. The background follows that list: light blue when the entity
 * is selected, white otherwise, and grey while the pointer is over the row. The panel listens to
 * the list only between addNotify and removeNotify, so rows dropped from the hierarchy stop
 * reacting. addNotify recolors at once to pick up changes made while the panel was detached.
 */
package com.calnolio.lisa.widgets.selectionsearch.selection;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.ColorFadingPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.layout.FadingColor;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.FormLayout;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javafx.beans.property.ListPropertyBase;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;

import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.base_util.FormatUtil;

/**
 * Panel showing an icon, the name of an entity and additional text.
 *
 * <p>If hovered over with the mouse, the color of the panel changes. If clicked, the element gets
 * added to or removed from the selected values.
 *
 * @param <T> Type of the entity
 */
public class DefaultSelectablePanel<T extends SearchSelectableElement> extends ColorFadingPanel {

  public static final FadingColor PANEL_COLOR = new FadingColor(Color.WHITE);
  public static final FadingColor SELECTED_COLOR =
      new FadingColor(LookAndFeel.COLOR_BACKGROUND_LIGHT_BLUE);
  public static final FadingColor MARKED_COLOR = new FadingColor(LookAndFeel.COLOR_BACKGROUND_GREY);
  public static final Color BORDER_COLOR = LookAndFeel.COLOR_BORDER_GREY;
  private final T element;
  private final ListPropertyBase<T> selectedValues;
  /**
   * Held in a field so that removeNotify can unregister the same instance that addNotify
   * registered.
   */
  private final ChangeListener<ObservableList<T>> changeListener =
      (observable, oldList, newList) -> changed(observable, oldList, newList);

  /**
   * @param selectedValues Property holding the currently selected entities
   * @param element The entity to show
   */
  public DefaultSelectablePanel(ListPropertyBase<T> selectedValues, T element) {
    this(selectedValues, element, false);
  }

  /**
   * @param selectedValues Property holding the currently selected entities
   * @param element The entity to show
   * @param columnTextLayout if true, the additionalInformation String is shown as a column
   */
  public DefaultSelectablePanel(
      ListPropertyBase<T> selectedValues, T element, boolean columnTextLayout) {
    super(PANEL_COLOR);
    this.selectedValues = selectedValues;
    this.element = element;
    FormLayout layout = FormLayout.create(this, FormGap.createCustomFormGap(3), true);
    layout.add(0, 0, new LNLabel(element.getIcon()), FormAlignment.WEST);
    String nameText = DisplayDataFormatContextManager.toDisplayString(element.getLocalizedText());
    // The second argument to FormatUtil.left is the name's own length but never below 3: a
    // two-character name passes 3, and a ten-character name passes 10.
    layout.add(
        1,
        0,
        LNLabel.createMessageLabel(
            Text.valueOf(FormatUtil.left(nameText, Math.max(nameText.length(), 3)))),
        FormAlignment.HORIZONTAL_FILL);
    if (columnTextLayout) {
      layout.add(2, 0, LNLabel.createText(element.getAdditionalInformation()), FormAlignment.EAST);
    }
    // Only the name column takes spare width, which pushes the optional text to the east edge.
    layout.addColumnToFillIfSpaceAvailable(1);

    addMouseListener(
        new MouseAdapter() {
          @Override
          public void mouseClicked(MouseEvent e) {
            // Toggles membership. The change reaches the changeListener of every attached panel,
            // including this one, which recolors itself from the new list.
            if (selectedValues.contains(element)) {
              selectedValues.remove(element);
            } else {
              selectedValues.add(element);
            }
          }

          @Override
          public void mouseEntered(MouseEvent e) {
            // The grey hover color applies whether or not the element is selected; leaving the row
            // restores the color that the selection dictates.
            setBackground(MARKED_COLOR);
          }

          @Override
          public void mouseExited(MouseEvent e) {
            updateBackground(selectedValues);
          }
        });
    // Rows start with a zero first border width so stacked rows do not draw a doubled line;
    // setFirstBorderLine sets it to one, and afterAdding calls that only for the first row.
    setBorder(
        BorderFactory.getDefaultBorderFactory().createMatteBorder(0, 1, 1, 1, BORDER_COLOR));
  }

  public void setFirstBorderLine() {
    setBorder(
        BorderFactory.getDefaultBorderFactory().createMatteBorder(1, 1, 1, 1, BORDER_COLOR));
  }

  @Override
  public void addNotify() {
    super.addNotify();
    selectedValues.addListener(changeListener);
    // Recolors now because selection changes made while the panel was not displayable were not
    // heard.
    updateBackground(selectedValues);
  }

  @Override
  public void removeNotify() {
    selectedValues.removeListener(changeListener);
    super.removeNotify();
  }

  public void changed(
      ObservableValue<? extends ObservableList<T>> observable,
      ObservableList<T> oldList,
      ObservableList<T> newList) {
    updateBackground(newList);
  }

  private void updateBackground(Collection<T> selectedValues) {
    setBackground(selectedValues.contains(element) ? SELECTED_COLOR : PANEL_COLOR);
  }
}
