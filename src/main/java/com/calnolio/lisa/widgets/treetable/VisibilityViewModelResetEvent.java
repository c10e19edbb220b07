package com.calnolio.lisa.widgets.treetable;

/**
 * An LNTreeTableModelEvent that can force a direct recalculation of the visibility.
 *
 */
public class VisibilityViewModelResetEvent extends LNTreeTableModelEvent {

  /**
   * Fixed at construction, so one event instance always answers the same way.
   */
  private final boolean forceDirect;


  public VisibilityViewModelResetEvent(Object source, Type type, boolean forceDirectRecalculation) {
    super(source, type);
    this.forceDirect = forceDirectRecalculation;
  }

  /**
   * @return whether this event forces direct recalculation
   */
  public boolean isForceDirectRecalculation() {
    return forceDirect;
  }


}
