/*
 * Holds one tab's container, title, symbol, tooltip, foreground color and removable flag, plus
 * static helpers that work on arrays of entries. An entry's identity is its container alone:
 * equals and hashCode ignore every other field, so entries for the same container compare equal
 * even after their title or color changes.
 */
package com.calnolio.lisa.widgets.tabbedpane;

import java.awt.Color;
import java.awt.Container;

import ln.base_data.Data;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// dead simple data object
public final class TabEntry implements Cloneable {
  private Container container;
  private Data title;
  private Symbol symbol;
  private Data toolTip;
  private Color foregroundColor;
  private boolean removable;

  /**
   * Shallow copy: the array is new but the entries are shared, so setters on an entry show through
   * every copy.
   */
  static TabEntry[] copyEntries(TabEntry[]entries) {
    TabEntry[]copy = new TabEntry[entries.length];
    System.arraycopy(entries, 0, copy, 0, entries.length);
    return copy;
  }

  /**
   * Returns the first container of e1, in e1 order, that equals a container in e2, comparing each
   * pair, or null if none match.
   */
  static Container findSharedContainer(TabEntry[] e1, TabEntry[] e2) {
    for (int i =0; i<e1.length; i++) {
      TabEntry l = e1[i];
      for (int i1 =0; i1<e2.length; i1++) {
        TabEntry r = e2[i1];
        if (l.getContainer().equals(r.getContainer()))
          return l.getContainer();
      }
    }
    return null;
  }

  /**
   * True if any entry's container equals c.
   */
  static boolean containsContainer(TabEntry[] e, Container c) {
    for (int i=0;i<e.length;i++) {
      if (e[i].getContainer().equals(c))
        return true;
    }
    return false;
  }

  /**
   * Snapshot with the given container as the current tab; the entries stay shared, as in
   * copyEntries.
   */
  static LNTabbedPaneModelState createState(TabEntry[] entries, Container container) {
    return new LNTabbedPaneModelState(container, copyEntries(entries));
  }

  public TabEntry(Container container, @NotNull Data title, @NotNull Symbol symbol, @NotNull Data toolTip, Color fColor, boolean removable) {
    this.container = container;
    this.title = title;
    this.symbol = symbol;
    this.toolTip = toolTip;
    this.foregroundColor = fColor;
    this.removable = removable;
  }

  Container getContainer() {
    return container;
  }

  @NotNull
  Data getTitle() {
    return title;
  }

  Symbol getSymbol() {
    return symbol;
  }

  @Nullable
  Color getForegroundColor() {
    return foregroundColor;
  }

  @NotNull
  Data getToolTip() {
    return toolTip;
  }

  void setTitle(@NotNull Data title) {
    this.title = title;
  }

  void setSymbol(@NotNull Symbol symbol) {
    this.symbol = symbol;
  }

  boolean isRemovable(){
    return removable;
  }

  public void setForegroundColor(@Nullable Color foregroundColor) {
    this.foregroundColor = foregroundColor;
  }

  void setToolTip(@NotNull Data tooltip) {
    this.toolTip = tooltip;
  }

  /**
   * Only the container decides equality, so Arrays.equals in LNTabbedPaneModelState compares two
   * states by their containers in order.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TabEntry)) return false;
    TabEntry tabEntry = (TabEntry) o;
    return container.equals(tabEntry.container);
  }

  @Override
  public int hashCode() {
    return container.hashCode();
  }
}
