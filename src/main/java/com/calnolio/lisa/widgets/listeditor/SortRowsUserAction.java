package com.calnolio.lisa.widgets.listeditor;

import java.awt.Container;

import javax.swing.SwingUtilities;

import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * Sorts rows by the "Sachverhalt" column; it is offered only for models whose first label is
 * exactly COLUMN_LABEL.
 */
public final class SortRowsUserAction extends ListEditorUserAction {

  /**
   * Compared by identity, so models must return this very instance for the action to show.
   */
  public static final UIText COLUMN_LABEL = UIText.DE("Sachverhalt");

  /**
   * Sorts the rows of the given listEditor_. In the case that the listEditor_ is 
   * part of a {@link MultiListEditorsPanel} the rows of all visible ListEditors are sorted
   * so the rows of the listEditor_ don't change their position after sorting them.
   * Otherwise this method sorts the rows of the listEditor_ if it implements the 
   * {@link ListEditorSortableModel} interface.
   */
  public static void sortRows(@NotNull ListEditor listEditor_) {
    // The search starts at the parent, so an editor that is itself a MultiListEditorsPanel does
    // not count.
    Container multiLEParent = SwingUtilities.getAncestorOfClass(MultiListEditorsPanel.class, listEditor_.getParent());
    // instanceof also rules out the null result when there is no such ancestor; a model that is
    // not sortable is left unchanged.
    if (multiLEParent instanceof MultiListEditorsPanel) {
      ((MultiListEditorsPanel)multiLEParent).sortRows();
    } else  if (listEditor_.getListEditorModel() instanceof ListEditorSortableModel) {
      ((ListEditorSortableModel)listEditor_.getListEditorModel()).sortRows();
    }
  }
  
  private static final long serialVersionUID = -471212824682292511L;

  private final ListEditor listEditor;

  public SortRowsUserAction(@NotNull ListEditor listEditor_) {
    super(listEditor_, UIText.DE("Nach Sachverhalt sortieren"), Symbol.SORT_A_TO_Z_16, null, true);
    listEditor = listEditor_;
  }
  
  @Override
  protected void execute(ListEditorSelection selection_) {
    sortRows(listEditor);
  }
  
  @Override
  protected boolean isUsable(ListEditorSelection selection_) {
    // Row count is checked first so that getColumnLabel(0,0) is never asked of an empty model.
    return listEditor.getListEditorModel().getRowCount() > 0 && 
           listEditor.getListEditorModel().getColumnLabel(0,0) == COLUMN_LABEL;
  }
  
  @Override
  protected boolean isVisible(boolean editMode_) {
    // Here the label is read before the row count, so getColumnLabel(0,0) is called even for empty
    // models.
    return super.isVisible(editMode_) && 
           listEditor.getListEditorModel().getColumnLabel(0,0) == COLUMN_LABEL &&
           listEditor.getListEditorModel().getRowCount() > 0;
  }
  
}
