/*
 * Keeps a linear back/forward list of navigation points with a current index, and supplies the
 * back and forward user actions that move through it. addPoint records new points, dropping
 * forward entries and capping the list. navigate hands a target point to the NavigationManager and
 * shifts the index only in the observer's success callback. Each HistoryAction registers itself in
 * actions, so updateActions can refresh their enabled state.
 */
package com.calnolio.lisa.applicationframe.navigation;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.widgets.LNKeyStroke;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_util.ArrayUtil;

class NavigationHistory {

  private NavigationManager manager;

  /**
   * Upper bound on list size; addPoint drops the oldest entry when an append would exceed it.
   */
  private static final int MAX_ENTRIES = 100;
  private List<InternalNavigationPoint> points = new ArrayList<>();
  /**
   * Position of the current entry: -1 before the first point and after clear, 0 on a list emptied
   * by removePoint.
   */
  private int index = -1;
  private HistoryAction[] actions = new HistoryAction[0];

  /**
   * True while navigate runs, so addPoint ignores points reported during a history move instead of
   * recording them as new entries.
   */
  private boolean navigating = false;

  public NavigationHistory(NavigationManager manager) {
    this.manager = manager;
    updateActions();
  }

  void clear() {
    points.clear();
    index = -1;
    navigating = false;
    updateActions();
  }

  AbstractUserAction forwardAction(UIContext uiContext, boolean sectionNavigation) {
    return new HistoryAction(uiContext, true, sectionNavigation);
  }

  AbstractUserAction backAction(UIContext uiContext, boolean sectionNavigation) {
    return new HistoryAction(uiContext, false, sectionNavigation);
  }

  /**
   * Swaps only the current entry; relies on index being valid whenever the list is non-empty.
   */
  void replaceCurrent(InternalNavigationPoint point) {
    if (points.isEmpty()) return;

    points.remove(index);
    points.add(index, point);
    updateActions();
  }

  /**
   * Null points and points equal to the current entry are ignored; otherwise entries after the
   * current index are dropped before appending, so going back and then adding discards the forward
   * history.
   */
  void addPoint(InternalNavigationPoint point) {
    if (point == null) return;
    if (navigating) return;
    if (points.isEmpty()) {
      points.add(point);
      index = 0;
    }
    else if (!points.get(index).equals(point)) {

      while (index < points.size() - 1) {
        points.remove(points.size() - 1);
      }

      points.add(point);

      // Example: with 100 entries and index 99, the append gives 101, the first is removed and
      // index stays 99, now on the new point; trimming only happens when index was at the end.
      if (points.size() > MAX_ENTRIES) {
        points.remove(0);
      }
      else {
        index++;
      }

    }
    updateActions();
  }

  /**
   * Removes every entry equal to the point, then merges neighbours that became equal, shifting
   * index down for each removal at or before it. Example: [A, B, A, C] with index 3, removing A,
   * gives [B, C] with index 1, still on C.
   */
  void removePoint(InternalNavigationPoint point) {
    int i = 0;
    while (i < points.size()) {
      if (points.get(i).equals(point)) {
        points.remove(i);
        if (index >= i) {
          index--;
        }
        continue;
      }
      i++;
    }

    int j = 0;
    while (j < points.size() - 1) {
      if (points.get(j).equals(points.get(j + 1))) {
        points.remove(j);
        if (index >= j) {
          index--;
        }
        continue;
      }
      j++;
    }

    // Clamp into range; an emptied list ends with index 0.
    if (index >= points.size()) {
      index = points.size() - 1;
    }

    if (index < 0) {
      index = 0;
    }
  }

  /**
   * The finally block refreshes the actions and clears the navigating flag even if dispatch
   * throws.
   */
  private void navigate(final UIContext uiContext, boolean forward, boolean sectionNavigation) {
    try {
      navigating = true;
      if (sectionNavigation) {
        if (forward) {
          navigateForwardSection(uiContext);
        }
        else {
          navigateBackSection(uiContext);
        }
      }
      else {
        if (forward) {
          navigateForward(uiContext);
        }
        else {
          navigateBack(uiContext);
        }
      }
    }
    finally {
      updateActions();
      navigating = false;
    }
  }

  /**
   * Searches backwards from the previous entry for the nearest section point with a different key,
   * dispatches to it once and stops. Example: keys [a, b, b, c] with index 2 skip index 1 and move
   * to 0.
   */
  private void navigateBackSection(final UIContext uiContext) {
    if (points.size() <= 0 && index <= 0) return;

    // Section navigation only moves when the current entry is a SectionNavigationPoint; the loop
    // skips entries of other kinds.
    if (points.get(index) instanceof SectionNavigationPoint) {
      String sectionKey = ((SectionNavigationPoint) points.get(index)).getSectionKey();

      for (int i = index - 1; i >= 0; i--) {
        if (!(points.get(i) instanceof SectionNavigationPoint)) continue;
        SectionNavigationPoint point = (SectionNavigationPoint) points.get(i);
        if (!point.getSectionKey().equals(sectionKey)) {

          final int targetIndex = i;

          manager.dispatchNavigation(uiContext, point, new NavigationObserver() {
            @Override
            public void navigationSucceeded() {
              // The index only changes once the manager reports success, so a failed move leaves
              // the history where it was.
              NavigationHistory.this.index = targetIndex;
            }

            @Override
            public void navigationExceptionOccurred(NavigationException exception) {
              // On a failure other than an abort, the search runs again from the unchanged index.
              if (!exception.isAborted()) {
                navigateBackSection(uiContext);
              }
            }
          }
          );

          break;
        }
      }
    }
  }

