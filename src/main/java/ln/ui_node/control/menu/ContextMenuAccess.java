package ln.ui_node.control.menu;

import javafx.scene.control.ContextMenu;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives the context menu of a node of a tree or grid, null for none.
 */
@FunctionalInterface
public interface ContextMenuAccess<T> {
    @Nullable ContextMenu getContextMenu(@NotNull T node);

    /** @return an access that gives no node a context menu */
    static <T> @NotNull ContextMenuAccess<T> withoutContextMenu() {
        // Returns null for every node, meaning that no node has a context menu.
        return node -> null;
    }
}
