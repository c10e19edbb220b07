package com.calnolio.lisa.widgets.tabbedpane;

import java.awt.Color;
import java.awt.Container;

import ln.base_data.Data;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A model interface for the {@link LNTabbedPane}.
 */
public interface LNTabbedPaneModel {

  /**
   * Adds an <code>LNTabbedPaneModelListener</code>.
   * Listeners will be automatically removed by model when they become obsolete. <br> This is the case if the event notification is vetoed (thrown {@link com.calnolio.lisa.beans.VetoException}) or if the listener is detected 
   * as old by NotificationClient.
   * @param l the listener
   * @see #removeLNTabbedPaneModelListener(LNTabbedPaneModelListener)
   */
  void addLNTabbedPaneModelListener(LNTabbedPaneModelListener l);

  /**
   * Removes an <code>LNTabbedPaneModelListener</code>.
   * @param l the listener
   * @see #addLNTabbedPaneModelListener(LNTabbedPaneModelListener)
   */
  void removeLNTabbedPaneModelListener(LNTabbedPaneModelListener l);

  /**
   * Returns the tab count. 0 if the model is empty.
   * @return the tab count
   */
  int getTabCount();

  /**
   * Returns the container for the specified index.
   * @param index the tab index
   * @return the container, which is associated with the tab
   */
  Container getTabAt(int index);

  /**
   * Returns the header title associated with the specified tab index.
   * @param index the tab index
   * @return the header title text
   */
  @NotNull
  Data getTitleAt(int index);

  /**
   * Returns the header symbol associated with the specified tab index.
   * @param index the tab index
   * @return the header symbol
   */
  Symbol getSymbolAt(int index);

  /**
   * Returns the foreground color associated with the specified tab index.
   * @param index the tab index
   * @return the foreground color, {@code null} if no such color exists
   */
  @Nullable
  Color getForegroundColorAt(int index);

  /**
   * Returns the tooltip text associated with the specified tab index.
   * @param index the tab index
   * @return the tooltip text
   */
  @NotNull
  Data getToolTipAt(int index);

  /**
   * Returns the first index associated with the specified container. The first index is the physical position in the model, which is identified by equality of the containers.
   * @param container the container
   * @return the tab index or -1, if no such index exists
   */
  int indexOf(Container container);

  /**
   * Makes the specified container the active tab.
   * @param container the container
   */
  void setCurrentTab(Container container);

  /**
   * Returns the active tab.
   * @return the active tab, which is displayed on top
   */
  Container getCurrentTab();

}
