/*
 * Carries one selection change from its source: the selection before the change, the selection
 * after it, and a forcing flag. Both callbacks of LNTreeTableSelectionListener receive this event
 * type.
 */
package com.calnolio.lisa.widgets.treetable;

import java.util.EventObject;

public class LNTreeTableSelectionEvent extends EventObject {

   private LNTreeTableSelection oldSelection;
   private LNTreeTableSelection newSelection;
   private boolean forcing;

   public LNTreeTableSelectionEvent(Object source, LNTreeTableSelection oldSelection, LNTreeTableSelection newSelection, boolean forcing) {
      super(source);
      this.oldSelection = oldSelection;
      this.newSelection = newSelection;
      this.forcing = forcing;
   }

   public LNTreeTableSelection getOldSelection() {
      return oldSelection;
   }

   public LNTreeTableSelection getNewSelection() {
      return newSelection;
   }

   public boolean isForcing() {
      return forcing;
   }


}
