/*
 * Contract for a section split into an explorer and a detail panel, letting callers query
 * visibility and its defaults, set visibility, focus the explorer, set the split pane's rotation
 * state and listen for visibility and rotation changes; it also handles Excel export through
 * ExcelExportObjectHandler.
 */
package com.calnolio.lisa.applicationframe.section;

import com.calnolio.lisa.excel.export.ExcelExportObjectHandler;
import com.calnolio.lisa.widgets.splitpane.RotatingSplitPane;

public interface ExplorerDetailSection extends Section, ExcelExportObjectHandler {

  public void addVisibilityListener(VisibilityListener listener);

  public void removeVisibilityListener(VisibilityListener listenerToRemove);

  public boolean isExplorerVisible();

  public boolean isDetailPanelVisible();

  public boolean isExplorerDefaultVisible();

  public boolean isDetailPanelDefaultVisible();

  public void setExplorerVisible(boolean visible);

  public void setDetailPanelVisible(boolean visible);

  public void requestFocusForExplorer();

  public void setSplitPaneState(RotatingSplitPane.RotationState state);

  public interface VisibilityListener {

    //called if either the explorer or the detail panel becomes visible/invisible
    public void visibilityChanged();
  }

  /**
   * Receives the rotation state before and after the change.
   */
  public interface StateListener {

    public void stateChanged(RotatingSplitPane.RotationState oldState, RotatingSplitPane.RotationState newState);
  }

  public void addDetailPanelStateListener(StateListener listener);
}
