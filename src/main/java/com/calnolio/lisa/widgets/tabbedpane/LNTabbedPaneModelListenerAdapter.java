package com.calnolio.lisa.widgets.tabbedpane;

import com.calnolio.lisa.beans.VetoException;

/**
 * A LNTabbedPaneModel adapter class. Can be used to implement fast LNTabbedPaneModelListener. Only overwrite wanted methods.
 * 
 * @see LNTabbedPaneModelListener
 */
public abstract class LNTabbedPaneModelListenerAdapter implements LNTabbedPaneModelListener {

  /**
   * Only the veto hook gets an empty body here; subclasses must still implement modelChanged,
   * which is why the class is abstract.
   */
  @Override
  public void modelWillChange(LNTabbedPaneModelEvent e) throws VetoException {}

}
