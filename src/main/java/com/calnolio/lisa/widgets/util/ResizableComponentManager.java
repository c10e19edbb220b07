/*
 * Lets the user drag one edge of a ResizableComponent to change the width held by a
 * ComponentWidthController. While the manager is active, one mouse adapter is attached to each
 * component from getListenerComponents. It turns on resize mode and the resize cursor when the
 * pointer is within 4 pixels of the edge, and turns pointer drags in screen x into width changes
 * on the controller. A property listener revalidates and repaints the component on
 * "componentWidth" changes. setComponentWidthController, activate and deactivate switch controller
 * activation, that listener and the mouse listeners together, and the resizable's isActivated
 * decides whether a newly set controller starts active.
 */
package com.calnolio.lisa.widgets.util;

import com.calnolio.lisa.widgets.util.ResizableComponent.ResizePosition;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import lombok.Getter;

/**
 * Manager class for resizable objects. Can be added to view components to make them resizable.
 */
public class ResizableComponentManager {

  private ResizableComponent resizable;

  private ComponentWidthController widthController;

  /**
   * While null, edge detection follows the right-edge rule but drag deltas follow the left-edge
   * rule.
   */
  private ResizePosition resizePosition = null;

  /**
   * Shared with the adapter and changed only on mouse moves, so a drag keeps the mode found at the
   * last move.
   */
  @Getter private boolean inResizeMode = false;

  private LNMouseAdapter mouseAdapter = new LNMouseAdapter() {

    private static final int HIT_MARGIN = 4;

    // Screen coordinates keep the deltas steady while resizing shifts the component under the
    // pointer.
    private int lastScreenX = 0;
    // Drag movement the controller has not yet applied, for example because it clamped the width.
    private int accumulatedDelta;

    @Override
    protected void handleMouseMoved(MouseEvent e) {
      if (isOnResizeEdge(e)) {
        inResizeMode = true;
        resizable.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
      } else {
        inResizeMode = false;
        resizable.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }

    @Override
    protected void handleMousePressed(MouseEvent e) {
      if (inResizeMode) {
        lastScreenX = e.getXOnScreen();
      }
    }

    @Override
    protected void handleMouseDragged(MouseEvent e) {
      if (!inResizeMode) {
        return;
      }

      // Example on a right edge at width 200: a +5 drag with nothing accumulated asks for 205. If
      // the controller clamps to 203, 2 is kept. A further +3 leaves the sign unchanged, so the
      // width stays and 5 is kept. A later -7 gives a total of -2 and a new width of 203-2 = 201.
      int screenXDelta = computeDelta(e.getXOnScreen());
      int totalScreenDelta = accumulatedDelta + screenXDelta;
      int newWidth = 0;
      // enable dragging of left edge
      // when delta becomes negative after previously being positive
      if (accumulatedDelta == 0) {
        newWidth = widthController.getWidth() + screenXDelta;
      } else if (accumulatedDelta < 0 && totalScreenDelta > 0 || accumulatedDelta > 0 && totalScreenDelta < 0) {
        newWidth = widthController.getWidth() + totalScreenDelta;
      }
      // Zero marks "no resize this event", so a computed width of exactly 0 is never applied.
      if (newWidth != 0) {
        widthController.setWidth(newWidth);
        accumulatedDelta = newWidth - widthController.getWidth();
      } else {
        accumulatedDelta = totalScreenDelta;
      }
      // Moving the reference point makes each drag event contribute only its own movement.
      lastScreenX = e.getXOnScreen();
    }

    @Override
    protected void handleMouseReleased(MouseEvent e) {
      if (inResizeMode) {
        // Applies the movement since the last drag event and clears the backlog so the next drag
        // starts fresh.
        widthController.setWidth(widthController.getWidth() + computeDelta(e.getXOnScreen()));
        accumulatedDelta = 0;
      }
    }

    private boolean isOnResizeEdge(MouseEvent e) {
      // This local shadows the field, which is why the field is reached through the outer-class
      // reference below.
      int resizePosition = resizable.getResizingXPosition(e.getComponent());
      int currentXPosition = e.getX();
      if (ResizePosition.LEFT.equals(ResizableComponentManager.this.resizePosition)) {
        // LEFT hits from the edge to 4 pixels right of it; any other position hits the 4 pixels
        // left of it, for example 296..300 for an edge at 300.
        return currentXPosition >= resizePosition && currentXPosition <= resizePosition + HIT_MARGIN;
      } else {
        return currentXPosition >= resizePosition - HIT_MARGIN && currentXPosition <= resizePosition;
      }
    }

    private int computeDelta(int currentScreenX) {
      if (ResizePosition.RIGHT.equals(ResizableComponentManager.this.resizePosition)) {
        // Only RIGHT grows with rightward motion; otherwise moving left grows the width, so going
        // from 500 to 490 gives +10.
        return currentScreenX - lastScreenX;
      }
      return lastScreenX - currentScreenX;
    }
  };

  private PropertyChangeListener widthListener = new PropertyChangeListener() {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if (evt.getPropertyName().equals("componentWidth")) {
        LNSwingUtilities.validateAndRepaint(resizable.getComponent());
      }
    }
  };

  /**
   * @param resizable The object that should be made resizable.
   */
  public ResizableComponentManager(ResizableComponent resizable) {
    this.resizable = resizable;
  }

  public boolean isComponentWidthControllerSet() {
    return widthController != null;
  }

  /**
   * @param componentWidthController The controller which is used to change the view component's width.
   * @param resizePosition The position from which the component is resized.
   */
  public void setComponentWidthController(ComponentWidthController componentWidthController,
      ResizePosition resizePosition) {
    // Listeners are detached from the old setup before the new controller replaces it.
    ComponentWidthController oldCwc = widthController;
    if (mouseAdapter != null) {
      removeMouseListeners();
    }
    // The old controller is deactivated only under the same condition in which it would have been
    // activated.
    if (oldCwc != null && resizable.isActivated()) {
      oldCwc.removePropertyChangeListener(widthListener);
      oldCwc.deactivate();
    }
    widthController = componentWidthController;
    this.resizePosition = resizePosition;
    if (resizable.isActivated()) {
      // No null check here, so a null controller on an activated resizable fails at this call.
      componentWidthController.activate();
      componentWidthController.addPropertyChangeListener(widthListener);
      addMouseListeners();
    }
  }

  public int getResizableComponentWidth() {
    if (widthController != null) {
      return widthController.getWidth();
    } else {
      // -1 signals that no controller is set.
      return -1;
    }
  }

  public void activate() {
    if (widthController != null) {
      widthController.activate();
      widthController.addPropertyChangeListener(widthListener);
      addMouseListeners();
    }
  }

  public void deactivate() {
    if (widthController != null) {
      widthController.deactivate();
      widthController.removePropertyChangeListener(widthListener);
      removeMouseListeners();
    }
  }

  public ResizePosition getResizePosition() {
    return this.resizePosition;
  }

  private void addMouseListeners() {
    // The listener list is fetched again on each call, so removal matches only if the resizable
    // returns the same components it returned when the listeners were added.
    for (Component component : resizable.getListenerComponents()) {
      component.addMouseListener(mouseAdapter);
      component.addMouseMotionListener(mouseAdapter);
    }
  }

  private void removeMouseListeners() {
    for (Component component : resizable.getListenerComponents()) {
      component.removeMouseListener(mouseAdapter);
      component.removeMouseMotionListener(mouseAdapter);
    }
  }
}
