package com.calnolio.lisa.widgets.tabbedpane;

/**
 * The information model for a {@link LNTabbedPane}.
 */
public interface RemovableLNTabbedPaneModel extends LNTabbedPaneModel {

  /**
   * Removes the tab at <code>index</code>.
   * @param index the tab index
   */
  void removeTab(int index);
  
  
  /**
   * Returns is a tab at given index removable.
   * @param index the tab index
   * @return whether the tab can be removed, {@code false} by default
   */
  default boolean isRemovable(int index){
    // By default no tab can be removed; implementations must override this to allow removal.
    return false;
  }

}
