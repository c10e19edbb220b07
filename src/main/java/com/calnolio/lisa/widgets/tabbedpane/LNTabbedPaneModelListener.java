package com.calnolio.lisa.widgets.tabbedpane;

import com.calnolio.lisa.beans.VetoException;

/**
 * A LNTabbed pane model listener interface.
 */
public interface LNTabbedPaneModelListener {

  /**
   * Invoked just before the model is changed. You can veto the change operation by throwing a {@link com.calnolio.lisa.beans.VetoException VetoException}!
   * @param event the model event
   * @throws com.calnolio.lisa.beans.VetoException if this listener does not permit the model to change
   */
  void modelWillChange(LNTabbedPaneModelEvent event) throws VetoException;

  /**
   * Invoked after the model has changed. When this notification occurs, the model is already changed!
   * @param event the model event
   */
  void modelChanged(LNTabbedPaneModelEvent event);

}
