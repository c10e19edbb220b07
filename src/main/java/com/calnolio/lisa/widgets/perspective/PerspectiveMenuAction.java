/*
 * A nameless user action that opens the pane's popup for one perspective and section, placed at
 * the anchor's lower-left corner, with the pane's window as owner.
 */
package com.calnolio.lisa.widgets.perspective;

import com.calnolio.lisa.useraction.AbstractUserAction;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.ui_x.XWindow;

class PerspectiveMenuAction extends AbstractUserAction
{

  private final PerspectivePane titlePane;
  private final Perspective perspective;
  private final PerspectivePane.PopupSections menuType;
  private final Container anchor;

  PerspectiveMenuAction(PerspectivePane titlePane, Perspective perspective, PerspectivePane.PopupSections menuType, Container anchor)
  {
    super(null, (Data)Text.NIL);
    this.titlePane = titlePane;
    this.perspective = perspective;
    this.menuType = menuType;
    this.anchor = anchor;
  }

  @Override
  protected void execute(ActionEvent e)
  {
    // In anchor coordinates this point is its bottom edge, so the popup opens just below the
    // button.
    Point p = new Point(0, anchor.getHeight());
    titlePane.showPopup(perspective, p, anchor, menuType);
  }

  @Override
  protected XWindow getOwner()
  {
    return titlePane.getXWindow();
  }

}
