/*
 * Callback interface that receives each LNTreeTableModelEvent a tree-table model fires.
 */
package com.calnolio.lisa.widgets.treetable;

import java.util.EventListener;

public interface LNTreeTableModelListener extends EventListener{

   public void modelChanged(LNTreeTableModelEvent e);
}
