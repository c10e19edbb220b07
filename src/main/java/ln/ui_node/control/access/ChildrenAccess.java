package ln.ui_node.control.access;

import com.calnolio.binding.collection.list.I_ObservableList;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the children of a node of a tree.
 */
@FunctionalInterface
public interface ChildrenAccess<T> {
    /**
     * The list is observable, so a tree can follow added and removed children.
     */
    @NotNull I_ObservableList<T> getChildren(@NotNull T node);
}
