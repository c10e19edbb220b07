package com.calnolio.lisa.widgets.util;

import java.awt.Component;
import java.util.List;

/**
 * This interfaces is used for components where it is possible to resize the component with mouse interaction, e.g. by
 * dragging the left or right edge of the component.
 * <p>
 * The resizable percentageWidth is controlled by a {@link ComponentWidthController}.
 */
public interface ResizableComponent {

  /**
   * Installs the width controller and the edge from which the user drags.
   */
  public void setComponentWidthController(ComponentWidthController componentWidthController, ResizePosition resizeFrom);

  /**
   * Current width as given by the width controller.
   */
  public int getResizableComponentWidth();

  /**
   * Gets the parameter {@code component}'s X position at which resizing takes place.
   * <p>
   *   The mouse listener of the manager uses the resizing position to check whether the component is in resize mode
   *   or not.
   * </p>
   * @param component The component which you want to get the resize position
   * @return An integer as x-position of the component.
   */
  public int getResizingXPosition(Component component);

  /**
   * Gets the components to which the mouse listener of the manager is attached.
   * @return A list of component which the mouse event of the {@code ResizableComponentManager} class should be added.
   */
  public List<Component> getListenerComponents();

  /**
   * Gets the component which is resizable.
   */
  public Component getComponent();

  /**
   * Checks whether the resizable component is activated or not.
   */
  public boolean isActivated();

  /**
   * Checks whether the component is in the resize mode or not.
   */
  public boolean isInResizeMode();


  /**
   * Determines if the resizing occurs at size direction from left or right.
   */
  public static enum ResizePosition{
    /**
     * LEFT means the drag handle is on the left edge, so moving the mouse left widens the
     * component.
     */
    LEFT, RIGHT;
  }
}
