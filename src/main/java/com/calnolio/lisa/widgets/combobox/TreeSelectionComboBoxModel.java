/*
 * Presents the several flat models of a tree selection field model as one combo box list,
 * concatenating them in model order and filtering them through an optional tab visibility
 * controller. The selection lives in the underlying model: setting an item writes to it, and its
 * selection events are re-fired as combo box and property changes. install attaches the listeners
 * and builds the list. After that, data and cell changes only trigger a deferred re-sort, while
 * other model events rebuild the list.
 */
package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.widgets.treetable.LNTreeTableModelEvent;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class used by the {@link TreeSelectionField} as a bridge between
 * the {@link TreeSelectionFieldModel} and the components for the {@link LNComboBoxUI}.
 */
final class TreeSelectionComboBoxModel extends AbstractLNComboBoxModel implements
                                                                      TreeSelectionFieldModel.SelectionListener,
                                                                      TreeSelectionFieldModel.ModelListener
{
  /**
   * Property fired if the list containing all paths to be displayed
   * in the field dropdown has been changed.
   */
  static final String PROPERTY_TREE_PATHS_CHANGED = "treePathsChangedOnFlatList";

  private final TreeSelectionFieldModel model;
  /**
   * Sizes and elements are recomputed from the contained flat models on every call.
   */
  private final FlatModelList flatModels = new FlatModelList();
  /**
   * Raised while a deferred sort is queued, so a series of data change events schedules only one
   * sort.
   */
  private boolean sortPending = false;
  private TreeSelectionField.PopupTabVisibilityController popupTabVisibilityController;
  private TreeSelectionField.ShowRootButtonController showRootButtonController;

  /**
   * Shared by both controllers; it reacts only to popupTabVisibility events and rebuilds without
   * sorting or firing a total change.
   */
  PropertyChangeListener popupTabListener = new PropertyChangeListener()
  {
    @Override
	public void propertyChange(PropertyChangeEvent evt)
    {
      if (evt.getPropertyName().equals("popupTabVisibility"))
      {
        // Any change of visibility rebuilds the list, so hidden tabs drop out before the change
        // event is fired.
        if (evt.getNewValue() instanceof Boolean)
        {
          /*
           * Rebuild the list of models to show. Only show models
           * whose popup tabs are supposed to be visible.
           */
          flatModels.clear();

          for (int i=0; i<model.getModelCount(); i++)
          {
            if (popupTabVisibilityController != null && popupTabVisibilityController.isModelVisible(model.getKey(i)))
            {
              flatModels.add(model.getFlatModel(i));
            }
          }
        }
  
        // tell the ui that this list has changed.
        fireLNPropertyChange(PROPERTY_TREE_PATHS_CHANGED, null, null);
      }
    }
  };
  
  TreeSelectionComboBoxModel(TreeSelectionFieldModel model)
  {
    this.model = model;
  }

  @Override
public int getSize()
  {
    return flatModels.getSize();
  }

  @Override
public Object getElementAt(int index)
  {
    return flatModels.getElementAt(index);
  }

  @Override
public void setSelectedItem(Object item)
  {
    // A null item becomes the empty path, which getSelectedItem turns back into null, so clearing
    // round-trips.
    if (item == null)
    {
      item = TreeSelectionFieldTreePath.EMPTY;
    }

    // Any non-null item must be a TreeSelectionFieldTreePath, or the cast throws.
    TreeSelectionFieldTreePath selectedPath = (TreeSelectionFieldTreePath) item;
    model.setSelection(selectedPath);
  }

  void setPopupTabVisibilityController(TreeSelectionField.PopupTabVisibilityController controller)
  {
    // Detaches the shared listener from the previous controller before attaching it to the new
    // one, so a replaced controller keeps no registration.
    if (popupTabVisibilityController != null)
      popupTabVisibilityController.removePropertyChangeListener(popupTabListener);

    popupTabVisibilityController = controller;

    if (popupTabVisibilityController != null)
      popupTabVisibilityController.addPropertyChangeListener(popupTabListener);
  }

  void setShowRootButtonController(TreeSelectionField.ShowRootButtonController controller)
  {
    if (showRootButtonController != null)
      showRootButtonController.removePropertyChangeListener(popupTabListener);

    showRootButtonController = controller;

    if (showRootButtonController != null)
      showRootButtonController.addPropertyChangeListener(popupTabListener);
  }

  @Override
public Object getSelectedItem()
  {
    TreeSelectionFieldTreePath selectedPath = model.getSelection();
    // Relies on the model never returning a null selection.
    return selectedPath.isEmpty() ? null : selectedPath;
  }

  /**
   * Registers for selection and model events, then builds and sorts the list and fires the change
   * events; until this runs the list is empty.
   */
  void install()
  {
    model.addSelectionListener(this);
    model.addModelListener(this);

    rebuildFlatList();
  }

  void uninstall()
  {
    model.removeSelectionListener(this);
    model.removeModelListener(this);
  }

  void dispose()
  {
    uninstall();
    if (popupTabVisibilityController != null)
      popupTabVisibilityController.removePropertyChangeListener(popupTabListener);
  }

  @Override
public void selectionChanged(TreeSelectionFieldTreePath oldSelection, TreeSelectionFieldTreePath newSelection)
  {
    // Each selection change is reported twice: as a combo box selection event and as a
    // selectionChanged property carrying the old and new paths.
    fireSelectedItemChanged(this);
    fireLNPropertyChange("selectionChanged", oldSelection, newSelection);
  }

  @Override
public void modelChanged(LNTreeTableModelEvent evt)
  {
    // Data-only changes keep the same flat models, so re-sorting is enough; the sort runs later
    // through invokeLater, so a burst of such events is sorted once.
    if (evt.getType() == LNTreeTableModelEvent.Type.TABLE_DATA_CHANGED ||
        evt.getType() == LNTreeTableModelEvent.Type.TREE_TABLE_CELL_DATA_CHANGED)
    {
      if (!sortPending)
      {
        LNSwingUtilities.invokeLater(new Runnable()
        {
          @Override
		public void run()
          {
            flatModels.sortTreePaths();
            sortPending = false;
          }
        });
      }
      // Raised outside the check, so it is set whether or not a sort was just queued.
      sortPending = true;
    }
    else
    {
      // Any other event type may change which flat models exist, so the list is rebuilt from
      // scratch.
      rebuildFlatList();
    }
  }

  TreeSelectionFieldModel getTreeSelectionFieldModel()
  {
    return model;
  }

  /**
   * Here a missing controller means every model is shown. After sorting it fires a total change
   * plus both property events, reporting the selection with null as the old value.
   */
  private void rebuildFlatList()
  {
    flatModels.clear();

    // remove not visible tabs
    for (int i=0; i<model.getModelCount(); i++)
    {
      if (popupTabVisibilityController == null || popupTabVisibilityController.isModelVisible(model.getKey(i)))
      {
        flatModels.add(model.getFlatModel(i));
      }
    }
    flatModels.sortTreePaths();
    fireTotalChange(this);
    fireLNPropertyChange("selectionChanged", null, getSelectedItem());
    fireLNPropertyChange(PROPERTY_TREE_PATHS_CHANGED, null, null);
  }

  /**
   * Joins the flat models into one index space; lookups walk the models in insertion order, so
   * their cost grows with the number of models.
   */
  private static class FlatModelList
  {
    private final List<FlatModel> models = new ArrayList<FlatModel>();

    public void clear()
    {
      models.clear();
    }

    public void sortTreePaths()
    {
      Iterator<FlatModel> iterator = models.iterator();
      while (iterator.hasNext())
      {
        FlatModel next = iterator.next();
        next.sortElements();
      }
    }

    public void add(FlatModel flatModel)
    {
      models.add(flatModel);
    }

    public int getSize()
    {
      int result = 0;
      Iterator<FlatModel> iterator = models.iterator();
      while (iterator.hasNext())
      {
        FlatModel next = iterator.next();
        result += next.getSize();
      }
      return result;
    }

    /**
     * Example with models of sizes 3 and 5: index 4 passes the first (4-3=1) and returns element 1
     * of the second; an index of 8 or more returns null.
     */
    public Object getElementAt(int index)
    {
      Iterator<FlatModel> iterator = models.iterator();
      while (iterator.hasNext())
      {
        FlatModel next = iterator.next();
        if (index < next.getSize())
          return next.getElementAt(index);
        else index -= next.getSize();
      }
      return null;
    }
  }
}
