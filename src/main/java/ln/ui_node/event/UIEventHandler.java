package ln.ui_node.event;

import org.jetbrains.annotations.NotNull;

/**
 * Handles an event of the node UI.
 */
@FunctionalInterface
public interface UIEventHandler<E> {
    /**
     * The event passed in is never null.
     */
    void handle(@NotNull E event);
}
