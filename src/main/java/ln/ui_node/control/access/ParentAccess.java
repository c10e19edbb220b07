package ln.ui_node.control.access;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives the parent of a node of a tree, null for the root.
 */
@FunctionalInterface
public interface ParentAccess<T> {
    /**
     * A null result marks the root, where a walk upward stops.
     */
    @Nullable T getParent(@NotNull T node);
}
