/*
 * Popup for a list-based selection field. It selects values in its list, and it hands out
 * iterators that search from the start, or forward or backward from the current selection.
 * Validation is delegated to the owning field with the selected value.
 */
package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.selection.SelectionException;

import java.util.Iterator;

class ListSelectionFieldPopup extends SelectionFieldPopup
{
  private final ListSelectionField selectionField;

  ListSelectionFieldPopup(ListSelectionField selectionField)
  {
    super(selectionField);
    this.selectionField = selectionField;
  }

  @Override
  void selectValue(Object value)
  {
    list.setSelectedValue(value, true);
    repaint();
  }

  @Override
  Iterator createIterator(byte direction)
  {
    // Each iterator starts one step outside its first element: -1 with step 1 yields index 0
    // first, and the current index with step 1 or -1 yields its neighbour.
    int selectedIndex = list.getSelectedIndex();

    switch (direction)
    {
      case SEARCH_FIRST:
        return new SelectionIterator(-1, 1);
      case SEARCH_NEXT:
        return new SelectionIterator(selectedIndex, 1);
      case SEARCH_PREVIOUS:
        return new SelectionIterator(selectedIndex, -1);

      default:
        return null;
    }
  }

  @Override
  void validateSelection() throws SelectionException
  {
    selectionField.validateSelection(getSelectedValue());
  }

  private class SelectionIterator implements Iterator
  {
    private int position;
    private int step;

    private SelectionIterator(int start, int step)
    {
      this.position = start;
      this.step = step;
    }

    @Override
	public void remove()
    {
      throw new UnsupportedOperationException();
    }

    @Override
	public boolean hasNext()
    {
      // Checked against the live model size, so changes to the model during iteration are seen.
      int nextIndex = position + step;
      return nextIndex >=0 && nextIndex < list.getModel().getSize();
    }

    @Override
	public Object next()
    {
      // Advances before reading without a bounds check, so callers test hasNext first.
      position = position + step;
      return list.getModel().getElementAt(position);
    }
  }
}
