/*
 * Drives dragging a perspective to a new place in the pane. beginDrag builds drop areas for the
 * regions visible right now. highlightAt takes screen points during the drag and repaints when the
 * highlighted area changes. drop applies the target under the point, and endDrag discards the
 * areas. detachToDialog moves a docked perspective into a dialog, then uses Robot to re-press the
 * mouse over that dialog so the drag continues there.
 */
package com.calnolio.lisa.widgets.perspective;

import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ln.base_log.Logger;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handles inter-perspective D&D within the perspective pane,
 * also renders the drop target areas.
 */
final class PerspectiveOverlay
{

  private final PerspectivePane pane;
  private final List<DropTarget> targets = new ArrayList<DropTarget>();
  private final List<DropTarget.Area> areas = new ArrayList<DropTarget.Area>();
  private DropTarget.Area highlightedArea = null;
  private boolean dragging = false;

  PerspectiveOverlay(@NotNull PerspectivePane pane)
  {
    this.pane = pane;

    // The order matters: areas are created in this order and findAreaAt returns the first one that
    // contains the point, so earlier targets win where areas overlap.
    targets.add(new DropTarget.TopLeftDropTarget());
    targets.add(new DropTarget.TopRightDropTarget());
    targets.add(new DropTarget.BottomLeftDropTarget());
    targets.add(new DropTarget.BottomRightDropTarget());
    targets.add(new DropTarget.VerticalSplitDropTarget());
    targets.add(new DropTarget.BottomDropTarget());
    targets.add(new DropTarget.HorizontalSplitDropTarget());
    targets.add(new DropTarget.LeftDropTarget());
    targets.add(new DropTarget.RightDropTarget());
    targets.add(new DropTarget.AllDropTarget());
    targets.add(new DropTarget.TopDropTarget());
    targets.add(new DropTarget.VisiblePerspectiveDropTarget(PerspectivePaneModel.Location.TOP_LEFT));
    targets.add(new DropTarget.VisiblePerspectiveDropTarget(PerspectivePaneModel.Location.LEFT));
    targets.add(new DropTarget.VisiblePerspectiveDropTarget(PerspectivePaneModel.Location.CENTER));
    targets.add(new DropTarget.VisiblePerspectiveDropTarget(PerspectivePaneModel.Location.TOP_RIGHT));
    targets.add(new DropTarget.VisiblePerspectiveDropTarget(PerspectivePaneModel.Location.RIGHT));
    targets.add(new DropTarget.VisiblePerspectiveDropTarget(PerspectivePaneModel.Location.BOTTOM));

  }

  /**
   * Only applicable targets contribute, and a null area is skipped. Areas are appended, so callers
   * clear first, as beginDrag does.
   */
  void createAreas()
  {
    Map<PerspectivePaneModel.Location, Component> locations = getVisibleLocations();
    targets.forEach(target -> {
      if (target.isApplicable(locations))
      {
        DropTarget.Area area = target.createDropTargetArea(pane, locations);
        if (area != null)
        {
          areas.add(area);
        }
      }
    });
  }

  void clearAreas()
  {
    areas.clear();
  }

  /**
   * Starts dragging a floating perspective: builds the drop areas of the current layout.
   */
  void beginDrag()
  {
    clearAreas();
    createAreas();
  }

  /**
   * Ends dragging a floating perspective, dropped or not: removes the areas and the highlight.
   */
  void endDrag()
  {
    clearAreas();
    // Repaints only when a highlight was showing.
    if (highlightedArea != null)
    {
      highlightedArea = null;
      pane.repaint();
    }
  }

  void drop(Point dropLocation, Perspective perspective)
  {
    DropTarget.Area area = findAreaAt(dropLocation);
    if (area != null)
    {
      DropTarget target = area.getDropTarget();
      // Visible locations are recomputed at drop time. A point outside every area drops nothing.
      target.apply(pane, getVisibleLocations(), perspective);
    }
    highlightedArea = null;
  }