  /**
   * Mirrors navigateBackSection toward the end; the loop starts at the current entry, whose own
   * key always matches and is skipped. Example: keys [a, b, b, c] with index 1 move to 3.
   */
  private void navigateForwardSection(final UIContext uiContext) {
    if (points.size() < 1 && index + 1 > points.size()) return;

    if (points.get(index) instanceof SectionNavigationPoint) {
      String sectionKey = ((SectionNavigationPoint) points.get(index)).getSectionKey();

      for (int i = index; i < points.size(); i++) {
        if (!(points.get(i) instanceof SectionNavigationPoint)) continue;
        SectionNavigationPoint point = (SectionNavigationPoint) points.get(i);
        if (!point.getSectionKey().equals(sectionKey)) {

          final int targetIndex = i;

          manager.dispatchNavigation(uiContext, point, new NavigationObserver() {
            @Override
            public void navigationSucceeded() {
              NavigationHistory.this.index = targetIndex;
            }

            @Override
            public void navigationExceptionOccurred(NavigationException exception) {
              if (!exception.isAborted()) {
                navigateForwardSection(uiContext);
              }
            }
          }
          );

          break;
        }
      }
    }
  }

  /**
   * Needs a following entry; a non-aborted failure retries the same step.
   */
  private void navigateForward(final UIContext uiContext) {
    if (points.size() > 1 && index + 1 < points.size()) {
      manager.dispatchNavigation(uiContext, points.get(index + 1), new NavigationObserver() {
        @Override
        public void navigationSucceeded() {
          NavigationHistory.this.index++;
        }

        @Override
        public void navigationExceptionOccurred(NavigationException exception) {
          if (!exception.isAborted()) {
            navigateForward(uiContext);
          }
        }
      });
    }
  }

  private void navigateBack(final UIContext uiContext) {
    if (points.size() > 1 && index > 0) {
      manager.dispatchNavigation(uiContext, points.get(index - 1), new NavigationObserver() {
        @Override
        public void navigationSucceeded() {
          NavigationHistory.this.index--;
        }

        @Override
        public void navigationExceptionOccurred(NavigationException exception) {
          if (!exception.isAborted()) {
            navigateBack(uiContext);
          }
        }
      });
    }
  }

  private void updateActions() {
    for (int i = 0; i < actions.length; i++) {
      actions[i].updateEnabled();
    }
  }

  /**
   * The sectionNavigation flag only picks between the _16 and _24 arrow symbols; whether a move is
   * by section is decided per event.
   */
  private class HistoryAction extends AbstractUserAction {
    private boolean forward;

    private HistoryAction(UIContext uiContext, boolean forward, boolean sectionNavigation) {
      super(uiContext, Text.NIL, forward ? (sectionNavigation ? Symbol.ARROW_RIGHT_16 : Symbol.ARROW_RIGHT_24) : (sectionNavigation ? Symbol.ARROW_LEFT_16 : Symbol.ARROW_LEFT_24));
      this.forward = forward;

      if (forward) {
        setTooltip(UIText.DE("Vorw" + "\u00e4" + "rts"));
        setAccelerator(LNKeyStroke.NAVIGATE_NEXT);
        setAdditionalAccelerator(LNKeyStroke.SELECT_RIGHT_WITH_CTRL_DOWN);
      }
      else {
        setTooltip(UIText.DE("Zur" + "\u00fc" + "ck"));
        setAccelerator(LNKeyStroke.NAVIGATE_BACK);
        setAdditionalAccelerator(LNKeyStroke.SELECT_LEFT_WITH_CTRL_DOWN);
      }

      // Registering here lets updateActions refresh this action whenever the history changes.
      actions = ArrayUtil.addToArray(actions, this, new HistoryAction[0]);

      updateEnabled();
    }

    @Override
    protected void execute(ActionEvent event) {
      // Holding Shift turns the step into a section move.
      navigate(getUIContext(), forward, (event.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK);
    }

    /**
     * Example: 3 entries with index 2 enable back only.
     */
    private void updateEnabled() {

      if (forward) {
        setEnabled(points.size() > 1 && index < points.size() - 1);
      }
      else {
        setEnabled(points.size() > 1 && index > 0);
      }
    }
  }
}
