/*
 * Binds a key stroke on a Swing component to an action that opens a popup listing the controller's
 * user actions. addTriggerAction registers the action in the component's ActionMap and maps the
 * key stroke to it in the InputMap; with no key stroke it only logs a debug message. When fired,
 * the action picks an anchor point: the caret location for text-component sources, else the mouse
 * position if it lies inside the component, else the origin. It then hands the popup display to
 * LNSwingUtilities.invokeLater, which shows it only if the component is still showing.
 */
package com.calnolio.lisa.widgets.util;

import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.tabbedpane.PopupManager;
import com.calnolio.lisa.widgets.textarea.PopupController;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import ln.base_data.text.Text;
import ln.base_log.Logger;

import lombok.val;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PopupControllerActionFactory {

  /**
   * Add the {@link PopupControllerAction} to the parameter {@code component}. The action will attached to the
   * {@code controller} and is triggered by the supplied {@code keyStroke}.
   */
  public static void addTriggerAction(@NotNull final JComponent component, @NotNull final PopupController controller, @Nullable final LNKeyStroke keyStroke){
    if(keyStroke != null){
      final PopupControllerAction triggerAction = new PopupControllerAction(component, controller);
      final ActionMap actionMap = component.getActionMap();
      // The action's toString is the key that links the two maps, so the ActionMap entry and the
      // InputMap entry must use the same string.
      actionMap.put(triggerAction.toString(), triggerAction);
      // The no-argument getInputMap is the WHEN_FOCUSED map, so the key stroke fires only while
      // this component has keyboard focus.
      component.getInputMap().put(keyStroke.getKeyStroke(), triggerAction.toString());
    }else{
      Logger.debug(Text.safeValueOf("The keyStroke was not set, and the method returns without any added action"));
    }
  }

  private static class PopupControllerAction extends AbstractAction{

    @NotNull private final PopupController controller;
    @NotNull private final JComponent component;

    private PopupControllerAction(@NotNull final JComponent c,@NotNull final PopupController controller) {
      // The action name is the component's string form plus a fixed suffix.
      super(c.toString() + "_popupControllerAction");
      this.controller = controller;
      this.component = c;
    }

    public void actionPerformed(final ActionEvent evt) {
      final Point popupOccursPoint;
      // A key press on a text component anchors the popup at the insertion point rather than at
      // the mouse.
      if(evt.getSource() instanceof JTextComponent){
        final JTextComponent source = (JTextComponent) evt.getSource();
        popupOccursPoint = caretPoint(source);
      }else if(component.getMousePosition() != null && component.contains(component.getMousePosition())) {
        popupOccursPoint = component.getMousePosition();
      }else{
        popupOccursPoint = new Point(0, 0);
      }
      // The point is computed now and captured, while the isShowing check runs only when the task
      // executes, because the component may have been hidden in between.
      LNSwingUtilities.invokeLater(new Runnable() {
          public void run() {
              if(component.isShowing()){
              PopupManager.showPopup(controller.getUserActionList(),component, popupOccursPoint.x,popupOccursPoint.y,false);
          }}
      });
  }

    @NotNull
    private Point caretPoint(final JTextComponent source) {
      // A null rectangle from the conversion falls back to the component origin.
      val rectangle = tryConversion(source);
      if(rectangle != null){
        return new Point(rectangle.x, rectangle.y);
      }else {
        return new Point(0,0);
      }
    }

    private Rectangle tryConversion(final JTextComponent source)  {
      try{
        // The caret rectangle's top-left corner becomes the popup anchor, and an invalid caret
        // offset yields null instead of an exception.
        return source.modelToView(source.getCaretPosition());
      }catch(BadLocationException e){
        return null;
      }
    }
  }
}
