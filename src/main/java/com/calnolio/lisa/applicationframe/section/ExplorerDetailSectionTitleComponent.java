/*
 * A title bar panel holding a ToolBarPanel as its only row on the application's blue background.
 * It remembers whether it is active and activates or deactivates its tool bar and dimension grid
 * to match, so a tool bar set later picks up the current state.
 */
package com.calnolio.lisa.applicationframe.section;

import com.calnolio.lisa.applicationframe.toolbar.DimensionGrid;
import com.calnolio.lisa.applicationframe.toolbar.ToolBar;
import com.calnolio.lisa.applicationframe.toolbar.ToolBarPanel;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;

public class ExplorerDetailSectionTitleComponent extends LNPanel {
  private ToolBar toolBar;
  private final ToolBarPanel toolBarPanel = new ToolBarPanel();
  private DimensionGrid dimensionGrid;

  private boolean active = false;

  public ExplorerDetailSectionTitleComponent() {
    initLayout();
  }

  /**
   * While active, the old tool bar is deactivated before the swap and the new one activated, so
   * only the shown bar is active; while inactive it is only stored.
   */
  public void setToolBar(ToolBar toolBar) {
    if (active && this.toolBar != null) this.toolBar.deactivate();
    this.toolBar = toolBar;
    if (active && this.toolBar != null) this.toolBar.activate();
    this.toolBarPanel.setToolBar(this.toolBar);
  }

  public void activate() {
    active = true;
    if (toolBar != null) toolBar.activate();
    if (dimensionGrid != null) dimensionGrid.activate();
  }

  public void deactivate() {
    active = false;
    if (toolBar != null) toolBar.deactivate();
    if (dimensionGrid != null) dimensionGrid.deactivate();
  }

  /**
   * Unlike setToolBar, this does not change the grid's activation state.
   */
  public void setDimensionGrid(DimensionGrid dimensionGrid) {
    this.dimensionGrid = dimensionGrid;
    this.toolBarPanel.setDimensionGrid(this.dimensionGrid);
  }

  public DimensionGrid getDimensionGrid() {
    return dimensionGrid;
  }

  private void initLayout() {
    setBackground(LookAndFeel.COLOR_APPLICATION_BACKGROUND_BLUE);
    VerticalFormFlowLayout.createEmbeddedDefault(this)
        .addRow(toolBarPanel);
  }

}
