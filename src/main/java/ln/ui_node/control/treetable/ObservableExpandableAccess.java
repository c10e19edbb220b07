package ln.ui_node.control.treetable;

import ln.base_binding.bool.R_ObservableBoolean;

import org.jetbrains.annotations.NotNull;

/**
 * Tells whether a node of a tree can be expanded, once or as an observable value.
 */
public interface ObservableExpandableAccess<T> {
    /**
     * The observable form lets a tree follow a node that becomes expandable later.
     */
    @NotNull R_ObservableBoolean observeExpandable(@NotNull T node);

    boolean isExpandable(@NotNull T node);
}