  void detachToDialog(Perspective perspective, Point location, Point grabbedPoint)
  {
    // isDragging reports true only while the model moves the perspective to DIALOG.
    dragging = true;
    // move to dialog location
    PerspectivePaneModel model = pane.getModel();
    int index = model.indexOf(perspective);
    model.setLocation(index, PerspectivePaneModel.Location.DIALOG);
    dragging = false;
    // later, show dialog at position and grab mouse
    LNSwingUtilities.invokeLater(() -> placeDialogAndGrab(perspective, grabbedPoint, location));
  }

  void highlightAt(@Nullable Point location)
  {
    // A null location yields no area, which removes the highlight. The pane repaints only when the
    // area changes.
    DropTarget.Area area = findAreaAt(location);
    if (!Util.equals(highlightedArea, area))
    {
      highlightedArea = findAreaAt(location);
      pane.repaint();
    }
  }

  void paintHighlight(Graphics graphics)
  {
    if (highlightedArea != null)
    {
      highlightedArea.draw(graphics);
    }
  }

  boolean isDragging()
  {
    return dragging;
  }

  private void placeDialogAndGrab(Perspective perspective, Point grabbedPoint, Point location)
  {
    FloatingPerspectiveDialog.FloatingDialog dialog = pane.getDialog(perspective);
    dialog.invokeClose();
    dialog.show();
    // grab point is offset by 2 px
    final int ghostHandle = 2;
    int tx = grabbedPoint.x + ghostHandle;
    int ty = grabbedPoint.y + ghostHandle;
    // place dialog
    dialog.setLocation(location.x, location.y);
    // center dialog under the mouse if its title bar does not lie under it
    ln.ui_data.geom.Point point = ln.ui_data.geom.Point.valueOf(tx, ty);
    point = LNSwingUtilities.convertPointFromScreen(point, dialog);
    if (!(dialog.findComponentAt(point) instanceof PerspectiveTitleBar))
    {
      // Example: with a dialog 400 px wide grabbed at x 300, the dialog moves to x 100 and keeps
      // location.y.
      dialog.setLocation(grabbedPoint.x - dialog.getSize().width / 2, location.y);
    }
    // grab mouse
    try
    {
      // Releasing button 1 and pressing it again at the new point starts a fresh press on the
      // dialog. The Robot constructor throws AWTException when the platform does not allow this
      // kind of input control.
      Robot robot = new Robot();
      robot.mouseRelease(InputEvent.BUTTON1_MASK);
      robot.mouseMove(tx, ty);
      robot.mousePress(InputEvent.BUTTON1_MASK);
    }
    catch (AWTException e)
    {
      Logger.fatal(e);
    }
  }

  private DropTarget.Area findAreaAt(Point location)
  {
    if (location == null)
    {
      return null;
    }
    else
    {
      // translate to pane coordinate system
      ln.ui_data.geom.Point point = ln.ui_data.geom.Point.valueOf(location.x, location.y);
      // Locations arrive in screen coordinates, while areas are in pane coordinates.
      point = LNSwingUtilities.convertPointFromScreen(point, pane);
      location = new Point(point.x, point.y);
    }

    for (DropTarget.Area area : areas)
    {
      if (area.contains(location))
      {
        return area;
      }
    }
    return null;
  }

  /**
   * Hidden regions get no key, so targets can test which locations are present.
   */
  private Map<PerspectivePaneModel.Location, Component> getVisibleLocations()
  {
    Map<PerspectivePaneModel.Location, Component> locations = new HashMap<PerspectivePaneModel.Location, Component>();
    putIfVisible(locations, PerspectivePaneModel.Location.LEFT, pane.getLeftPerspectives());
    putIfVisible(locations, PerspectivePaneModel.Location.RIGHT, pane.getRightPerspectives());
    putIfVisible(locations, PerspectivePaneModel.Location.CENTER, pane.getCenterPerspectives());
    putIfVisible(locations, PerspectivePaneModel.Location.BOTTOM, pane.getBottomTabbedPane());
    putIfVisible(locations, PerspectivePaneModel.Location.TOP_LEFT, pane.getTopLeftPerspectives());
    putIfVisible(locations, PerspectivePaneModel.Location.TOP_RIGHT, pane.getTopRightPerspectives());
    return locations;
  }

  private void putIfVisible(Map<PerspectivePaneModel.Location, Component> map, PerspectivePaneModel.Location location, Component component)
  {
    if (component.isVisible())
    {
      map.put(location, component);
    }
  }

}
