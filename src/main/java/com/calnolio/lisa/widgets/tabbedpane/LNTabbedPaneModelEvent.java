package com.calnolio.lisa.widgets.tabbedpane;

/**
 * A LNTabbedPaneModel change event.
 */
public class LNTabbedPaneModelEvent {
  /**
   * The model has changed completely.
   */
  public static final int TOTAL_CHANGE = 1;

  /**
   * Some tabs properties were changed.
   */
  public static final int TAB_PROPERTIES_CHANGED = 2;

  /**
   * This holds TOTAL_CHANGE or TAB_PROPERTIES_CHANGED, but the constructors do not check the
   * value.
   */
  private int actionType;
  private Detail detailActionType;
  private int tabIndex;
  private LNTabbedPaneModelState oldState;
  private LNTabbedPaneModelState newState;

  /**
   * Creates a new <code>LNTabbedPaneModelEvent</code>.
   * @param actionType one of the LNTabbedModelEvent constants
   * @param oldState the old state before change
   * @param newState the new state after change
   */
  public LNTabbedPaneModelEvent(int actionType, LNTabbedPaneModelState oldState, LNTabbedPaneModelState newState) {
    // Uses Detail.NO_DETAIL and a tab index of -1, so listeners can tell a whole-model change from
    // a single-tab change.
    this(actionType, oldState, newState, Detail.NO_DETAIL, -1);
  }

  /**
   * Creates a new <code>LNTabbedPaneModelEvent</code>.
   * @param actionType one of the LNTabbedModelEvent constants
   * @param oldState the old state before change
   * @param newState the new state after change
   * @param detailActionType the detail action type
   * @param tabIndex the tab index, where the change occurs
   * @see Detail
   */
  public LNTabbedPaneModelEvent(int actionType, LNTabbedPaneModelState oldState, LNTabbedPaneModelState newState, Detail detailActionType, int tabIndex) {
    // The fields are stored as given and not copied, so the event holds the same state objects the
    // caller passed in.
    this.actionType = actionType;
    this.oldState = oldState;
    this.newState = newState;
    this.tabIndex = tabIndex;
    this.detailActionType = detailActionType;
  }

  /**
   * Returns the event action type. Each action type has a special meaning.
   * @return one of the LNTabbedModelEvent constants
   */
  public int getActionType() {
    return actionType;
  }

  /**
   * Returns the detail action type. It is a subtype of a LNTabbedModelEvent action type. Each action type has a special meaning.
   * @return the detail action type
   * @see #getActionType()
   */
  public Detail getDetailActionType() {
    return detailActionType;
  }

  /**
   * Returns the tabbed pane model state, which is valid before the change.
   * @return the state before the change
   */
  public LNTabbedPaneModelState getOldState() {
    return oldState;
  }

  /**
   * Returns the tabbed pane model state, which is valid after the change. This information will be received from tabbed pane information model.
   * @return the state after the change
   */
  public LNTabbedPaneModelState getNewState() {
    return newState;
  }

  /**
   * Returns the tab index, where the change occurs or -1, if not set.
   * @return the tab index
   */
  public int getTabIndex() {
    return tabIndex;
  }

  /**
   * A detail action type enum.
   * @see LNTabbedPane
   */
  public enum Detail {
    NO_DETAIL,
    /**
     * The detail types refine the action type; only TAB_REMOVED also implies that the current
     * index changed.
     */
    TAB_ADDED, // implies changed index, title, symbol and foreground color
    TAB_REMOVED // implies changed index, current index, removing container/index, title, symbol and foreground color
  }
}
