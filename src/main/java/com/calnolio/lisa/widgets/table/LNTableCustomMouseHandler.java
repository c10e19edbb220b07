package com.calnolio.lisa.widgets.table;

import java.awt.event.MouseEvent;

/**
 * can be used to add or overwrite how the table reacts to left mouse clicks and mouse hovering
 * uses return values to signal event processing to the table or setup custom preliminary click behavior (like mouse captures)
 */
public interface LNTableCustomMouseHandler {
    /**
     * @param e the initiating mouse press event
     * @return false iff processing of the press event should continue
     */
    boolean handleLeftMouseButtonNormally(MouseEvent e);

    /**
     * @param e the initiating mouse release event
     * @return false iff processing of the release event should continue
     */
    boolean processMouseReleased(MouseEvent e);

    /**
     * @param e the initiating mouse drag event
     * @return false iff processing of the drag event should continue
     */
    boolean processMouseDragged(MouseEvent e);

    /**
     * is called on mouse entered event
     *
     * @param e
     */
    default void handleMouseEntered(MouseEvent e) {
    }

    /**
     * is called on mouse exited event
     *
     * @param e
     */
    default void handleMouseExited(MouseEvent e) {
    }

    /**
     * is called on mouse moved event
     *
     * @param e
     */
    default void handleMouseMoved(MouseEvent e) {
    }

    /**
     * Lets the handler report hover state per cell; by default no cell counts as hovered.
     */
    default boolean isHovered(int row, int column) {
        return false;
    }
}
