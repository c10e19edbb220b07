package com.calnolio.lisa.widgets.tabbedpane;

import java.awt.Container;
import java.util.Arrays;

/**
 * A state of a {@link LNTabbedPane} information model. For more information of getter methods see it's {@link LNTabbedPaneModel}.
 */
public class LNTabbedPaneModelState {

  private Container currentTab;
  private TabEntry[] tabEntries;

  /**
   * Creates a new tab state.
   * @param currentTab the current tab
   * @param tabEntries the tab entries, copied into this state
   */
  public LNTabbedPaneModelState(Container currentTab, TabEntry[] tabEntries) {
    this.currentTab = currentTab;
    // The array is copied, so later changes to the caller's array do not show in this state, while
    // the TabEntry objects themselves stay shared. A null array stays null.
    this.tabEntries = tabEntries == null ? null : Arrays.copyOf(tabEntries, tabEntries.length);
  }

  /**
   * Returns the current tab.
   * @return the container, which is associated with the tab
   */
  public Container getCurrentTab() {
    return currentTab;
  }

  /**
   * Returns the tab entries of this state.
   * @return tab entries
   */
  public TabEntry[] getTabEntries() {
    return tabEntries;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof LNTabbedPaneModelState)) return false;

    LNTabbedPaneModelState that = (LNTabbedPaneModelState) o;

    // Two states are equal only if they have the same current tab and the same entries in the same
    // order, compared by container.
    if (currentTab != null ? !currentTab.equals(that.currentTab) : that.currentTab != null) return false;
    return Arrays.equals(tabEntries, that.tabEntries);

  }

  @Override
  public int hashCode() {
    // The hash uses only the current tab, which is consistent with equals because equal states
    // always share that tab.
    return currentTab != null ? currentTab.hashCode() : 0;
  }

}
