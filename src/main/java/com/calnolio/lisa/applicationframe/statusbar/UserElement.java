/*
 * Scaled text label that, when a popup trigger is released on it, asks its PopupController for an
 * action list and shows it as a popup at the label's top-left corner; without a controller nothing
 * happens.
 */
package com.calnolio.lisa.applicationframe.statusbar;

import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.tabbedpane.PopupManager;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;

import java.awt.event.MouseEvent;

public class UserElement extends ScaledTextLabel {
  private PopupController popupController;

  private LNMouseAdapter popupMouseListener = new LNMouseAdapter()
  {
    @Override
    protected void handleMouseReleased(MouseEvent e) {
      
      if(e.isPopupTrigger()) {
        showPopup();
      }
    }
    
  };
  
  /**
   * Supplies the actions; the list is fetched anew each time the popup opens.
   */
  public interface PopupController {
    public UserActionList getUserAcionList();
  }
  
  public UserElement() {
    
    super();
    
    addPopupListener();
    
  }

  /**
   * Can be set to null, which turns the popup off.
   */
  public void setPopupController(PopupController popupController){
    
    this.popupController = popupController;
    
  }
    
  private void addPopupListener() {
  
    addMouseListener(popupMouseListener);
    
  }

  private void showPopup() {
    
    if(popupController != null){
      
      PopupManager.showPopup(popupController.getUserAcionList(), this, 0, 0, false);
      
    }
  
  }
  
  
}
