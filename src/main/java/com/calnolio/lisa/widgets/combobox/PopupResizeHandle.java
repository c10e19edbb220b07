/*
 * Panel along the bottom edge of a popup that lets the user drag to resize it, through the size
 * controller published in the selection field's popupSizeController property. While a controller
 * is present, mouse motion picks one of three bottom strips as the hot zone: the left corner, the
 * middle or the right corner. That zone is highlighted on hover and drawn inverted during a drag.
 * Each drag event takes the size captured at press time and the screen distance moved, computes a
 * new size and horizontal offset, clamps them, and passes them to the controller.
 */
package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PopupResizeHandle extends LNPanel
                        implements
                          PropertyChangeListener,
                          UIScaleContextAware
{
  /**
   * Thickness of each zone in unscaled pixels; getZoneBounds scales it with the current context.
   */
  private static final int HANDLE_SIZE = 10;
  private static final byte ZONE_NONE = 0;
  private static final byte ZONE_CORNER_RIGHT = 1;
  private static final byte ZONE_BOTTOM = 2;
  private static final byte ZONE_CORNER_LEFT = 3;

  /**
   * Zone under the pointer; setHotZone leaves it unchanged during a drag so the drag keeps the
   * zone it started in.
   */
  private byte hotZone;
  private boolean hovered = false;
  private SelectionField.PopupSizeController popupSizeController;
  private ResizeMouseAdapter mouseHandler = new ResizeMouseAdapter();
  private boolean dragging = false;
  private UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();

  PopupResizeHandle(SelectionField selectionField)
  {
    selectionField.addPropertyChangeListener("popupSizeController", this);

    setOpaque(true);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    // Every controller change resets drag and hover state; a non-null controller attaches the
    // mouse handler and null detaches it.
    popupSizeController = (SelectionField.PopupSizeController) evt.getNewValue();
    
    dragging = false;
    hotZone = ZONE_NONE;
    hovered = false;

    if (popupSizeController == null)
    {
      removeMouseListener(mouseHandler);
      removeMouseMotionListener(mouseHandler);
    }
    else
    {
      addMouseListener(mouseHandler);
      addMouseMotionListener(mouseHandler);
    }
  }


  /** {@inheritDoc} */
  @Override
  public void uiScaleContextChanged(UIScaleContext newContext)
  {
    uiScaleContext = newContext;
  }

  /** {@inheritDoc} */
  @Override
  public UIScaleContext getUIScaleContext()
  {
    return uiScaleContext;
  }

  /**
   * Example with a 200x150 panel and a scaled size of 10: right corner (190,140,10,10), bottom
   * (10,140,180,10), left corner (0,140,10,10); any other zone, including ZONE_NONE, throws.
   */
  private Rectangle getZoneBounds(byte zone)
  {
    Dimension size = getSize();
    int scaledHandleSize = uiScaleContext.scaleValue(HANDLE_SIZE);

    switch (zone)
    {
      case ZONE_CORNER_RIGHT:
        return new Rectangle(size.width - scaledHandleSize, size.height - scaledHandleSize, scaledHandleSize, scaledHandleSize);
      case ZONE_BOTTOM:
        return new Rectangle(scaledHandleSize, size.height - scaledHandleSize, size.width - 2*scaledHandleSize, scaledHandleSize);
      case ZONE_CORNER_LEFT:
        return new Rectangle(0, size.height - scaledHandleSize, scaledHandleSize, scaledHandleSize);
    }
    throw new RuntimeException(zone + "");
  }

  @Override
  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);

    // Nothing is painted for ZONE_NONE; a drag shows the inverse fade, and hover alone shows the
    // normal fade.
    if (hotZone > ZONE_NONE)
    {
      if (dragging)
      {
        LookAndFeel.FADING_COLOR_BLUE.fillFadingRectInverse(g, getZoneBounds(hotZone));
      }
      else if (hovered)
      {
        LookAndFeel.FADING_COLOR_BLUE.fillFadingRect(g, getZoneBounds(hotZone));
      }
    }
  }

  private void updateHotZone(int x, int y)
  {
    // The three rectangles share no pixels, so at most one test matches.
    if (popupSizeController != null && getZoneBounds(ZONE_CORNER_LEFT).contains(x, y))
    {
      setHotZone(ZONE_CORNER_LEFT);
    }
    else if (popupSizeController != null && getZoneBounds(ZONE_BOTTOM).contains(x, y))
    {
      setHotZone(ZONE_BOTTOM);
    }
    else if (popupSizeController != null && getZoneBounds(ZONE_CORNER_RIGHT).contains(x, y))
    {
      setHotZone(ZONE_CORNER_RIGHT);
    }
    else
    {
      setHotZone(ZONE_NONE);
    }
  }

  private void setHotZone(byte zone)
  {
    if (dragging)
      return;

    if (hotZone != zone)
    {
      hotZone = zone;
      repaint();
    }
  }

  private class ResizeMouseAdapter extends LNMouseAdapter
  {
    /**
     * Screen coordinates keep the measured distance independent of this panel's own position,
     * which shifts as the popup resizes.
     */
    private Point pressLocation = new Point();
    private SelectionField.PopupSize initialSize;

    @Override
    protected void handleMouseEntered(MouseEvent e)
    {
      if (popupSizeController == null)
        return;

      hovered = true;
      repaint();
    }

    @Override
    protected void handleMouseExited(MouseEvent e)
    {
      if (popupSizeController == null)
        return;

      hovered = false;
      repaint();
    }

    @Override
    protected void handleMouseReleased(MouseEvent e)
    {
      if (popupSizeController == null)
        return;

      dragging = false;
      repaint();
    }

    @Override
    protected void handleMousePressed(MouseEvent e)
    {
      if (popupSizeController == null)
        return;

      pressLocation = e.getLocationOnScreen();
      // The size is captured once per press, so each drag event applies the total distance to this
      // starting size instead of accumulating.
      initialSize = popupSizeController.getPopupSize(getUIScaleContext());
    }

    @Override
    protected void handleMouseMoved(MouseEvent e)
    {
      if (popupSizeController == null)
        return;

      updateHotZone(e.getX(), e.getY());
    }
    
    @Override
    protected void handleMouseDragged(MouseEvent e)
    {
      if (popupSizeController == null)
        return;

      dragging = true;
      repaint();

      Point currentLocation = e.getLocationOnScreen();
      int xDiff = currentLocation.x - pressLocation.x;
      int yDiff = currentLocation.y - pressLocation.y;

      if (xDiff != 0 || yDiff != 0)
      {
        int x = initialSize.getXOffset();
        int w = initialSize.getSize(uiScaleContext).width;
        int h = initialSize.getSize(uiScaleContext).height;

        // Example for the left corner: start x=0, w=300, h=200, dragged by (-40, 20), gives x=-40,
        // w=340, h=220; with ZONE_NONE the size is resent unchanged.
        switch (hotZone)
        {
          case ZONE_CORNER_RIGHT:
            w += xDiff;
            h += yDiff;
            break;

          case ZONE_BOTTOM:
            h += yDiff;
            break;

          case ZONE_CORNER_LEFT:
            x += xDiff;
            w -= xDiff;
            h += yDiff;
            break;
        }

        // avoid too small popups
        if (w < 100)
          w=100;
        if (h < 100)
          h=100;

        // prevent extreme popups regarding location
        if (x>0) x=0;
        // Keeps the offset between -(w-10) and 0; for example w=150 with x=-200 becomes x=-140.
        if (x*-1>w - 10) x = -1 * (w-10);

        // The scale factor is truncated to an int, so for example 1.5 is passed as 1.
        popupSizeController.setPopupSize(new SelectionField.PopupSize(w, h, x, (int) PopupResizeHandle.this.uiScaleContext.getScaleFactor()));
      }
    }
  }
}
