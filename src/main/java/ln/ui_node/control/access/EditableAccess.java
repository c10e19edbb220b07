package ln.ui_node.control.access;

import org.jetbrains.annotations.NotNull;

/**
 * Tells whether a node of a tree or grid can be edited.
 */
@FunctionalInterface
public interface EditableAccess<T> {
    boolean isEditable(@NotNull T node);

    /** @return an access by which no node can be edited */
    static <T> @NotNull EditableAccess<T> notEditableAccess() {
        // The node is ignored: every node, the root included, counts as not editable.
        return node -> false;
    }
}
